/*
 * Maps the MTM scan settings of one profile payload to rows of the ORMLite table "mtm", and ties
 * each row to its ProfilePayloadHeader through the profile_id foreign key. Settings come in
 * through the setters. oneMEquals decides whether an incoming payload matches a stored one, and
 * getParcelable copies the settings into an MtmConfig from the aidl package. The raw plist text
 * travels with the object but is not a column, so a payload read back from the database has a null
 * plist until setMtmPlist is called. For such payloads oneMEquals falls back to comparing the
 * individual settings.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennovo.android.aidl.MtmConfig;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Model class holding the MTM scan settings of a profile payload.
 *
 */
@DatabaseTable(tableName = "mtm")
public class MtmPayload extends PayloadBase implements IOneMComparable {

	/**
	 * Log tag, the simple class name "MtmPayload", used by oneMEquals when it logs.
	 */
	public static final String TAG = MtmPayload.class.getSimpleName();

	/**
	 * Holds the same text as the AssociatedMainProfileIdentifier column name declared below.
	 */
	public static final String ASSOCIATED_MAIN_PROFILE_IDENTIFIER = "AssociatedMainProfileIdentifier";

	public static final String MTMPAYLOAD_PLIST = "MtmPayloadPlist";

	/**
	 * Used as the column name of whenInstalled, so code that queries by install date can name the
	 * column through this constant.
	 */
	public static final String MTM_WHEN_INSTALLED = "mtm_when_installed";

	// database ID
	@DatabaseField(columnName = "id", generatedId = true)
	private int id;

	/**
	 * Stores the header's id in profile_id; foreignAutoRefresh makes ORMLite load the full header
	 * whenever this payload is read, which costs an extra query per row.
	 */
	@DatabaseField(columnName = "profile_id", foreign = true, foreignAutoRefresh = true)
	private ProfilePayloadHeader payloadHeader;

	// MTM Specific Fields.
	@DatabaseField(columnName = "EnableInstalledAppScanning", defaultValue = "false")
	private boolean enableInstalledAppScanning = false;;

	@DatabaseField(columnName = "EnableScanWhenUSBConnected", defaultValue = "false")
	private boolean enableScanWhenUSBConnected = false;

	@DatabaseField(columnName = "EnableScanOnSDCardChange", defaultValue = "false")
	private boolean enableScanOnSDCardChange = false;

	@DatabaseField(columnName = "EnableDownlodedFileScanning", defaultValue = "false")
	private boolean enableDownlodedFileScanning = false;

	@DatabaseField(columnName = "EnableScanOnPhoneRestart", defaultValue = "false")
	private boolean enableScanOnPhoneRestart = false;

	/**
	 * The only setting whose Java and column defaults are true; every other boolean setting here
	 * starts false.
	 */
	@DatabaseField(columnName = "EnableUserToManuallyScanDevice", defaultValue = "true")
	private boolean enableUserToManuallyScanDevice = true;

	/**
	 * This field, removeVirusOnDetection and checkPUA have no Java initializer, but a boolean
	 * field starts false, which matches their column defaults.
	 */
	@DatabaseField(columnName = "ForceInitialScan", defaultValue = "false")
	private boolean forceInitialScan;

	@DatabaseField(columnName = "RemoveVirusOnDetection", defaultValue = "false")
	private boolean removeVirusOnDetection;

	/**
	 * scanSchedule, time and day are kept as raw strings and are not parsed here; oneMEquals
	 * compares them exactly.
	 */
	@DatabaseField(columnName = "ScanSchedule")
	private String scanSchedule;

	@DatabaseField(columnName = "Time")
	private String time;

	@DatabaseField(columnName = "Day")
	private String day;

	@DatabaseField(columnName = "ScanAllApplications", defaultValue = "false")
	private boolean scanAllApplications = false;

	@DatabaseField(columnName = "ScanDownloadsFolder", defaultValue = "false")
	private boolean scanDownloadsFolder = false;

	@DatabaseField(columnName = "ScanSDCard", defaultValue = "false")
	private boolean scanSDCard = false;

	@DatabaseField(columnName = "ExcludeTrustedApps", defaultValue = "false")
	private boolean excludeTrustedApps = false;

	@DatabaseField(columnName = "Wi-Fi_Only", defaultValue = "false")
	private boolean wifiOnly = false;

