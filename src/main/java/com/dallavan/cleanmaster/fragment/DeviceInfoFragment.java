/*
 * Shows a fixed summary of the device: brand, model, hardware name, total RAM, total storage,
 * Android release and screen resolution. The views are bound from the layout named by getLayoutId.
 * initViews fills each one once from Build constants, SystemInfo and the display metrics, and
 * nothing here updates them afterwards.
 */
package com.dallavan.cleanmaster.fragment;

import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dallavan.cleanmaster.util.SizeFormatter;
import com.dallavan.cleanmaster.util.SystemInfo;
import com.toolapp.speedbooster.cleaner.R;

public class DeviceInfoFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.text_brand)
    TextView textBrand;
    @BindView(R.id.text_model)
    TextView textModel;
    @BindView(R.id.text_cpu)
    TextView textCpu;
    @BindView(R.id.text_ram)
    TextView textRam;
    @BindView(R.id.text_storage)
    TextView textStorage;
    @BindView(R.id.text_android_version)
    TextView textAndroidVersion;
    @BindView(R.id.text_resolution)
    TextView textResolution;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_info;
    }

    @Override
    protected void initViews(View view) {
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        showInterstitial();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        textBrand.setText(Build.BRAND);
        textModel.setText(Build.MODEL);
        textCpu.setText(Build.HARDWARE);
        textRam.setText(SizeFormatter.formatSize(SystemInfo.getTotalMemory(getContext())));
        // Storage is the sum of the data partition total and the external storage total, formatted
        // as a single value.
        textStorage.setText(SizeFormatter.formatSize(SystemInfo.getDataTotalSize() + SystemInfo.getExternalTotalSize()));
        textAndroidVersion.setText(Build.VERSION.RELEASE);
        // Raw pixel counts from the resources' display metrics, width first; a 1080 by 1920 screen
        // gives "1080x1920".
        textResolution.setText(metrics.widthPixels + "x" + metrics.heightPixels);
    }
}
