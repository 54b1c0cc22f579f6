/*
 * Bound service for a phone boost screen. startScan loads launcher apps together with their memory
 * use on the serial AsyncTask executor and hands the list to the listener on the main thread.
 * boostMemory adds up the sizes of the items it is given, kills background apps on a new thread
 * and, two seconds later, reports that sum as the amount cleaned. onCreate stores the application
 * context and the system managers in package-private fields.
 */
package com.dallavan.cleanmaster.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.dallavan.cleanmaster.model.JunkItem;
import com.dallavan.cleanmaster.util.AppScanner;
import com.dallavan.cleanmaster.util.SystemInfo;

import java.util.List;

public class PhoneBoostService extends Service {
    // binder
    private BoostBinder binder = new BoostBinder();
    // Listener
    private BoostListener listener;

    // Android Manager
    ActivityManager activityManager = null;
    PackageManager packageManager = null;
    /**
     * All three fields are set in onCreate and are null before it runs.
     */
    Context appContext;

    public class BoostBinder extends Binder {
        public PhoneBoostService getService() {
            return PhoneBoostService.this;
        }
    }

    public interface BoostListener {
        void onScanned(Context context, List<JunkItem> result);

        void onProgress(Context context, int current, int max);

        void onBoosted(Context context, long cleaned);
    }

    /**
     * Bind PhoneBoostService
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        appContext = getApplicationContext();
        // init vars
        try {
            this.activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            this.packageManager = getApplicationContext().getPackageManager();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Start Service command
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // NOT_STICKY keeps the system from recreating the service after it is killed; the work
        // starts through the binder.
        return START_NOT_STICKY;
    }

    /**
     * Clean Memory with listener
     * @param list with selected
     */
    public void boostMemory(List<JunkItem> list) {
        long total = 0;
        // make total
        for(JunkItem item: list) {
            // The reported total is this sum of item sizes, not a measured amount of freed memory;
            // an empty list gives 0.
            total += item.getSize();
        }

        // boost clean
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemInfo.killBackgroundApps(getApplicationContext());
            }
        }).start();

        // The anonymous Runnable can only capture final locals, so the total is copied here.
        final long cleaned = total;
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.onBoosted(getApplicationContext(), cleaned);
                }
            }
        }, 2000);
    }

    public void startScan() {
        (new BoostScanTask()).execute();
    }

    public void setListener(BoostListener listener) {
        this.listener = listener;
    }

    /**
     * Scans running apps.
     */
    @SuppressLint("StaticFieldLeak")
    private class BoostScanTask extends AsyncTask<Void, Integer, List<JunkItem>> {

        @Override
        protected List<JunkItem> doInBackground(Void... params) {
            return this.scanProcesses(params);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            this.reportProgress(values);
        }

        @Override
        protected void onPostExecute(List<JunkItem> items) {
            this.deliverResult(items);
        }

        protected List<JunkItem> scanProcesses(Void... params) {
            // Runs on the background thread; the list goes to deliverResult on the main thread.
            return AppScanner.getLauncherAppsWithMemory();
        }

        protected void reportProgress(Integer... values) {
            if(listener != null) {
                // Progress values are read as a pair: values[0] is the current count and values[1]
                // is the maximum.
                listener.onProgress(PhoneBoostService.this, values[0], values[1]);
            }
        }

        protected void deliverResult(List<JunkItem> result) {
            if(listener != null) {
                listener.onScanned(PhoneBoostService.this, result);
            }
        }
    }
}
