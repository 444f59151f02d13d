/*
 * Stores and looks up a downloaded file's EncryptionInfo by its download id and file URL.
 */
package com.fennovo.android.madp.dlpsdk.encrypt.keystore;

import com.fennovo.android.madp.dlpsdk.encrypt.model.EncryptionInfo;

public interface KeyStoreDao {
	public void insertEncryptionInfo(int downloadId, String fileUrl, EncryptionInfo info);

	public EncryptionInfo getEncryptionInfo(String fileUrl, int downloadId);
}