	/**
	 * updateTime and forcefullyUpdateAfterDays are strings as well, so no numeric range is checked
	 * before they are stored or handed to MtmConfig.
	 */
	@DatabaseField(columnName = "UpdateTime")
	private String updateTime;

	@DatabaseField(columnName = "ForcefullyUpdateAfterDays")
	private String forcefullyUpdateAfterDays;

	@DatabaseField(columnName = "CheckPUA", defaultValue = "false")
	private boolean checkPUA;

	@DatabaseField(columnName = "AssociatedMainProfileIdentifier")
	private String associatedMainProfileIdentifier;

	/**
	 * Not annotated, so ORMLite neither stores nor loads it; it holds a value only on objects
	 * where setMtmPlist was called.
	 */
	private String mtmPlist = null;

	/**
	 * Indexed, so lookups or ordering by install time need not scan the whole table.
	 */
	@DatabaseField(columnName = MTM_WHEN_INSTALLED, index = true)
	private Date whenInstalled;

	/**
	 * Returns the header that ORMLite refreshed on read; on a newly built payload it is null until
	 * setPayloadHeader is called.
	 */
	public ProfilePayloadHeader getPayloadHeader() {
		return payloadHeader;
	}

	public void setPayloadHeader(ProfilePayloadHeader payloadHeader) {
		this.payloadHeader = payloadHeader;
	}

	/**
	 * Returns the same field as getPlist.
	 */
	public String getMtmPlist() {
		return mtmPlist;
	}

