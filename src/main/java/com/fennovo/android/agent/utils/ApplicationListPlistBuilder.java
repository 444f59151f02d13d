/*
 * Serializes the installed-application cache into an XML property list. The top dict holds the
 * command UUID, the fixed status "Acknowledged", the UDID, the registration ID and an
 * InstalledApplicationList array. buildPlist opens these elements and calls appendAppEntries for
 * user apps (SystemApplication 0) and then for system apps (1), then closes the elements in
 * reverse order. The append methods write only dict elements, so they must run while an array is
 * open. appendAppEntriesWithPermissions is an alternate per-application writer that drops the
 * dates and mock-location flag and adds a Permissions array; buildPlist does not call it.
 */
package com.fennovo.android.agent.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Xml;

import com.fennovo.android.agent.DateChecksumUtils;
import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.InstalledAppCache.AppEntry;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.xmlpull.v1.XmlSerializer;

/**
 * This class generates the plist used in sending the installed application list
 * to the server.
 * 
 * 
 */
public final class ApplicationListPlistBuilder {

	/**
	 * Set by the constructor; none of the static methods read it.
	 */
	Context context;

	public ApplicationListPlistBuilder(Context context) {
		this.context = context;
	}

	private static final String TAG = "ApplicationsInfo";

	/**
	 * Text written into each per-application key element; changing a value renames the key the
	 * receiver sees.
	 */
	public static final String APP_NAME = "Name";
	public static final String PKG_NAME = "Identifier";
	public static final String MODIFIED_DATE = "AppModifiedDate";
	public static final String INSTALLED_DATE = "AppInstalledDate";
	public static final String VERSION = "Version";

	public static final String VERSION_CODE = "VersionCode";
	public static final String SYSTEM_APP = "SystemApplication";
	public static final String SIGNATURE_TYPE = "SignatureType";
	/**
	 * Written as the value of SignatureType, not as a key.
	 */
	public static final String SHA1 = "SHA1";
	/**
	 * Used both as a plist key and as the lookup key into the map returned by
	 * CommonUtils.getSigningCertificateInfo.
	 */
	public static final String SIGNATURE_HASH_KEY = "SignatureHashKey";
	public static final String SIGNATURE_COMMON_NAME = "SignatureCommonName";

