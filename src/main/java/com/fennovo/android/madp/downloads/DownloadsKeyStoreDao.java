package com.fennovo.android.madp.downloads;

import android.content.ContentValues;

import com.fennovo.android.madp.dlpsdk.encrypt.keystore.KeyStoreDao;
import com.fennovo.android.madp.dlpsdk.encrypt.model.EncryptionInfo;
import com.fennovo.android.madp.downloads.info.DownloadInfo;

/**
 * Keeps the encryption key and IV of an encrypted download in its own row of the downloads table
 * (ENCRYPTION_KEY, INITIALIZATION_VECTOR), where DownloadTask stores them before encrypting.
 */
final class DownloadsKeyStoreDao implements KeyStoreDao {

    private final DownloadManager manager;

    DownloadsKeyStoreDao(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void insertEncryptionInfo(int downloadId, String fileUrl, EncryptionInfo info) {
        ContentValues values = new ContentValues();
        values.put("ENCRYPTION_KEY", info.encodedKey);
        values.put("INITIALIZATION_VECTOR", info.getIv());
        manager.updateRow(values, downloadId);
    }

    @Override
    public EncryptionInfo getEncryptionInfo(String fileUrl, int downloadId) {
        DownloadInfo d = manager.getById(downloadId);
        if (d == null || d.encryptionKey == null || !d.filePath.equals(fileUrl)) {
            return null;
        }
        return new EncryptionInfo(d.encryptionKey, 0, EncryptionInfo.CipherMode.AES_256_CBC_PCKS7,
                d.initializationVector);
    }
}
