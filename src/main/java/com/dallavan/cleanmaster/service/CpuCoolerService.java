/*
 * Bound service for a CPU cooler screen. startScan reads a CPU usage figure into temperature on a
 * pool thread. If the reading is outside 11 to 79, it is replaced with a random value from 40 to
 * 59. The scan then returns the launcher app list to the listener. coolDown kills background apps
 * on a new thread and, two seconds later, reports a figure derived from temperature plus a random
 * part.
 */
package com.dallavan.cleanmaster.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.dallavan.cleanmaster.model.AppEntry;
import com.dallavan.cleanmaster.util.AppScanner;
import com.dallavan.cleanmaster.util.CpuUsage;
import com.dallavan.cleanmaster.util.SystemInfo;

import java.util.List;

public class CpuCoolerService extends Service {
    // vars
    private int temperature;
    // binder
    private CpuBinder binder = new CpuBinder();
    // Listener
    private CpuListener listener;

    /**
     * CPU Binder
     */
    public class CpuBinder extends Binder {
        public CpuCoolerService getService() {
            return CpuCoolerService.this;
        }
    }

    /**
     * CPU Listener
     */
    public interface CpuListener {
        void onScanned(Context context, List<AppEntry> result);

        void onCooled(Context context, int cooledSize);
    }

    /**
     * Bind CpuCoolerService
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setListener(CpuListener listener) {
        this.listener = listener;
    }

    /**
     * THREAD_POOL_EXECUTOR lets this scan run alongside other AsyncTasks.
     */
    public void startScan() {
        (new CpuScanTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void coolDown() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemInfo.killBackgroundApps(getApplicationContext());
            }
        }).start();
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    // For example, with temperature 50: 2.5 + a random value in [0, 3) + 1 gives
                    // 3.5 to under 6.5, which the int cast truncates to 3 to 6.
                    int cooled = (int) (temperature * 0.05D + Math.random() * 3.0D + 1.0D);
                    listener.onCooled(getApplicationContext(), cooled);
                }
            }
        }, 2000);
    }

    /**
     * Scan task.
     */
    @SuppressLint("StaticFieldLeak")
    private class CpuScanTask extends AsyncTask<Void, Void, List<AppEntry>> {

        @Override
        protected List<AppEntry> doInBackground(Void... params) {
            return this.scanTemperature(params);
        }

        @Override
        protected void onPostExecute(List<AppEntry> result) {
            this.deliverResult(result);
        }

        protected List<AppEntry> scanTemperature(Void... params) {
            temperature = (int) CpuUsage.getCpuUsage();
            // Any reading of 10 or less, or 80 or more, is replaced: 40 + [0, 20) cast to int
            // gives 40 to 59.
            if(temperature <= 10 || temperature >= 80) {
                temperature = (int) (40.0D + Math.random() * 20.0D);
            }

            // The list is loaded after the temperature is set, so coolDown called after onScanned
            // sees the new value.
            return AppScanner.getLauncherApps();
        }

        protected void deliverResult(List<AppEntry> result) {
            if(listener != null) {
                listener.onScanned(CpuCoolerService.this, result);
            }
        }
    }
}
