/*
 * Bound service that runs a battery-saver flow for a client. The client binds, gets the service
 * through BatteryBinder and registers one BatteryListener. It then calls scanBattery, which loads
 * the launcher app list on a pool thread and hands it back on the main thread. Or it calls
 * cleanAndNotify, which kills background apps on a new thread and calls back two seconds later.
 * There is one listener slot, so the last listener set receives every callback, and a null
 * listener simply gets none.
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
import com.dallavan.cleanmaster.util.SystemInfo;

import java.util.List;

public class BatterySaverService extends Service {
    // binder
    private BatteryBinder binder = new BatteryBinder();
    // Listener
    private BatteryListener listener;

    /**
     * Battery Binder
     */
    public class BatteryBinder extends Binder {
        public BatterySaverService getService() {
            return BatterySaverService.this;
        }
    }

    /**
     * Battery Listener
     */
    public interface BatteryListener {
        void onScanned(Context context, List<AppEntry> result);

        void onStatus(Context context, String status);

        void onCleaned(Context context, int stopped);
    }

    /**
     * Bind BatterySaverService
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setListener(BatteryListener listener) {
        this.listener = listener;
    }

    /**
     * Scans launcher apps in the background.
     */
    public void scanBattery() {
        (new BatteryScanTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cleans memory and reports the given value to the listener after a delay.
     * @param stopped : value passed to the listener
     */
    public void cleanAndNotify(final int stopped) {
        // clean memory
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The kill runs off the calling thread, so a slow system call here does not block
                // the caller.
                SystemInfo.killBackgroundApps(getApplicationContext());
            }
        }).start();

        // notify cleaned
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the delay expires, so a listener removed within those
                // two seconds gets no callback.
                if(listener != null) {
                    listener.onCleaned(getApplicationContext(), stopped);
                }
            }
        }, 2000);
    }

    /**
     * Scan task.
     */
    @SuppressLint("StaticFieldLeak")
    private class BatteryScanTask extends AsyncTask<Void, Void, List<AppEntry>> {

        @Override
        protected List<AppEntry> doInBackground(Void... params) {
            return this.scan(params);
        }

        @Override
        protected void onPostExecute(List<AppEntry> result) {
            this.deliverResult(result);
        }

        protected List<AppEntry> scan(Void... params) {
            return AppScanner.getLauncherApps();
        }

        protected void deliverResult(List<AppEntry> result) {
            if(listener != null) {
                // onPostExecute runs on the main thread, so listeners receive the list there.
                listener.onScanned(BatterySaverService.this, result);
            }
        }
    }
}
