package com.fennovo.android.agent.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the running app processes from /proc (each one's command line and user id).
 */
public class ProcessManager {

    /** App processes (uid from ProcessUtils.AID_APP on) that are running now. */
    public static List<Process> getRunningProcesses() {
        List<Process> processes = new ArrayList<Process>();
        File[] files = new File("/proc").listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isDirectory() || !file.getName().matches("\\d+")) {
                    continue;
                }
                try {
                    int pid = Integer.parseInt(file.getName());
                    String name = readLine(new File(file, "cmdline")).replace('\0', ' ').trim();
                    int uid = -1;
                    BufferedReader reader = new BufferedReader(new FileReader(new File(file, "status")));
                    try {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            if (line.startsWith("Uid:")) {
                                uid = Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
                                break;
                            }
                        }
                    } finally {
                        reader.close();
                    }
                    if (name.length() > 0 && uid % ProcessUtils.AID_USER >= ProcessUtils.AID_APP) {
                        processes.add(new Process(name.split(" ")[0], pid));
                    }
                } catch (IOException | RuntimeException e) {
                    // the process ended while it was read
                }
            }
        }
        return processes;
    }

    private static String readLine(File file) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            String line = reader.readLine();
            return line == null ? "" : line;
        } finally {
            reader.close();
        }
    }

    public static class Process {
        public final String name;
        public final int pid;

        public Process(String name, int pid) {
            this.name = name;
            this.pid = pid;
        }

        /** The process name without a ":service" suffix. */
        public String getPackageName() {
            return name.split(":")[0];
        }
    }
}