	public static final String IS_PERMISSION_COMPLIANCE = "IsPermissionCompliance";
	public static final String PERMISSIONS = "Permissions";
	public static final String PERMISSION_NAME = "PermissionName";
	/**
	 * Its value is the Integer stored for each permission in the
	 * CommonUtils.getRequestedPermissions map.
	 */
	public static final String GRANTED = "Granted";
	/**
	 * Generates the plist to send to the server. All installed applications
	 * including system applications will also be sent to the server.
	 * 
	 * @param commandUuid
	 *            The UUID associated with the servers request for the installed
	 *            application list.
	 * @param registartionId
	 *            The registration ID of the device.
	 * @param udid
	 *            The UDID associated with the device.
	 * @return The plist to send the installed applications to the server from
	 *         the agent.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static String buildPlist(final String commandUuid, final String registartionId, final String udid)
			throws MdmException {

		// The serializer writes into a StringWriter so the whole plist can be returned as one
		// String.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// Writes the XML declaration with UTF-8 encoding and standalone="yes".
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "plist");
			serializer.attribute("", "version", "1.0");
			// Plist dicts are flat sequences of key/value pairs, so each key element must be
			// followed directly by its value element.
			serializer.startTag("", "dict");

			serializer.startTag("", "key");
			serializer.text("CommandUUID");
			serializer.endTag("", "key");
			serializer.startTag("", "string");
			serializer.text(commandUuid);
			serializer.endTag("", "string");

			serializer.startTag("", "key");
			serializer.text("Status");
			serializer.endTag("", "key");
			serializer.startTag("", "string");
			serializer.text("Acknowledged");
			serializer.endTag("", "string");

			serializer.startTag("", "key");
			serializer.text("UDID");
			serializer.endTag("", "key");
			serializer.startTag("", "string");
			serializer.text(udid);
			serializer.endTag("", "string");

			serializer.startTag("", "key");
			serializer.text("RegistrationID");
			serializer.endTag("", "key");
			serializer.startTag("", "string");
			serializer.text(registartionId);
			serializer.endTag("", "string");

			serializer.startTag("", "key");
			serializer.text("InstalledApplicationList");
			serializer.endTag("", "key");
			// The array stays open while both append calls add one dict per application.
			serializer.startTag("", "array");

			// Reads the singleton cache's list directly and wraps it in a read-only view before
			// passing it to the writer.
			List<AppEntry> nonSystemApps = InstalledAppCache.getInstance().userAppList;
			nonSystemApps = Collections.unmodifiableList(nonSystemApps);

			List<AppEntry> systemApps = InstalledAppCache.getInstance().systemAppList;
			systemApps = Collections.unmodifiableList(systemApps);

			// An empty or missing list is logged and adds nothing, so the array can end up with no
			// children but is still written.
			if (nonSystemApps != null && nonSystemApps.size() > 0) {
				// User applications come first in the array and are marked 0 in SystemApplication.
				appendAppEntries(nonSystemApps, serializer,  0);
			} else {
				AppLogger.debug(TAG, "No non-system app found");
			}
			if (systemApps != null && systemApps.size() > 0) {
				// System applications follow and are marked 1.
				appendAppEntries(systemApps, serializer,  1);
			} else {
				AppLogger.debug(TAG, "No system app found");
			}
			
			// Closes array, dict and plist in the reverse of their opening order; endDocument
			// completes the output.
			serializer.endTag("", "array");
			serializer.endTag("", "dict");
			serializer.endTag("", "plist");
			serializer.endDocument();
		} catch (IOException e) {
			AppLogger.error(TAG, "Failed to fetch installed app list", e);
			throw new MdmException("IO exception fetching installed app list", e);
		}
		return writer.toString();
	}
	
	/**
	 * Writes one dict per application, including install dates, mock location
	 * capability and signing certificate details.
	 * 
	 * @param entries
	 * @param serializer
	 * @param isSystemEntry
	 *            1 for system applications, 0 otherwise
	 * @throws IOException
	 */
	public static void appendAppEntries(
			final List<AppEntry> entries, 
			final XmlSerializer serializer, 
			final int isSystemEntry) 
			throws IOException {

		// Fetched once per call and reused for every entry's CanMockLocation value.
		List<String> mockLocationApps = CommonUtils.getMockLocationApps();		
	
		for (AppEntry entry : entries) {
			serializer.startTag("", "dict");

			serializer.startTag("", "key");
			serializer.text(APP_NAME);
			serializer.endTag("", "key");
			serializer.startTag("", "string");
			serializer.text(entry.appName);
			serializer.endTag("", "string");
			
			serializer.startTag("", "key");
			serializer.text(PKG_NAME);
			serializer.endTag("", "key");
			serializer.startTag("", "string");
			serializer.text(entry.packageName);
			serializer.endTag("", "string");

			serializer.startTag("", "key");
			serializer.text(VERSION);
			serializer.endTag("", "key");
			serializer.startTag("", "string");
			// A null version name is written as an empty string so the Version element is always
			// present.
			serializer.text(entry.versionName == null ? "" : entry.versionName);
			serializer.endTag("", "string");
			
			serializer.startTag("", "key");
			serializer.text(INSTALLED_DATE);
			serializer.endTag("", "key");
			serializer.startTag("", "string");
			// The install and update times are millisecond values, formatted by DateChecksumUtils.
			serializer.text(DateChecksumUtils.formatServerDateMillis(entry.firstInstallTime));
			serializer.endTag("", "string");
			
			serializer.startTag("", "key");
			serializer.text(MODIFIED_DATE);
			serializer.endTag("", "key");
			serializer.startTag("", "string");
			serializer.text(DateChecksumUtils.formatServerDateMillis(entry.lastUpdateTime));
			serializer.endTag("", "string");
			
			serializer.startTag("", "key");
			serializer.text(VERSION_CODE);
			serializer.endTag("", "key");
			serializer.startTag("", "integer");
			// Concatenation gives decimal text, e.g. version code 42 becomes "42".
			serializer.text(entry.versionCode + "");
			serializer.endTag("", "integer");

			serializer.startTag("", "key");
			serializer.text(SYSTEM_APP);
			serializer.endTag("", "key");
			serializer.startTag("", "integer");
			// Written exactly as passed in; buildPlist passes only 0 or 1.
			serializer.text(String.valueOf(isSystemEntry));
			serializer.endTag("", "integer");
			
			serializer.startTag("", "key");
			serializer.text("CanMockLocation");
			serializer.endTag("", "key");
			serializer.startTag("", "integer");			
			// The flag is 1 only when the package is in the mock-location list, e.g. list [a.b]
			// and package a.b gives 1, and any other package gives 0.
			if(mockLocationApps.size() > 0 && mockLocationApps.contains(entry.packageName)) {
				serializer.text("1");		
			} else {
				serializer.text("0");		
			}
			serializer.endTag("", "integer");

			// Add signature hash key and common name
			serializer.startTag("", "key");
			serializer.text(SIGNATURE_TYPE);
			serializer.endTag("", "key");
			serializer.startTag("", "string");
			serializer.text(SHA1);
			serializer.endTag("", "string");
			// Looked up per package; a null map writes an empty hash key and an empty common name.
			Map<String, String> signDetails = CommonUtils.getSigningCertificateInfo(entry.packageName);

			serializer.startTag("", "key");
			serializer.text(SIGNATURE_HASH_KEY);
			serializer.endTag("", "key");
			serializer.startTag("", "string");
			serializer.text(signDetails != null ? signDetails.get(SIGNATURE_HASH_KEY) : "");
			serializer.endTag("", "string");
			serializer.startTag("", "key");

			serializer.text(SIGNATURE_COMMON_NAME);
			serializer.endTag("", "key");
			serializer.startTag("", "string");
			String commonName = signDetails != null ? signDetails.get(SIGNATURE_COMMON_NAME) : "";
			// equalsIgnoreCase against null is true only when commonName is null, so a name
			// missing from the map is written as an empty string.
			if(StringUtils.equalsIgnoreCase(commonName, null)){
				commonName = "";
			}
			serializer.text(commonName);
			serializer.endTag("", "string");

			// Each application's dict is closed before the next entry starts.
			serializer.endTag("", "dict");
		}
	}

