package com.dallavan.cleanmaster.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;

import android.support.annotation.Nullable;

import com.dallavan.cleanmaster.util.AppSettings;
import com.dallavan.cleanmaster.util.LockAppUtil;
import com.toolapp.speedbooster.cleaner.R;

/**
 * Asks whether a newly installed package, passed in the "install_app" extra, should be added to
 * the lock list.
 */
public class LockAppNewInstall extends FragmentActivity implements View.OnClickListener {
    TextView contentText;
    private String packageName;

    private void initViews() {
        contentText = findViewById(R.id.text_content);
        findViewById(R.id.ok_btn).setOnClickListener(LockAppNewInstall.this);
        findViewById(R.id.cancel_btn).setOnClickListener(LockAppNewInstall.this);
        showAppName();
    }

    private void showAppName() {
        PackageManager pm = getApplicationContext().getPackageManager();
        ApplicationInfo info = null;
        try {
            info = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A package that is missing or has been uninstalled shows "(unknown)" rather than failing.
        // The label is inserted into HTML as it is.
        String appName = info != null ? pm.getApplicationLabel(info).toString() : "(unknown)";
        contentText.setText(Html.fromHtml(getString(R.string.lock_new_app) + " <font color='#12AA53'>" + appName + "</font> ?"));

    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, LockAppNewInstall.class);
        // MULTIPLE_TASK with NEW_TASK lets the prompt start from a non-activity context in its own
        // task each time.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.ok_btn:
                // Locks the package only if it is not locked already, then refreshes the list so
                // the service sees the change. The lock result is set to 1 even if the package was
                // locked already.
                if (!AppSettings.isAppLocked(getApplicationContext(), packageName)) {
                    AppSettings.setAppLocked(getApplicationContext(), packageName, true);
                }
                LockAppUtil.refreshLockList(LockAppNewInstall.this);
                AppSettings.setLockResult(LockAppNewInstall.this, 1);
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only API 26 exactly leaves the orientation unspecified; every other version is fixed to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        packageName = getIntent().getStringExtra("install_app");
        setContentView(R.layout.lock_screen_super);
        initViews();
    }
}
