/*
 * Holds the fixed ErrorInfo values that agent exceptions carry, each made of a numeric code, a
 * domain string and a message. The instance fields are read through a lazily created singleton.
 * The static createInternalError and appendMessage return new objects and never change the shared
 * ones. Codes are grouped by area: installation sits in the 4000s, queries in the 120000s, kiosk
 * in the 140000s, geofence in the 150000s, and so on.
 */
package com.fennovo.android.agent.error;

import org.apache.commons.lang3.StringUtils;

public final class ErrorCatalog {

	private ErrorCatalog() { }

	private static ErrorCatalog instance;

	public static ErrorCatalog getInstance() {
		// Locking on the class object ensures that concurrent first calls create only one catalog.
		synchronized (ErrorCatalog.class) {
			if (instance == null)
				instance = new ErrorCatalog();
			return instance;
		}
	}

	// critical errors
	public final ErrorInfo unknownError = new ErrorInfo(0, "MCUnknownDomain", "Unknown error");

	/**
	 * Creates a new internal error each time
	 * 
	 * @param dets
	 *            details of the error
	 */
	public static ErrorInfo createInternalError(final String dets) {
		// Returns a fresh object on each call, so the details given for one error never appear on
		// another. It uses code 1 in the MCInternalError domain.
		return new ErrorInfo(1, "MCInternalError", dets);
	}

	// installation errors
	public final ErrorInfo profileParseError = new ErrorInfo(4000, "MCInstallationErrorDomain",
			"Cannot parse profile");

	/**
	 * Installation codes are not contiguous: 4000, 4001, 4003, 4006, 4016 and 4099 all share
	 * MCInstallationErrorDomain.
	 */
	public final ErrorInfo installFailureError = new ErrorInfo(4001, "MCInstallationErrorDomain",
			"Installation failure");

	public final ErrorInfo profileNotQueuedError = new ErrorInfo(4003, "MCInstallationErrorDomain",
			"Profile not queued for installation");

	public final ErrorInfo invalidInputError = new ErrorInfo(4006, "MCInstallationErrorDomain",
			"Invalid input");

	public final ErrorInfo internalError = new ErrorInfo(4016, "MCInstallationErrorDomain",
			"(Internal error)");

	/**
	 * 4099 is the installation-domain code for a failed database save.
	 */
	public final ErrorInfo dbSaveError = new ErrorInfo(4099, "MCInstallationErrorDomain",
			"Failed to save in db");

	// wifi errors
	public final ErrorInfo wifiInstallError = new ErrorInfo(13000, "MCWiFiErrorDomain",
			"Cannot install");

	// vpn errors
	public final ErrorInfo vpnInstallError = new ErrorInfo(11000, "MCVPNErrorDomain",
			"Cannot install");

	// email errors
	public final ErrorInfo emailConfigError = new ErrorInfo(7099, "MCEmailErrorDomain",
			"Cannot configure");

	// webclip errors
	public final ErrorInfo webClipInstallError = new ErrorInfo(8000, "MCWebClipErrorDomain",
			"Cannot install");

	// provising profile erros
	public final ErrorInfo provisioningRemoveError = new ErrorInfo(25002,
			"MCProvisioningProfileErrorDomain", "Cannot remove");

	// passcode errors
	public final ErrorInfo passcodeResetError = new ErrorInfo(5099, "MCPasscodeErrorDomain", "Cannot reset");

	// query errors
	public final ErrorInfo queryDeviceInfoError = new ErrorInfo(120000, "MCQueryErrorDomain",
			"Failed to query device information");

	/**
	 * Query codes count up from 120000 with one per queried area, reaching 120006 for managed
	 * apps.
	 */
	public final ErrorInfo queryRestrictionsError = new ErrorInfo(120001, "MCQueryErrorDomain",
			"Failed to query restrictions");

	public final ErrorInfo querySecurityError = new ErrorInfo(120002, "MCQueryErrorDomain",
			"Failed to query security information");

	public final ErrorInfo queryProfilesError = new ErrorInfo(120003, "MCQueryErrorDomain",
			"Failed to query installed profiles");

	public final ErrorInfo queryCertificatesError = new ErrorInfo(120004, "MCQueryErrorDomain",
			"Failed to query installed certificates");

	public final ErrorInfo queryAppsError = new ErrorInfo(120005, "MCQueryErrorDomain",
			"Failed to query installed apps");

	public final ErrorInfo queryManagedAppsError = new ErrorInfo(120006, "MCQueryErrorDomain",
			"Failed to query managed apps");

	// kiosk errors
	public final ErrorInfo kioskDownloadError = new ErrorInfo(140000, "MCKioskErrorDomain",
			"Failed to download");

	/**
	 * Kiosk codes run from 140000 to 140003 in MCKioskErrorDomain.
	 */
	public final ErrorInfo kioskFileNotFoundError = new ErrorInfo(140001, "MCKioskErrorDomain",
			"File not found");

	public final ErrorInfo kioskEncodeError = new ErrorInfo(140002, "MCKioskErrorDomain",
			"Cannot encode");

