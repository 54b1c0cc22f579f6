/*
 * Builds lists of apps from the package manager. One list holds user-installed launcher apps with
 * version, install time and APK size. Another holds launcher apps that currently have running
 * processes, and a third adds each one's private dirty memory. Running PIDs are grouped by package
 * name, using running services when no process group is found, and each launcher activity is
 * matched to a group by its package. A PackageManager and an ActivityManager are cached in static
 * fields on first use and reused across calls.
 */
package com.dallavan.cleanmaster.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Debug;

import com.dallavan.cleanmaster.MyApplication;
import com.dallavan.cleanmaster.model.AppEntry;
import com.dallavan.cleanmaster.model.JunkItem;
import com.dallavan.cleanmaster.model.AppItem;
import com.dallavan.cleanmaster.model.ProcessGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppScanner {
    /**
     * Both managers are filled from the application instance by the public methods before any
     * other work; getServiceGroups reads activityManager without checking it, so it relies on its
     * callers having set it first.
     */
    private static PackageManager packageManager = null;
    private static ActivityManager activityManager = null;

    /**
     * Returns launcher apps without the system flag, leaving out this app, ordered by display
     * label. Each entry is unchecked and carries label, icon, first install time, version name and
     * the byte length of the public APK file.
     */
    public static List<AppItem> getInstalledApps() {
        if (packageManager == null) packageManager = MyApplication.getInstance().getPackageManager();

        List<AppItem> installedAppInfoList = new ArrayList<AppItem>();

        Intent allAppIntent = new Intent(Intent.ACTION_MAIN, null);
        allAppIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> listOfInstalledApps = packageManager.queryIntentActivities(allAppIntent, 0);
        // Sorting happens before filtering, so the kept entries stay in label order.
        Collections.sort(listOfInstalledApps, new ResolveInfo.DisplayNameComparator(packageManager));

        for (ResolveInfo resolveInfo : listOfInstalledApps) {
            // FLAG_SYSTEM is a single bit in flags; a zero AND result means the app is not a
            // system app.
            if ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                AppItem installedApp = new AppItem();
                installedApp.name = resolveInfo.activityInfo.applicationInfo.loadLabel(packageManager).toString();
                installedApp.packageName = resolveInfo.activityInfo.packageName;
                // This app itself is never added to the list.
                if (!installedApp.packageName.equals(MyApplication.getInstance().getPackageName())) {
                    installedApp.icon = resolveInfo.loadIcon(packageManager);
                    installedApp.checked = false;
                    try {
                        PackageInfo info = packageManager.getPackageInfo(installedApp.packageName, 0);
                        installedApp.installTime = info.firstInstallTime;
                        installedApp.versionName = info.versionName;
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(installedApp.packageName, 0);
                        // publicSourceDir is the APK path other apps can read; File.length gives
                        // its size in bytes, or 0 if the file cannot be read.
                        File file = new File(applicationInfo.publicSourceDir);
                        installedApp.size = file.length();
                        installedAppInfoList.add(installedApp);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return installedAppInfoList;
    }

    /**
     * Returns launcher apps that own at least one running process (or running service, in the
     * fallback case), each marked checked and sorted by AppEntry's natural order. Any exception is
     * logged and the entries collected so far are returned.
     */
    public static List<AppEntry> getLauncherApps(){
        if (packageManager == null) packageManager = MyApplication.getInstance().getPackageManager();
        if (activityManager == null) activityManager = (ActivityManager) MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);

        List<AppEntry> appInfoList = new ArrayList<AppEntry>();
        try{
            List<ProcessGroup> groups = getProcessGroups();
            // Running services act as a second source of PIDs when no process groups are found.
            if (groups.size() == 0) {
                groups = getServiceGroups();
            }
            if (groups.size() > 0){
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);

                for (ResolveInfo info : resolveInfos) {
                    // Matching is by package name, ignoring case; launcher apps with no running
                    // group are skipped.
                    ProcessGroup group = findGroupByPackage(groups, info.activityInfo.packageName);
                    if (group != null) {
                        AppEntry appEntry = new AppEntry();
                        // loadLabel returns a CharSequence, which may be styled text.
                        appEntry.setName(info.loadLabel(packageManager).toString());
                        appEntry.setIcon(info.loadIcon(packageManager));
                        appEntry.setChecked(true);
                        appInfoList.add(appEntry);
                    }
                }

                Collections.sort(appInfoList);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return appInfoList;
    }

    /**
     * Same flow as getLauncherApps, but each entry also carries the summed private dirty memory of
     * its package's processes in bytes, and packages whose total is zero are left out.
     */
    public static List<JunkItem> getLauncherAppsWithMemory(){
        if (packageManager == null) packageManager = MyApplication.getInstance().getPackageManager();
        if (activityManager == null) activityManager = (ActivityManager) MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);

        List<JunkItem> runningApps = new ArrayList<JunkItem>();

        try{
            List<ProcessGroup> groups = getProcessGroups();
            if (groups.size() == 0) {
                groups = getServiceGroups();
            }
            if (groups.size() > 0){
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);

                for (ResolveInfo info : resolveInfos) {
                    ProcessGroup group = findGroupByPackage(groups, info.activityInfo.packageName);
                    if (group != null) {
                        // getProcessMemoryInfo takes a plain int array, so the group's PIDs are
                        // copied into one in list order.
                        int[] processIds = new int[group.ids.size()];
                        for (int i = 0; i < group.ids.size(); i++) {
                            processIds[i] = group.ids.get(i);
                        }
                        Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(processIds);
                        long totalPrivateDirty = 0;
                        if (memoryInfoArray != null) {
                            for (int i = 0; i < memoryInfoArray.length; i++) {
                                // getTotalPrivateDirty is in kilobytes, and multiplying by 1024
                                // gives bytes. Example: two processes at 10240 kB and 2048 kB sum
                                // to 12288 kB, stored as 12582912 bytes.
                                totalPrivateDirty += memoryInfoArray[i].getTotalPrivateDirty() * 1024;
                            }
                        }
                        // A zero total, as from a null result or from processes that report no
                        // private dirty memory, leaves the app out.
                        if (totalPrivateDirty > 0) {
                            JunkItem runningApp = new JunkItem();
                            runningApp.setName(info.loadLabel(packageManager).toString());
                            // The label doubles as the name.
                            runningApp.setLabel(runningApp.getName());
                            runningApp.setIcon(info.loadIcon(packageManager));
                            runningApp.setSize(totalPrivateDirty);
                            runningApp.setChecked(true);
                            runningApps.add(runningApp);
                        }
                    }
                }

                Collections.sort(runningApps);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return runningApps;
    }

    /**
     * Groups PIDs from ProcessManager.getRunningApps by package name, one group per package. The
     * LinkedHashMap keeps first-seen order. A process whose package name contains this app's
     * package name is skipped.
     */
    private static List<ProcessGroup> getProcessGroups() {
        Map<String, ProcessGroup> groups = new LinkedHashMap<String, ProcessGroup>();
        List<ProcessManager.Process> processes = ProcessManager.getRunningApps();
        for (ProcessManager.Process process : processes) {
            if (!process.getPackageName().contains(MyApplication.getInstance().getPackageName())) {
                ProcessGroup group = groups.get(process.getPackageName());
                if (group == null) {
                    group = new ProcessGroup(process.getPackageName());
                    groups.put(process.getPackageName(), group);
                }
                group.addId(process.pid);
            }
        }
        return new ArrayList<ProcessGroup>(groups.values());
    }

    private static List<ProcessGroup> getServiceGroups() {
        Map<String, ProcessGroup> groups = new LinkedHashMap<String, ProcessGroup>();
        // Asks for at most 500 running services and makes one addId call per service on its
        // package's group.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(500);
        for (ActivityManager.RunningServiceInfo info : services) {
            if (!info.service.getPackageName().contains(MyApplication.getInstance().getPackageName())) {
                ProcessGroup group = groups.get(info.service.getPackageName());
                if (group == null) {
                    group = new ProcessGroup(info.service.getPackageName());
                    groups.put(info.service.getPackageName(), group);
                }
                group.addId(info.pid);
            }
        }
        return new ArrayList<ProcessGroup>(groups.values());
    }

    /**
     * Linear scan that returns the first group whose name equals packageName ignoring case, or
     * null when none matches. An exception during the scan is logged and also yields null.
     */
    private static ProcessGroup findGroupByPackage(List<ProcessGroup> groups, String packageName) {
        try{
            for (ProcessGroup group : groups) {
                if (group.name.equalsIgnoreCase(packageName)) {
                    return group;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
