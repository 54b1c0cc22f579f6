/*
 * Bound service that finds and removes junk in two tasks. JunkScanTask queries the cache size of
 * each launcher app through a hidden PackageManager method and waits on a latch for every answer.
 * It then walks external storage for apk, log and tmp files and returns four groups, with the
 * system cache group first. CleanTask takes those groups back, asks the system to free app caches,
 * deletes the Android/data cache folders and the selected junk files, and reports the bytes it
 * counted. The two tasks share cacheTotal and cleanedBytes: both are reset at the start of a scan
 * and again when a clean finishes.
 */
package com.dallavan.cleanmaster.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StatFs;

import com.dallavan.cleanmaster.model.ItemGroup;
import com.dallavan.cleanmaster.model.TreeNode;
import com.dallavan.cleanmaster.util.DebugLog;
import com.toolapp.speedbooster.cleaner.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class CleanJunkService extends Service {
    // vars
    private long cacheTotal = 0, cleanedBytes = 0;
    // System method
    private Method packageSizeMethod;
    private Method storageFreeMethod;
    // Binder
    private CleanBinder binder = new CleanBinder();
    // Listener
    private CleanListener listener;

    /**
     * CleanBinder
     */
    public class CleanBinder extends Binder {
        public CleanJunkService getService() {
            return CleanJunkService.this;
        }
    }

    /**
     * Junk CleanListener
     */
    public interface CleanListener {

        void onScanStart(Context context);

        void onScanned(Context context, List<ItemGroup> result);

        void onScanProgress(Context context, String filename);

        void onCleanStart(Context context);

        void onCleaned(Context context, long cleaned);
    }

    /**
     * Bind CleanJunkService
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Start Service command
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // NOT_STICKY keeps the system from recreating the service after it is killed; all work
        // here starts through the binder.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        // get system methods
        try {
            // These hidden PackageManager methods are looked up by reflection. If the lookup
            // fails, the field stays null: the scan then queries no app caches and the clean
            // frees none.
            this.packageSizeMethod = getPackageManager().getClass()
                    .getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            // Both lookups are in one try block, so if the first one fails, the second is never
            // attempted and both fields stay null.
            this.storageFreeMethod = getPackageManager().getClass()
                    .getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * execute() uses the serial executor, so two scans started back to back run one after the
     * other, not together.
     */
    public void startJunkScan() {
        (new JunkScanTask()).execute();
    }

    public void startClean(List<ItemGroup> categories) {
        (new CleanTask(categories)).execute();
    }

    public void setListener(CleanListener listener) {
        this.listener = listener;
    }

    public long getCacheTotal() {
        return cacheTotal;
    }

    /**
     * Scans app caches and apk, log and tmp files.
     */
    @SuppressLint("StaticFieldLeak")
    private class JunkScanTask extends AsyncTask<Void, String, List<ItemGroup>> {
        private static final int MAX_TYPES = 6;

        /**
         * Each task instance builds its own list, so a new scan never adds to the groups of an
         * earlier one.
         */
        private List<ItemGroup> categories = new ArrayList<>();
        private ItemGroup apkCategory, logCategory, tmpCategory;
        /**
         * One counter gives ids to both cache nodes and file nodes, so the ids are unique within a
         * single scan.
         */
        private int nextId = 0;

        @Override
        protected List<ItemGroup> doInBackground(Void... params) {
            return this.scanCaches(params);
        }

        @Override
        protected void onPostExecute(List<ItemGroup> result) {
            this.reportResult(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            this.reportProgress(values);
        }

        @Override
        protected void onPreExecute() {
            // Groups get ids 1 to 4 but are added in the order system (1), apk (2), log (4), tmp
            // (3). getString runs here on the main thread, before the background work starts.
            apkCategory = new ItemGroup(2, getString(R.string.apk_clean));
            logCategory = new ItemGroup(4, getString(R.string.log_clean));
            tmpCategory = new ItemGroup(3, getString(R.string.tmp_clean));
            // do start task
            if (listener != null) {
                listener.onScanStart(CleanJunkService.this);
            }
        }

        protected List<ItemGroup> scanCaches(Void... params) {
            // Both totals start at zero on each scan, so figures from an earlier run are not
            // carried over.
            cacheTotal = cleanedBytes = 0;
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            // get packages apps
            List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);
            // Each package once, though it may have several launcher activities; none on a
            // platform without the size method.
            Set<String> packageNames = new LinkedHashSet<>();
            if (packageSizeMethod != null) {
                for (ResolveInfo info : pkgAppsList) {
                    packageNames.add(info.activityInfo.packageName);
                }
            }
            // Count Down latch
            final CountDownLatch latch = new CountDownLatch(packageNames.size());
            final List<TreeNode> caches = new ArrayList<>();

            // filter cache apps
            try {
                for (String packageName : packageNames) {
                    try {
                        // Scan a cache
                        packageSizeMethod.invoke(getPackageManager(), packageName,
                                new IPackageStatsObserver.Stub() {
                                    @Override
                                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                                        // update progress
                                        synchronized (caches) {
                                            publishProgress(pStats.packageName);
                                            // The app's own package, failed queries and packages
                                            // with no cache are left out, but each one is still
                                            // reported as progress.
                                            if(!pStats.packageName.equals(getPackageName()) &&
                                                    succeeded && pStats.cacheSize > 0) {
                                                try {
                                                    caches.add(new TreeNode(nextId++, pStats.packageName,
                                                            getPackageManager().getApplicationLabel(
                                                                    getPackageManager().getApplicationInfo(pStats.packageName, PackageManager.GET_META_DATA)
                                                            ).toString(), getPackageManager().getApplicationIcon(pStats.packageName), pStats.cacheSize));
                                                    cleanedBytes += pStats.cacheSize;
                                                    cacheTotal += pStats.cacheSize;
                                                } catch (PackageManager.NameNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        // count down latch
                                        synchronized (latch) { latch.countDown(); }
                                    }
                                });
                    } catch (InvocationTargetException | IllegalAccessException e) {
                        // A query that fails counts its package off, so the wait below still
                        // ends once every other package has answered.
                        e.printStackTrace();
                        synchronized (latch) { latch.countDown(); }
                    }
                }
                // wait scan packages completed
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Sort items
            Collections.sort(caches);

            // Add system cache category
            ItemGroup systemCache = new ItemGroup(1, getString(R.string.system_cache),
                    getCacheTotal(), caches);
            this.categories.add(systemCache);

            // Scan junk apk, logs, tmps
            File dir = Environment.getExternalStorageDirectory();
            if(dir != null) {
                // The walk starts at the storage root with depth 0, and it fills the three file
                // groups and cacheTotal as it goes.
                scanDirectory(dir,  0);
            }

            // The returned order is system cache at index 0, then apk, log and tmp; CleanTask
            // skips index 0 on the strength of this order.
            this.categories.add(apkCategory);
            this.categories.add(logCategory);
            this.categories.add(tmpCategory);
            return this.categories;
        }

        protected void reportProgress(String... values) {
            if(listener != null) {
                // Each publishProgress call passes one name, either a package name or a file path,
                // so only values[0] is read.
                listener.onScanProgress(CleanJunkService.this, values[0]);
            }
        }

        protected void reportResult(List<ItemGroup> result) {
            if(listener != null) {
                // check if category size is zero
                for (ItemGroup g: result) {
                    // Empty groups start unchecked. Groups are only touched when a listener
                    // exists.
                    if (g.size == 0) {
                        g.checked = false;
                    }
                }
                listener.onScanned(CleanJunkService.this, result);
            }
        }

        /**
         * Recursive scan directory
         * @param path : directory path to scan
         * @param depth : recursion depth
         */
        private void scanDirectory(File path, int depth) {
            // A path that is missing, or one whose listing returns null (not a directory, or
            // unreadable), adds nothing.
            if(path != null && path.exists()) {
                File[] files = path.listFiles();
                if(files != null) {
                    for(File f: files) {
                        if(f.isFile()) {
                            String name = f.getName();
                            TreeNode tn = null;
                            if(name.endsWith(".apk")) {
                                // The node types are 1 for apk, 3 for log and 2 for tmp. CleanTask
                                // deletes only these types. The group size grows by the node's
                                // timestamp field.
                                tn = new TreeNode(nextId++, 1, name, f.getAbsolutePath(), f.length());
                                apkCategory.children.add(tn);
                                apkCategory.size += tn.timestamp;
                            } else if(name.endsWith(".log")) {
                                tn = new TreeNode(nextId++, 3, name, f.getAbsolutePath(), f.length());
                                logCategory.children.add(tn);
                                logCategory.size += tn.timestamp;
                            } else if(name.endsWith(".tmp") || name.endsWith(".temp")) {
                                tn = new TreeNode(nextId++, 2, name, f.getAbsolutePath(), f.length());
                                tmpCategory.children.add(tn);
                                tmpCategory.size += tn.timestamp;
                            }
                            if(tn != null) {
                                // Only matched files add to cacheTotal; other files are still
                                // reported as progress below.
                                cacheTotal += tn.timestamp;
                            }

                            // mark file scanned
                            publishProgress(f.getAbsolutePath());
                        } else {
                            // Any entry that is not a regular file is recursed into; a
                            // non-directory then gets null from listFiles and stops there.
                            scanDirectory(f, depth+1);
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class CleanTask extends AsyncTask<Void, Void, Long> {

        /**
         * This list is expected in the scan's order, with each node's selected flag set by the
         * caller.
         */
        private List<ItemGroup> categories;

        CleanTask(List<ItemGroup> categories) {
            this.categories = categories;
        }

        @Override
        protected void onPreExecute() {
            if(listener != null) {
                listener.onCleanStart(CleanJunkService.this);
            }
        }

        @Override
        protected Long doInBackground(Void... params) {
            return this.cleanFiles(params);
        }

        @Override
        protected void onPostExecute(final Long result) {
            this.onCleanFinished(result);
        }

        protected Long cleanFiles(Void... params) {
            // set when the system reports the app caches freed
            final boolean[] cachesFreed = {false};
            // released once the system cache has been freed
            final CountDownLatch latch = new CountDownLatch(1);
            // clean caches
            StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            try {
                // Before Android M, freeStorageAndNotify is asked for the whole data partition
                // size, for example 1,000,000 blocks × 4096 bytes ≈ 4.1 GB. On M and later, or
                // without the method, the latch is released straight away.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M && storageFreeMethod != null) {
                    // ask the system to free the app caches
                    storageFreeMethod.invoke(getPackageManager(), ((long) stat.getBlockCount() * stat.getBlockSize()),
                            new IPackageDataObserver.Stub() {
                                @Override
                                public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
                                    // The flag is written before countDown, so the thread that
                                    // returns from await sees the value.
                                    cachesFreed[0] = succeeded;
                                    latch.countDown();
                                }
                            });
                } else {
                    latch.countDown();
                }

                // clean storage cache
                clearStorageCache();
                // wait for the system cache cleanup
                latch.await();
            } catch (InvocationTargetException | InterruptedException|IllegalAccessException e) {
                e.printStackTrace();
            }

            // The app cache bytes found by the scan count as cleaned only once the system has
            // freed them.
            long cleaned = cachesFreed[0] ? cleanedBytes : 0;
            // clean junk apk, log, tmp (node types 1 to 3)
            for(int i=1; i< categories.size(); i++) {
                // Starting at index 1 skips the first group, which in the scan's list is the
                // system cache, already handled above. For example, with 30 MB of app cache freed
                // and a 5 MB selected apk deleted, the result is 35 MB.
                ItemGroup g = categories.get(i);
                for(TreeNode node: g.children) {
                    if(node.type == 1 || node.type == 2 || node.type == 3) {
                        File f = new File(node.path);
                        // check if delete file
                        if(node.selected && f.exists()) {
                            if(f.delete()) {
                                cleaned += node.timestamp;
                            }
                        }
                    }
                }
            }

            return cleaned;
        }

        private boolean clearStorageCache() {
            // clean external storage cache
            File dataDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data");
            String cacheFormat = dataDir.getAbsolutePath() + "/%s/cache";
            // listFiles gives null for a folder that is missing or cannot be listed.
            File[] dataDirs = dataDir.listFiles();
            if(dataDirs != null) {
                for(File f: dataDirs) {
                    // Builds <storage>/Android/data/<entry>/cache for each entry, which may be a
                    // package folder or any other file there.
                    File cacheDir = new File(String.format(cacheFormat, f.getName()));
                    // With ignoreFile true, a missing cache path, or one that is a plain file,
                    // counts as success, so only a failed delete is logged. The cache folder
                    // itself is removed, not just what it holds.
                    if(!deleteRecursive(cacheDir, true)) {
                        DebugLog.logDebugWithTag("CleanJunkService", "External storage suddenly becomes unavailable");
                    }
                }
            } else {
                DebugLog.logDebugWithTag("CleanJunkService", "External data directory cannot be listed!");
                // False only when Android/data cannot be listed; a failed delete inside the loop
                // still returns true.
                return false;
            }

            return true;
        }

        /**
         * Recursive delete
         * @param dir : file or directory to delete
         * @param ignoreFile : true: only delete it if it is a directory
         * @return boolean
         */
        private boolean deleteRecursive(File dir, boolean ignoreFile) {
            boolean ret = true;
            // If dir is null, missing, or a file skipped because of ignoreFile, nothing is deleted
            // and true is returned.
            if(dir != null && dir.exists() && (!ignoreFile || dir.isDirectory())) {
                if(dir.isDirectory()) {
                    File[] files = dir.listFiles();
                    if(files != null) {
                        for(File f: files) {
                            // The loop stops at the first failure, and a directory whose children
                            // were not all deleted is left in place.
                            ret = deleteRecursive(f, false);
                            if(!ret) {
                                break;
                            }
                        }
                    }
                }
                if(ret) {
                    ret = dir.delete();
                }
            }
            return ret;
        }

        /**
         * Clean finished
         * @param result : Cleaned bytes
         */
        protected void onCleanFinished(final Long result) {
            // reset status
            cacheTotal = cleanedBytes = 0;
            if(listener != null) {
                listener.onCleaned(CleanJunkService.this, result);
            }
        }
    }
}