	/**
	 * Writes one dict per application, including signing certificate details
	 * and the requested permissions with their granted state.
	 * 
	 * @param entries
	 * @param serializer
	 * @param isSystemEntry
	 *            1 for system applications, 0 otherwise
	 * @throws IOException
	 */
	public static void appendAppEntriesWithPermissions(
			final List<AppEntry> entries, 
			final XmlSerializer serializer, 
			final int isSystemEntry) 
			throws IOException {

		// Writes the same name, identifier, version, version code, system flag and signature
		// fields as appendAppEntries, but has no date or CanMockLocation keys.
		for (AppEntry entry : entries) {
			serializer.startTag("", "dict");

			serializer.startTag("", "key");
			serializer.text(APP_NAME);
			serializer.endTag("", "key");
			serializer.startTag("", "string");
			serializer.text(entry.appName);
			serializer.endTag("", "string");

			serializer.startTag("", "key");
			serializer.text(PKG_NAME);
			serializer.endTag("", "key");
			serializer.startTag("", "string");
			serializer.text(entry.packageName);
			serializer.endTag("", "string");

			serializer.startTag("", "key");
			serializer.text(VERSION);
			serializer.endTag("", "key");
			serializer.startTag("", "string");
			serializer.text(entry.versionName == null ? "" : entry.versionName);
			serializer.endTag("", "string");

			serializer.startTag("", "key");
			serializer.text(VERSION_CODE);
			serializer.endTag("", "key");
			serializer.startTag("", "integer");
			serializer.text(entry.versionCode + "");
			serializer.endTag("", "integer");

			serializer.startTag("", "key");
			serializer.text(SYSTEM_APP);
			serializer.endTag("", "key");
			serializer.startTag("", "integer");
			serializer.text(String.valueOf(isSystemEntry));
			serializer.endTag("", "integer");

			// Add signature hash key and common name
			serializer.startTag("", "key");
			serializer.text(SIGNATURE_TYPE);
			serializer.endTag("", "key");
			serializer.startTag("", "string");
			serializer.text(SHA1);
			serializer.endTag("", "string");
			Map<String, String> signDetails = CommonUtils.getSigningCertificateInfo(entry.packageName);

			serializer.startTag("", "key");
			serializer.text(SIGNATURE_HASH_KEY);
			serializer.endTag("", "key");
			serializer.startTag("", "string");
			serializer.text(signDetails != null ? signDetails.get(SIGNATURE_HASH_KEY) : "");
			serializer.endTag("", "string");
			serializer.startTag("", "key");

			serializer.text(SIGNATURE_COMMON_NAME);
			serializer.endTag("", "key");
			serializer.startTag("", "string");
			String commonName = signDetails != null ? signDetails.get(SIGNATURE_COMMON_NAME) : "";
			// A null common name is replaced with an empty string, as in appendAppEntries.
			if(StringUtils.equalsIgnoreCase(commonName, null)){
				commonName = "";
			}
			serializer.text(commonName);
			serializer.endTag("", "string");

			serializer.startTag("", "key");
			serializer.text(PERMISSIONS);
			serializer.endTag("", "key");

			// The Permissions array nests inside the application's dict and holds one dict per
			// requested permission.
			serializer.startTag("", "array");

			// Maps each requested permission name to an Integer. The output order follows the
			// map's keySet iteration.
			Map<String, Integer> permissions = CommonUtils.getRequestedPermissions(entry.packageName);
			Set<String> keys = permissions.keySet();

			for (String key : keys) {
				serializer.startTag("", "dict");

				serializer.startTag("", "key");
				serializer.text(PERMISSION_NAME);
				serializer.endTag("", "key");

				serializer.startTag("", "string");
				serializer.text(key);
				serializer.endTag("", "string");

				serializer.startTag("", "key");
				serializer.text(GRANTED);
				serializer.endTag("", "key");

				serializer.startTag("", "integer");
				// The Integer becomes decimal text, e.g. 1 becomes "1".
				serializer.text(permissions.get(key) + "");
				serializer.endTag("", "integer");

				serializer.endTag("", "dict");

			}

			// The Permissions array must close before the application dict does, or the nesting
			// breaks.
			serializer.endTag("", "array");

			serializer.endTag("", "dict");
		}
	}

}
