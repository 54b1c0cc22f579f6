/*
 * Binds to BatterySaverService when its views are built, sets itself as the service's listener and
 * starts a scan. The service then reports back through onScanned, onStatus and onCleaned. The scan
 * result fills a CpuCoolerAdapter and shows the save button, and doSave passes the number of
 * scanned apps to cleanAndNotify. isBound tracks the binding, so whichever of goBack and onDestroy
 * runs first unbinds it once. The first time the screen is built, it also asks the launcher to add
 * a shortcut to SaverShortcutActivity and saves a flag so the request is not sent again.
 */
package com.dallavan.cleanmaster.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dallavan.cleanmaster.activity.SaverShortcutActivity;
import com.dallavan.cleanmaster.adapter.CpuCoolerAdapter;
import com.dallavan.cleanmaster.model.AppEntry;
import com.dallavan.cleanmaster.service.BatterySaverService;
import com.dallavan.cleanmaster.util.AppSettings;
import com.toolapp.speedbooster.cleaner.R;

import java.util.List;

/**
 * Battery saver screen: BatterySaverService lists the running apps, and save stops them and
 * shows how many were stopped.
 */
public class BatterySaverFragment extends BaseFragment implements BatterySaverService.BatteryListener {
    private Toolbar mToolbar;
    private TextView textStatus;
    private RecyclerView mRecyclerView;
    private View btnSave;

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected.
     */
    private BatterySaverService service;
    private boolean isBound = false;
    /**
     * The last scan result; null until onScanned has run.
     */
    private List<AppEntry> apps;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((BatterySaverService.BatteryBinder) binder).getService();
            // The listener is set before scanBattery, so the results of this scan reach this
            // fragment.
            service.setListener(BatterySaverFragment.this);
            service.scanBattery();
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service.setListener(null);
            service = null;
            isBound = false;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_battery_saver;
    }

    @Override
    protected void initViews(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        textStatus = view.findViewById(R.id.text_status);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        btnSave = view.findViewById(R.id.btn_save);

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSave();
            }
        });

        // A binding that is made is undone by goBack or onDestroy, even before it connects.
        isBound = getActivity().bindService(new Intent(getActivity(), BatterySaverService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        // Add a launcher shortcut for the saver once
        if (!AppSettings.isFlagSet(getContext(), "shortcut_saver")) {
            // This is the launcher's install-shortcut broadcast. The extras give the intent to
            // start, the label and the icon, and duplicate=false asks the launcher not to add a
            // second copy.
            Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(getActivity(), SaverShortcutActivity.class));
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.saver));
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(getContext(), R.drawable.ic_shortcut_saver));
            addIntent.putExtra("duplicate", false);
            getActivity().sendBroadcast(addIntent);
            // The flag is saved right after the broadcast is sent, whether or not any launcher
            // acted on it, so the request goes out at most once while the flag stays stored.
            AppSettings.saveFlag(getContext(), "shortcut_saver");
        }
    }

    private void doSave() {
        // The list and the button are hidden while cleaning runs; onCleaned later replaces the
        // status text with the number of stopped apps.
        btnSave.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        textStatus.setText(R.string.msg_cleaning);
        // Only the count of scanned apps is handed over; for example, 5 scanned apps give
        // cleanAndNotify(5).
        service.cleanAndNotify(apps.size());
    }

    @Override
    public void onScanned(Context context, List<AppEntry> result) {
        // A null getView() means the view fields point at views that are gone, so a result that
        // arrives then is dropped.
        if (getView() == null) {
            return;
        }
        apps = result;
        // An empty scan only shows the optimized text; no adapter is set, and the save button is
        // not made visible.
        if (result.isEmpty()) {
            textStatus.setText(R.string.optimized);
        } else {
            mRecyclerView.setAdapter(new CpuCoolerAdapter(result));
            // apps_running is formatted with the count; for example, 3 running apps fill its
            // placeholder with 3.
            textStatus.setText(getString(R.string.apps_running, result.size()));
            btnSave.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStatus(Context context, String status) {
        if (getView() != null) {
            textStatus.setText(status);
        }
    }

    @Override
    public void onCleaned(Context context, int stopped) {
        if (getView() != null) {
            textStatus.setText(getString(R.string.apps_stopped, stopped));
        }
    }

    @Override
    public void goBack() {
        // The service is unbound first, so getActivity() is used before the base goBack runs.
        releaseService();
        super.goBack();
    }

    @Override
    public void onDestroy() {
        // A screen that goes without goBack, as when its activity finishes, releases the service
        // too.
        releaseService();
        super.onDestroy();
    }

    /**
     * isBound prevents a second unbindService, which the framework rejects with an
     * IllegalArgumentException for a connection that is no longer bound.
     */
    private void releaseService() {
        if (isBound) {
            getActivity().unbindService(serviceConnection);
            isBound = false;
        }
    }
}
