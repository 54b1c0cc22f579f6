/*
 * Static helpers that report device state: free and total bytes on the data partition and on
 * external storage, total and available RAM, battery percentage, and CPU time for running launcher
 * apps read from /proc/<pid>/stat. killBackgroundApps asks the activity manager to kill background
 * processes for every running package other than this app. Process lists come from ProcessManager,
 * and CPU time is a raw sum of tick counters, not a percentage.
 */
package com.dallavan.cleanmaster.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;

import com.dallavan.cleanmaster.MyApplication;
import com.dallavan.cleanmaster.model.AppCpuUsage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class SystemInfo {
    private static boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    /**
     * Free bytes for apps on the data partition: available blocks times block size in long
     * arithmetic. For example, 1000000 blocks of 4096 bytes give 4096000000.
     */
    public static long getDataAvailableSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    public static long getDataTotalSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * Returns 0 unless external storage is in the MEDIA_MOUNTED state, so no StatFs is built for
     * an unmounted path.
     */
    public static long getExternalAvailableSize() {
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        }
        return 0;
    }

    public static long getExternalTotalSize() {
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        }
        return 0;
    }

    /**
     * Both memory methods query a fresh MemoryInfo; totalMem is total RAM in bytes and availMem is
     * memory currently available.
     */
    public static long getTotalMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * A null receiver returns the current sticky battery intent without registering anything. The
     * percentage is level over scale, truncated toward zero: level 3 of scale 4 gives 75.
     */
    public static int getBatteryLevel(Context context) {
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int scale = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;
        return (int) (((float) level / (float) scale) * 100.0f);
    }

    /**
     * This app's own package is excluded by exact match, and null package names are skipped. The
     * try wraps the whole loop, so an exception ends it for the remaining packages.
     */
    public static void killBackgroundApps(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ProcessManager.Process> processes = ProcessManager.getRunningProcesses();
            for (ProcessManager.Process process : processes) {
                if (process.getPackageName() != null && !process.getPackageName().equals(context.getPackageName())) {
                    activityManager.killBackgroundProcesses(process.getPackageName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one entry per distinct label among running launcher apps other than this one,
     * holding the CPU ticks of the first process seen for that label. Apps whose CPU time reads as
     * 0 are left out.
     */
    public static ArrayList<AppCpuUsage> getRunningApps(Context context) {
        ArrayList<AppCpuUsage> runningApps = new ArrayList<AppCpuUsage>();

        List<String> launcherPackages = new ArrayList<String>();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            // Collects the packages that have a launcher activity, each once; contains on a List
            // is a linear scan.
            if (!launcherPackages.contains(resolveInfo.activityInfo.packageName))
                launcherPackages.add(resolveInfo.activityInfo.packageName);
        }

        List<ProcessManager.Process> processList = ProcessManager.getRunningApps();

        for (ProcessManager.Process process : processList) {
            try {
                // Exclusion uses contains, so any package whose name includes this app's package
                // name is skipped, not only an exact match.
                if (!process.getPackageName().contains(MyApplication.getInstance().getPackageName()) &&
                        launcherPackages.contains(process.getPackageName())) {
                    ApplicationInfo info = process.getApplicationInfo(context, PackageManager.GET_UNINSTALLED_PACKAGES);
                    boolean contains = false;
                    // Entries are deduplicated by label, so of two packages sharing a label only
                    // the first seen is kept.
                    for (AppCpuUsage runningApp : runningApps) {
                        if (runningApp.getName().equals(info.loadLabel(pm).toString())) {
                            contains = true;
                            break;
                        }
                    }
                    if (!contains) {
                        long cpuTime = getProcessCpuTime(process.pid);
                        if (cpuTime > 0) {
                            AppCpuUsage runningApp = new AppCpuUsage();
                            runningApp.setName(info.loadLabel(pm).toString());
                            runningApp.setIcon(info.loadIcon(pm));
                            runningApp.setCpuTime(cpuTime);
                            runningApps.add(runningApp);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return runningApps;
    }

    /**
     * Reads /proc/<pid>/stat whole and sums zero-based fields 13 to 16 of a space split, which in
     * the stat format are utime, stime, cutime and cstime, in clock ticks. Returns 0 if the file
     * cannot be read or has fewer than 17 fields.
     */
    public static long getProcessCpuTime(int pid) {

        FileInputStream fin = null;
        String stat = null;
        try {
            fin = new FileInputStream("/proc/" + pid + "/stat");
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks until read returns -1, so the whole file is captured
            // whatever its length.
            while (true) {
                int c = fin.read(buffer);
                if (c == -1)
                    break;
                outStream.write(buffer, 0, c);
            }

            stat = outStream.toString();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fin != null)
                    fin.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (stat == null)
            return 0;

        String[] fields = stat.split(" ");
        if (fields.length >= 17) {
            long utime = 0;
            long stime = 0;
            long cutime = 0;
            utime = utime + parseLongSafe(fields[13]);
            stime = stime + parseLongSafe(fields[14]);
            cutime = cutime + parseLongSafe(fields[15]);
            // cstime is folded into cutime and only the total is returned. Example: 120, 30, 0 and
            // 5 give 155.
            cutime = cutime + parseLongSafe(fields[16]);
            return utime + stime + cutime;
        }
        return 0;
    }

    /**
     * An unparsable field counts as 0 instead of failing the whole sum.
     */
    private static long parseLongSafe(String value) {
        long result = 0;
        try {
            result = Long.parseLong(value);
        } catch (NumberFormatException e) {
            /* ignore */
        }
        return result;
    }
}