	public final ErrorInfo kioskDownloadFailure = new ErrorInfo(140003, "MCKioskErrorDomain",
			"Cannot download");

	// geofence errors
	public final ErrorInfo geofenceParseError = new ErrorInfo(150000, "MCGeofenceErrorDomain",
			"Cannot parse");

	/**
	 * Geofence codes run from 150000 to 150004 in order: parse, encode, install, remove, update.
	 */
	public final ErrorInfo geofenceEncodeError = new ErrorInfo(150001, "MCGeofenceErrorDomain",
			"Cannot encode");

	public final ErrorInfo geofenceInstallError = new ErrorInfo(150002, "MCGeofenceErrorDomain",
			"Installation failure");

	public final ErrorInfo geofenceRemoveError = new ErrorInfo(150003, "MCGeofenceErrorDomain",
			"Cannot remove");

	public final ErrorInfo geofenceUpdateError = new ErrorInfo(150004, "MCGeofenceErrorDomain",
			"Cannot update");

	// application errors
	public final ErrorInfo appInstallError = new ErrorInfo(160000, "MCAppErrorDomain",
			"Cannot install");

	/**
	 * Application codes use 160000 for install and 160001 for remove.
	 */
	public final ErrorInfo appRemoveError = new ErrorInfo(160001, "MCAppErrorDomain", "Cannot remove");

	//wipeException
	public final ErrorInfo deviceWipeError = new ErrorInfo(170000, "MCDeviceWipeErrorDomain", "Cannot wipe");
	
	//EULA Exception

	public final ErrorInfo eulaParseError = new ErrorInfo(180000, "MCEulaErrorDomain","Cannot parse");
	
	/**
	 * EULA codes run from 180000 to 180002 in MCEulaErrorDomain.
	 */
	public final ErrorInfo eulaUpdateError = new ErrorInfo(180001, "MCEulaErrorDomain","Cannot update");
	
	public final ErrorInfo eulaSdcardError = new ErrorInfo(180002, "MCEulaErrorDomain","Cannot sdcard is not mounted");
	
	//CommunicationException
	
	public final ErrorInfo communicationModeError = new ErrorInfo(180002, "MCCOmmunicationErrorDomain","Cannot update communication mode");
	//ComplianceException
	
	public final ErrorInfo complianceError = new ErrorInfo(190000, "MCComplianceErrorDomain", "Cannot process device compliance");
	/**
	 * The compliance XML error sits next to complianceError by code but uses its own domain
	 * string.
	 */
	public final ErrorInfo complianceXmlError = new ErrorInfo(190001, "MCComplianceXMLErrorDomain", "Cannot parse device compliance xml");

	// Command Execution
	public final ErrorInfo commandNotSupportedError = new ErrorInfo(200001, "MCCommandErrorDomain","Command not supported");
	
	public final ErrorInfo addComplianceError = new ErrorInfo(200002, "MCAddDeviceComplianceDomain", "Add device compliance failed");
	
	public final ErrorInfo screenshotError = new ErrorInfo(200002,"MCOSVerisonNotSupported", "Capture Screenshot failed");
	
	// Remote Viewing
	public final ErrorInfo remoteViewDeniedError = new ErrorInfo(300001, "MCUserDeniedPermission", "Remote Viewing Failed");
	
	/**
	 * commandTimeoutError falls in the same 300000 range as the remote viewing errors, between
	 * 300001 and 300003.
	 */
	public final ErrorInfo commandTimeoutError = new ErrorInfo(300002, "MCCommandTimeOut", "Command Time Out");
	
	public final ErrorInfo imageFormatNotSupportedError = new ErrorInfo(300003, "MCImageFormatNotSupported", "Remote Viewing Failed");

	/**
	 * Its message is empty, so appendMessage gives it the appended text with no separator in
	 * front.
	 */
	public final ErrorInfo enableSettingsError = new ErrorInfo(400001, "MCEnableDeviceSettingsErrorDomain", "");
	
	/**
	 * Method to generically append message to the existing message with separator ", "
	 * 
	 * @param errorInfo
	 *            ErrorInfo
	 * @param msg
	 *            Message String
	 * @return ErrorInfo
	 * */
	public static ErrorInfo appendMessage(ErrorInfo errorInfo, String msg) {

		// A null info or an empty msg returns the input unchanged. Otherwise a new info with the
		// same code and domain is returned, and the shared catalog field keeps its message. For
		// example, "Cannot install" plus "timeout" gives "Cannot install, timeout" to this caller
		// only.
		if (errorInfo != null && StringUtils.isNotEmpty(msg)) {
			// An empty existing message takes msg alone. For example, enableSettingsError plus
			// "wifi" gives "wifi", not ", wifi".
			if (StringUtils.isEmpty(errorInfo.message)) {
				return new ErrorInfo(errorInfo.code, errorInfo.category, msg);
			} else {
				return new ErrorInfo(errorInfo.code, errorInfo.category, errorInfo.message + ", " + msg);
			}
		}
		// Reached when errorInfo is null or msg is null or empty. A null info is returned as null.
		return errorInfo;
	}
}
