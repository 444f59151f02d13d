package com.fennovo.android.agent.observers;

import com.fennovo.android.agent.filewatch.ExternalStorageObserver;

/**
 * The name MainApplication watches the download folder under; the work is ExternalStorageObserver's.
 */
public class StorageFileObserver extends ExternalStorageObserver {

    public StorageFileObserver(String path) {
        super(path);
    }
}
