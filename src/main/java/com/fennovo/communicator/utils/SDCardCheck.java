/*
 * Guesses the removable card's folder by scanning the children of /storage/ and dropping the
 * "emulated" folder, the primary external storage folder, non-directories, empty folders, and
 * folders whose entry count matches primary storage. The first remaining folder that lacks some
 * entry name found in primary storage is returned. It returns null when /storage/ is missing or
 * empty, or when no folder qualifies. Every skip is logged through AppLogger.
 */
package com.fennovo.communicator.utils;

import android.os.Environment;

import com.fennovo.android.madp.logging.AppLogger;

import java.io.File;

public class SDCardCheck
{
    private static final String TAG = SDCardCheck.class.getSimpleName();

    /**
     * Matched against the bare folder name, ignoring case, not against the full path.
     */
    private static final String EMULATED_TEXT = "emulated";
    private static final String ROOT_STORAGE_PATH = "/storage/";

    public static final String getSDCardPath()
    {
        File file = new File(ROOT_STORAGE_PATH);
        if (file.exists())
        {
            File[] fileArray = file.listFiles();
            if (null != fileArray && fileArray.length > 0)
            {
                for (File file2 : fileArray)
                {
                    if(EMULATED_TEXT.equalsIgnoreCase(file2.getName()))
                    {
                        AppLogger.debug(TAG, "Found path is of emulated. So ignoring it.");
                        continue;
                    }

                    String internalPath = Environment.getExternalStorageDirectory().getPath();
                    if (internalPath.equals(file2.getPath()))
                    {
                        AppLogger.debug(TAG, "File path is of internal storage so ignoring it. Path: " + file2.getPath());
                        continue;
                    }

                    // listFiles gives null for a non-directory or a read failure, so the null test
                    // must come before the length test.
                    if (!file2.isDirectory() || null == file2.listFiles() || file2.listFiles().length <= 0)
                    {
                        AppLogger.debug(TAG, "Folder is empty so ignoring it. Path: " + file2.getPath());
                        continue;
                    }

                    File[] arrFile = file2.listFiles();
                    File[] internalStoragePathFileArr = Environment.getExternalStorageDirectory().listFiles();
                    if (null == internalStoragePathFileArr)
                    {
                        // With primary storage unreadable, the count test below always passes,
                        // because this folder holds at least one entry. The name loop then has
                        // nothing to iterate, so this folder is never returned.
                        internalStoragePathFileArr = new File[0];
                    }
                    // Equal counts are taken as a mirror of primary storage. For example, 12
                    // entries in both skips the folder even if every name differs.
                    if (arrFile.length == internalStoragePathFileArr.length)
                    {
                        AppLogger.debug(TAG, "File path is of internal storage so ignoring it. Path: " + file2.getPath());
                        continue;
                    }

                    // The folder is accepted as soon as one entry of primary storage has no entry
                    // in it with the same name. Names are compared ignoring case.
                    for (File internalFile : internalStoragePathFileArr)
                    {
                        // Example: primary storage holds Android, DCIM and Music, and the folder
                        // holds Android and DCIM. Android and DCIM are found, Music is not, so the
                        // folder is returned.
                        boolean isFound = false;

                        for (File fileTemp : arrFile)
                        {
                            if (internalFile.getName().equalsIgnoreCase(fileTemp.getName()))
                            {
                                /**
                                 * Internal storage entry exists in this folder.
                                 */
                                isFound = true;
                            }
                        }

                        if (!isFound)
                        {
                            /**
                             * Then this should be the sd card path.
                             */
                            AppLogger.debug(TAG,
                                    "Internal storage path '" + internalFile.getPath()
                                            + "' not found in folder '" + file2.getPath()
                                            + "'. So it must be sd card path");

                            return file2.getPath();
                        }
                    }
                }
            }
            else
            {
                AppLogger.debug(TAG, "No file found at /storage/ path");
            }
        }
        else
        {
            AppLogger.debug(TAG, "storage folder does not exist");
        }

        // Reached when /storage/ is missing or empty, or when every child folder was skipped or
        // contained every primary-storage entry name.
        return null;
    }
}
