package com.fennovo.android.madp.utilities;

/**
 * Client app developer can use this enum whenever they want to know the
 * type of network a device is currently connected, using the method
 * getNetworkType(Context context) present in AbstractNetworkChangeReceiver
 * Also they can use this class to get the int codes or labels for the enum
 *
 */
public enum NetworkType {
	/**
	 * Codes are set explicitly, so reordering the constants changes ordinal() but not code.
	 */
	NONE("NONE", 0),
	WIFI("WIFI", 1),
	MOBILE("MOBILE", 2),
	MOBILE_ROAMING("MOBILE_ROAMING", 3);
	
	public final String label;
	public final int code;	
	
	NetworkType(String label, int code) {
		this.label = label;
		this.code = code;		
	}
}
