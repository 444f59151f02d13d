/*
 * Static slot for the KeyStoreDao used when encryption info is persisted.
 */
package com.fennovo.android.madp.dlpsdk.encrypt.keystore;

public final class KeyStoreHolder {
	public static KeyStoreDao keyStoreDao;
}
