/*
 * ManagementException subtype built from a message and ErrorInfo. It declares two message
 * constants for the kiosk settings checks.
 */
package com.fennovo.android.agent.error;

public final class KioskSettingsException extends ManagementException {

	public static final String ERROR_DEVICE_NOT_IN_KIOSK = "Device is not in Kiosk mode";
	
	public static final String ERROR_SETTINGS_ALREADY_ENABLED = "Settings is already enabled on device";

	public KioskSettingsException(String message, ErrorInfo errorInfo) {
		super(message, errorInfo);
	}

}
