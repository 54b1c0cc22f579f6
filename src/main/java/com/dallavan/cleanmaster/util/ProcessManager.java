package com.dallavan.cleanmaster.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Lists the running processes from /proc.
 */
public class ProcessManager {
    /**
     * A letter, then word parts joined by dots (at least two), then an optional ":name".
     * "com.example.app:remote" matches and "system_server" does not.
     */
    private static final Pattern PACKAGE_NAME = Pattern.compile("[a-zA-Z]\\w*(\\.\\w+)+(:.*)?");

    /**
     * A running process: its pid, its name (its command line) and the user id it runs as.
     */
    public static class Process {
        public final int pid;
        public final String name;
        public final int uid;

        Process(int pid, String name, int uid) {
            this.pid = pid;
            this.name = name;
            this.uid = uid;
        }

        /**
         * The process name without a ":suffix", which for an app process is its package name.
         */
        public String getPackageName() {
            int colon = name.indexOf(':');
            // "com.example.app:remote" gives "com.example.app".
            return colon < 0 ? name : name.substring(0, colon);
        }

        public ApplicationInfo getApplicationInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
            // Throws NameNotFoundException when the name is not an installed package.
            return context.getPackageManager().getApplicationInfo(getPackageName(), flags);
        }
    }

    /**
     * Every process whose name can be read.
     */
    public static List<Process> getRunningProcesses() {
        List<Process> processes = new ArrayList<>();
        File[] dirs = new File("/proc").listFiles();
        // /proc could not be listed, so no processes are returned.
        if (dirs == null) {
            return processes;
        }
        for (File dir : dirs) {
            // Only numeric entries are processes. Others, such as "self", are skipped.
            if (!dir.getName().matches("\\d+")) {
                continue;
            }
            try {
                String name = readFirstLine(new File(dir, "cmdline"));
                // arguments are separated by NUL characters; the first one is the name
                int end = name == null ? -1 : name.indexOf('\0');
                // An empty command line, as kernel threads have, leaves the name empty and the
                // process is skipped.
                name = name == null ? "" : (end < 0 ? name : name.substring(0, end)).trim();
                if (!name.isEmpty()) {
                    processes.add(new Process(Integer.parseInt(dir.getName()), name, readUid(dir)));
                }
            } catch (IOException | NumberFormatException e) {
                // the process ended or is not readable
            }
        }
        return processes;
    }

    /**
     * The processes that run as an app: an application user id and a package name.
     */
    public static List<Process> getRunningApps() {
        List<Process> apps = new ArrayList<>();
        for (Process process : getRunningProcesses()) {
            // Application uids only, which leaves out system and root processes.
            if (process.uid >= android.os.Process.FIRST_APPLICATION_UID
                    && process.uid <= android.os.Process.LAST_APPLICATION_UID
                    && PACKAGE_NAME.matcher(process.name).matches()) {
                apps.add(process);
            }
        }
        return apps;
    }

    private static int readUid(File dir) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(dir, "status")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Uid:")) {
                    // The Uid line lists real, effective, saved and filesystem uids, and the first
                    // (real) one is taken. "Uid:\t10123\t10123\t10123\t10123" gives 10123.
                    return Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
                }
            }
        }
        // No Uid line gives -1, which falls outside the application range getRunningApps keeps.
        return -1;
    }

    private static String readFirstLine(File file) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // null for an empty file.
            return reader.readLine();
        }
    }
}
