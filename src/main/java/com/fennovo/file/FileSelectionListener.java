/*
 * Callbacks for picking, viewing and deleting files; viewing passes the encryption state, URI,
 * name, deletion permission, size and MIME type.
 */
package com.fennovo.file;

import android.content.Intent;
import android.net.Uri;

public interface FileSelectionListener {
    
    void onFileSelected(Intent fileIntent);
    
    void viewSelectedFile(boolean encrypted, Uri filePath, String name, boolean allowDeletion, long size, String mime);
    
    void deleteSelectedFile(String path);
    
    void deleteSelectedFile(String identifier, String path);
}
