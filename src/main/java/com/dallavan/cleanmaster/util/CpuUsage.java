/*
 * Reads CPU counters from the Linux proc and sysfs interfaces. getCpuUsage takes two snapshots of
 * the aggregate line of /proc/stat 360 ms apart and turns the change in busy time against total
 * time into a percentage, blocking the calling thread for that sleep. getCpuCoreCount counts the
 * per-core directories under /sys/devices/system/cpu.
 */
package com.dallavan.cleanmaster.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class CpuUsage {
    // Samples /proc/stat twice, 360 ms apart, and returns the busy share in percent.
    public static float getCpuUsage() {
        float cpuUsage = 0f;
        float total1 = getTotalCpuTime();
        float idle1 = getIdleCpuTime();

        try {
            Thread.sleep(360);
        } catch (Exception e) {
            e.printStackTrace();
        }

        float total2 = getTotalCpuTime();
        float idle2 = getIdleCpuTime();
        // Equal totals would divide by zero, so usage stays 0. Example: total 1000→1100 and idle
        // 600→660 give busy 400→440, so 100*40/100 = 40%.
        if (total2 - total1 != 0) {
            cpuUsage = 100 * ((total2 - idle2) - (total1 - idle1)) / (total2 - total1);
        }
        return cpuUsage;
    }

    /**
     * Sums the first seven tick counters on the aggregate cpu line, idle included. That line has
     * two spaces after "cpu", so a single-space split leaves an empty string at index 1 and puts
     * user through softirq at indices 2 to 8.
     */
    public static long getTotalCpuTime() {
        BufferedReader reader = null;
        String[] cpuInfoArray = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            cpuInfoArray = load.split(" ");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (cpuInfoArray == null)
            return 0;
        return Long.parseLong(cpuInfoArray[2]) + Long.parseLong(cpuInfoArray[3]) + Long.parseLong(cpuInfoArray[4]) +
                Long.parseLong(cpuInfoArray[6]) + Long.parseLong(cpuInfoArray[5])
                + Long.parseLong(cpuInfoArray[7]) + Long.parseLong(cpuInfoArray[8]);
    }

    public static long getIdleCpuTime() {
        BufferedReader reader = null;
        String[] cpuInfoArray = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            cpuInfoArray = load.split(" ");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Index 5 is the idle counter under the same split; a failed read or a short line yields
        // 0.
        return cpuInfoArray != null && cpuInfoArray.length > 5 && cpuInfoArray[5] != null ?
                Long.parseLong(cpuInfoArray[5]) : 0;
    }

    public static int getCpuCoreCount() {
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Matches cpu0, cpu1 and so on but not cpufreq or cpuidle; if listFiles
                    // returns null, the exception is caught and 1 is returned.
                    return Pattern.matches("cpu[0-9]+", pathname.getName());
                }
            });
            return files.length;
        } catch (Exception e) {
            return 1;
        }
    }
}
