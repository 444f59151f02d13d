package com.fennovo.android.agent.utils;

import com.fennovo.android.agent.model.StorageInfo;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the external storages mounted now (SD cards, USB drives), from /proc/mounts.
 */
public final class StorageUtils {

    private static final String TAG = "StorageUtils";

    /** Path and file system of each mounted external storage; the built-in emulated storage is left out. */
    public static List<StorageInfo> getStorageList() {
        List<StorageInfo> storageList = new ArrayList<StorageInfo>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] fields = line.split(" ");
                    if (fields.length > 2 && (fields[1].startsWith("/storage/") || fields[1].startsWith("/mnt/media_rw/"))
                            && !fields[1].startsWith("/storage/emulated") && !fields[1].equals("/storage/self")) {
                        storageList.add(new StorageInfo(fields[1], fields[2]));
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            AppLogger.error(TAG, e.getMessage(), e);
        }
        return storageList;
    }
}
