/*
 * Lists installed apps with search, open and uninstall actions. initViews wires the toolbar's back
 * button and search box to the adapter's filter and gives the adapter an empty list. It then loads
 * the real list on a background thread and hides the loading view. An uninstall records the
 * clicked position and starts the system uninstall screen with request code 11, and
 * onActivityResult removes that row only if the package is no longer installed.
 */
package com.dallavan.cleanmaster.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.dallavan.cleanmaster.model.AppItem;
import com.dallavan.cleanmaster.adapter.AppManagerAdapter;
import com.dallavan.cleanmaster.util.AppScanner;
import com.dallavan.cleanmaster.util.AppUtils;
import com.toolapp.speedbooster.cleaner.R;

import java.util.ArrayList;
import java.util.List;

public class AppManagerFragment extends BaseFragment {
    private AppManagerAdapter adapter;
    private List<AppItem> apps;
    @BindView(R.id.progress_loading)
    View layoutLoading;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * The row waiting on the uninstall screen; it is reset to -1 once that row has been removed.
     */
    private int pendingUninstallPosition;
    private SearchView searchView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_manager;
    }

    @Override
    protected void initViews(View view) {
        this.mToolbar.setNavigationIcon(R.drawable.ic_back);
        this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerFragment.this.goBack();
            }
        });
        this.mToolbar.inflateMenu(R.menu.menu_search);
        this.searchView = (SearchView) MenuItemCompat.getActionView(this.mToolbar.getMenu().findItem(R.id.action_search));
        // Both submitting the query and each text change filter the list; returning true marks the
        // event as handled.
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                AppManagerFragment.this.filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                AppManagerFragment.this.filter(newText);
                return true;
            }
        });
        showInterstitial();
        this.apps = new ArrayList<>();
        this.adapter = new AppManagerAdapter(this.apps);
        this.adapter.setListener(new AppManagerAdapter.OnAppActionListener() {
            @Override
            public void onOpenClick(int position) {
                // Launches by package name. Apps with no launch activity give null, and
                // nothing happens.
                Intent intent = AppManagerFragment.this.getActivity().getPackageManager().getLaunchIntentForPackage(AppManagerFragment.this.apps.get(position).packageName);
                if (intent != null) {
                    AppManagerFragment.this.startActivity(intent);
                }
            }

            @Override
            public void onUninstallClick(int position) {
                AppManagerFragment.this.pendingUninstallPosition = position;
                // The package: URI names the app for the system uninstall action, and the result
                // comes back to onActivityResult under request code 11.
                Uri uri = Uri.parse("package:" + AppManagerFragment.this.apps.get(position).packageName);
                Intent intent = new Intent("android.intent.action.UNINSTALL_PACKAGE", uri);
                AppManagerFragment.this.startActivityForResult(intent, 11);
            }
        });
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.mRecyclerView.setAdapter(this.adapter);
        // doInBackground runs on a worker thread, and onPostExecute runs back on the main thread,
        // where the views are touched. THREAD_POOL_EXECUTOR keeps the load from queueing behind
        // other serial AsyncTasks.
        new AsyncTask<Void, Void, List<AppItem>>() {


            protected List<AppItem> loadApps(Void... voids) {
                return AppScanner.getInstalledApps();
            }

            protected void showApps(List<AppItem> apps) {
                AppManagerFragment.this.layoutLoading.setVisibility(View.GONE);
                AppManagerFragment.this.adapter.setItems(apps);
            }

            @Override
            protected List<AppItem> doInBackground(Void... params) {
                return loadApps(params);
            }

            @Override
            protected void onPostExecute(List<AppItem> result) {
                showApps(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void filter(String text) {
        this.adapter.filter(text);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dropping focus on resume keeps the search field from holding focus when the screen comes
        // back, for example after the uninstall screen.
        this.searchView.clearFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Drop the item only if the package is really gone after the uninstall screen
        if (requestCode == 11 && this.pendingUninstallPosition != -1 && !AppUtils.isPackageInstalled(this.apps.get(this.pendingUninstallPosition).packageName, getActivity().getPackageManager())) {
            // The position is reset only after a removal; if the package is still installed, it
            // keeps its old value.
            this.adapter.removeItem(this.pendingUninstallPosition);
            this.pendingUninstallPosition = -1;
        }
    }

    @Override
    public void goBack() {
        // Focus is cleared before leaving so the search field lets go of input.
        this.searchView.clearFocus();
        super.goBack();
    }
}