	public void setMtmPlist(String mtmPlist) {
		this.mtmPlist = mtmPlist;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isEnableInstalledAppScanning() {
		return enableInstalledAppScanning;
	}

	public void setEnableInstalledAppScanning(boolean enableInstalledAppScanning) {
		this.enableInstalledAppScanning = enableInstalledAppScanning;
	}

	public boolean isEnableScanWhenUSBConnected() {
		return enableScanWhenUSBConnected;
	}

	public void setEnableScanWhenUSBConnected(boolean enableScanWhenUSBConnected) {
		this.enableScanWhenUSBConnected = enableScanWhenUSBConnected;
	}

	public boolean isEnableScanOnSDCardChange() {
		return enableScanOnSDCardChange;
	}

	public void setEnableScanOnSDCardChange(boolean enableScanOnSDCardChange) {
		this.enableScanOnSDCardChange = enableScanOnSDCardChange;
	}

	public boolean isEnableDownlodedFileScanning() {
		return enableDownlodedFileScanning;
	}

	public void setEnableDownlodedFileScanning(boolean enableDownlodedFileScanning) {
		this.enableDownlodedFileScanning = enableDownlodedFileScanning;
	}

	public boolean isEnableScanOnPhoneRestart() {
		return enableScanOnPhoneRestart;
	}

	public void setEnableScanOnPhoneRestart(boolean enableScanOnPhoneRestart) {
		this.enableScanOnPhoneRestart = enableScanOnPhoneRestart;
	}

	public boolean isEnableUserToManuallyScanDevice() {
		return enableUserToManuallyScanDevice;
	}

	public boolean isForceInitialScan() {
		return forceInitialScan;
	}

	/**
	 * Callers must use this spelling, setForceIntialScan; the matching getter is
	 * isForceInitialScan.
	 */
	public void setForceIntialScan(boolean forceIntialScan) {
		this.forceInitialScan = forceIntialScan;
	}

	public boolean isRemoveVirusOnDetection() {
		return removeVirusOnDetection;
	}

	public void setRemoveVirusOnDetection(boolean removeVirusOnDetection) {
		this.removeVirusOnDetection = removeVirusOnDetection;
	}

	public void setEnableUserToManuallyScanDevice(boolean enableUserToManuallyScanDevice) {
		this.enableUserToManuallyScanDevice = enableUserToManuallyScanDevice;
	}

	public String getScanSchedule() {
		return scanSchedule;
	}

	public void setScanSchedule(String scanSchedule) {
		this.scanSchedule = scanSchedule;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public boolean isScanAllApplications() {
		return scanAllApplications;
	}

	public void setScanAllApplications(boolean scanAllApplications) {
		this.scanAllApplications = scanAllApplications;
	}

	public boolean isScanDownloadsFolder() {
		return scanDownloadsFolder;
	}

	public void setScanDownloadsFolder(boolean scanDownloadsFolder) {
		this.scanDownloadsFolder = scanDownloadsFolder;
	}

	public boolean isScanSDCard() {
		return scanSDCard;
	}

	public void setScanSDCard(boolean scanSDCard) {
		this.scanSDCard = scanSDCard;
	}

	public boolean isExcludeTrustedApps() {
		return excludeTrustedApps;
	}

	public void setExcludeTrustedApps(boolean excludeTrustedApps) {
		this.excludeTrustedApps = excludeTrustedApps;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public boolean isWifiOnly() {
		return wifiOnly;
	}

	public void setWifiOnly(boolean wifiOnly) {
		this.wifiOnly = wifiOnly;
	}

	public String getForcefullyUpdateAfterDays() {
		return forcefullyUpdateAfterDays;
	}

	public void setForcefullyUpdateAfterDays(String forcefullyUpdateAfterDays) {
		this.forcefullyUpdateAfterDays = forcefullyUpdateAfterDays;
	}

	public boolean isCheckPUA() {
		return checkPUA;
	}

	public void setCheckPUA(boolean checkPUA) {
		this.checkPUA = checkPUA;
	}

	/**
	 * Returns the same field as getMtmPlist, so it is null on a payload loaded from the database.
	 */
	public String getPlist() {
		return mtmPlist;
	}

	public String getAssociatedMainProfileIdentifier() {
		return associatedMainProfileIdentifier;
	}

	public void setAssociatedMainProfileIdentifier(String associatedMainProfileIdentifier) {
		this.associatedMainProfileIdentifier = associatedMainProfileIdentifier;
	}

	public Date getWhenInstalled() {
		return whenInstalled;
	}

	public void setWhenInstalled(Date whenInstalled) {
		this.whenInstalled = whenInstalled;
	}

	/**
	 * Returns true when object has exactly this runtime class and either both carry the same
	 * non-null plist text or every compared scan setting matches; null or any other class gives
	 * false.
	 */
	@Override
	public boolean oneMEquals(IOneMComparable object) {

		if (object != null && (object.getClass().equals(this.getClass()))) {
			MtmPayload mtmPayload = (MtmPayload) object;

			// Starts false so that a failed comparison can never be taken as a match.
			boolean isplistEqual = false;
			try {
				// StringUtils.equals treats two nulls as equal, so a missing plist never counts as
				// a match and such payloads go on to the field comparison below.
				isplistEqual = mtmPlist != null && StringUtils.equals(mtmPlist, mtmPayload.getMtmPlist());
			} catch (Exception e) {
				// Any exception during the plist comparison ends the check with false instead of
				// falling through to the field comparison.
				AppLogger.error(TAG, "Checking Plist equality failed " );
				return false;
			}

			// If they are plists are equal then we need not compare the MTM
			// related fields in the Plist. If they are not equal then compare
			// the MTM related fields.
			if (isplistEqual) {
				AppLogger.debug(TAG, " Location tracking plists are equal so ignoring the next object equality checks...");
				// A plist match short-circuits: two payloads with identical plist text compare
				// equal even if their settings were later changed through setters.
				return true;
			} else {

				// associatedMainProfileIdentifier, whenInstalled and the database id are left
				// out, so payloads differing only in those compare equal. String settings
				// compare exactly and case-sensitively: a
				// forcefullyUpdateAfterDays of "7" differs from "07".
				return mtmPayload.isEnableInstalledAppScanning() == enableInstalledAppScanning
						&& mtmPayload.isEnableScanWhenUSBConnected() == enableScanWhenUSBConnected
						&& mtmPayload.isEnableScanOnSDCardChange() == enableScanOnSDCardChange
						&& mtmPayload.isEnableDownlodedFileScanning() == enableDownlodedFileScanning
						&& mtmPayload.isEnableScanOnPhoneRestart() == enableScanOnPhoneRestart
						&& mtmPayload.isEnableUserToManuallyScanDevice() == enableUserToManuallyScanDevice
						&& StringUtils.equals(scanSchedule, mtmPayload.getScanSchedule())
						&& StringUtils.equals(time, mtmPayload.getTime())
						&& StringUtils.equals(day, mtmPayload.getDay())
						&& mtmPayload.isScanAllApplications() == scanAllApplications
						&& mtmPayload.isScanDownloadsFolder() == scanDownloadsFolder
						&& mtmPayload.isScanSDCard() == scanSDCard
						&& mtmPayload.isExcludeTrustedApps() == excludeTrustedApps
						&& StringUtils.equals(updateTime, mtmPayload.getUpdateTime())
						&& mtmPayload.isWifiOnly() == wifiOnly
						&& StringUtils.equals(forcefullyUpdateAfterDays, mtmPayload.getForcefullyUpdateAfterDays())
						&& mtmPayload.isCheckPUA() == checkPUA
						&& mtmPayload.isForceInitialScan() == forceInitialScan
						&& mtmPayload.isRemoveVirusOnDetection() == removeVirusOnDetection;
			}

		}

		// Reached for null and for any object whose runtime class differs, including subclasses of
		// MtmPayload.
		return false;

	}

	/**
	 * Builds a new MtmConfig on every call holding all 19 scan settings. The database id, header,
	 * associated profile identifier, install date and plist are not copied, and later changes to
	 * the returned object do not reach this payload.
	 */
	public MtmConfig getParcelable() {

		MtmConfig element = new MtmConfig();

		element.setEnableInstalledAppScanning(enableInstalledAppScanning);
		element.setEnableScanWhenUSBConnected(enableScanWhenUSBConnected);
		element.setEnableScanOnSDCardChange(enableScanOnSDCardChange);
		element.setEnableDownlodedFileScanning(enableDownlodedFileScanning);
		element.setEnableScanOnPhoneRestart(enableScanOnPhoneRestart);
		element.setEnableUserToManuallyScanDevice(enableUserToManuallyScanDevice);
		element.setScanAllApplications(scanAllApplications);
		element.setScanDownloadsFolder(scanDownloadsFolder);
		element.setScanSDCard(scanSDCard);
		element.setExcludeTrustedApps(excludeTrustedApps);
		element.setWifiOnly(wifiOnly);
		element.setScanSchedule(scanSchedule);
		element.setDay(day);
		element.setTime(time);
		element.setUpdateTime(updateTime);
		element.setForcefullyUpdateAfterDays(forcefullyUpdateAfterDays);
		element.setCheckPUA(checkPUA);
		element.setRemoveVirusOnDetection(removeVirusOnDetection);
		// MtmConfig's setter is spelled setForceInitilizeScan, and it receives forceInitialScan.
		element.setForceInitilizeScan(forceInitialScan);

		return element;
	}

	/**
	 * Lists the scan settings one per line for logging. The id, header, associated profile
	 * identifier, install date and plist are left out, and unset string settings print as "null".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("MtmPayload").append("[\n ").append("\t enableInstalledAppScanning:")
				.append(this.enableInstalledAppScanning).append("\n ").append("\t enableScanWhenUSBConnected:")
				.append(this.enableScanWhenUSBConnected).append("\n ").append("\t enableScanOnSDCardChange:")
				.append(this.enableScanOnSDCardChange).append("\n ").append("\t enableDownlodedFileScanning:")
				.append(this.enableDownlodedFileScanning).append("\n ").append("\t enableScanOnPhoneRestart:")
				.append(this.enableScanOnPhoneRestart).append("\n ").append("\t enableUserToManuallyScanDevice:")
				.append(this.enableUserToManuallyScanDevice).append("\n ").append("\t forceIntialScan:")
				.append(this.forceInitialScan).append("\n ").append("\t removeVirusOnDetection:")
				.append(this.removeVirusOnDetection).append("\n ").append("\t scanSchedule:")
				.append(this.scanSchedule).append("\n ").append("\t time:").append(this.time).append("\n ")
				.append("\t day:").append(this.day).append("\n ").append("\t scanAllApplications:")
				.append(this.scanAllApplications).append("\n ").append("\t scanDownloadsFolder:")
				.append(this.scanDownloadsFolder).append("\n ").append("\t scanSDCard:").append(this.scanSDCard)
				.append("\n ").append("\t excludeTrustedApps:").append(this.excludeTrustedApps).append("\n ")
				.append("\t updateTime:").append(this.updateTime).append("\n ").append("\t wifiOnly:")
				.append(this.wifiOnly).append("\n ").append("\t forcefullyUpdateAfterDays:").append(this.forcefullyUpdateAfterDays).append("\n ")
				.append("\t checkPUA:").append(this.checkPUA).append("]");
		return sb.toString();
	}

}
