/*
 * Keeps the device's enrollment and status details in a private SharedPreferences file of their
 * own, separate from the agent's main store. Each setter opens a fresh editor, writes one key and
 * commits synchronously. Getters return null or false when a key is unset, except
 * isOnemSyncAdminStatus, which defaults to true. Enrollment is not stored as a flag: isEnrolled
 * derives it from the status string written by setDeviceStatus.
 */
package com.fennovo.android.agent.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennovo.android.madp.logging.AppLogger;

public class DeviceStatusPrefs
{
  public static final String TAG = DeviceStatusPrefs.class
    .getSimpleName();
  /**
   * Matches the file name the constructor passes as a literal; the two must stay equal if either
   * changes.
   */
  private static final String PREF_STORE = "device_status_prefs";
  /**
   * The accessors use literal keys rather than these constants. Changing a constant's text
   * therefore does not change which key a getter or setter touches, so both must be edited
   * together.
   */
  private static final String DEVICE_ENROLLED = "Enrolled";
  public static final String DEVICE_STATUS = "Status";
  public static final String USER_NAME = "Username";
  public static final String FRIENDLY_NAME = "FriendlyName";
  public static final String GROUP_NAME = "Group";
  public static final String LOCATION = "Location";
  public static final String ENROLLMENT_RESPONSE_URL = "Enrollment_response_url";
  private static final String ENROLLMENT_URL = "Android_Enrollment_url";
  public static final String AGREEMENT_ACCEPTED = "AgreementAccepted";
  public static final String DEVICE_EDM_VERSION = "EDMVersion";
  public static final String DEVICE_OWNERSHIP = "DeviceOwnership";
  public static final String SUPPORT_EMAIL = "SupportEMail";
  public static final String SERVER_CONNECTED = "ServerConnected";
  public static final String SECURE_LAUNCHER_STATUS = "Secure_status";
  private static final String CONNECTED_WIFI_SSID = "connected_ssid";
  private static final String CONNECTED_WIFI_MAC = "connected_mac";
  private static final String SERVER_REACHABILITY = "Server_Reachability";
  public static final String ONEMSYNC_ADMIN_STATUS = "onemSync_Admin_Status";
  public static final String ONEMEE_CONFIGURED = "onemee_configured";
  public static final String LOGIN_USER_ID = "LoginUserID";
  public static final String LOCK_TASK_MODE_STATUS = "LocktaskModeStatus";
  public static final String KEY_IS_FIRST_TIME_PERMISSION = "isFirstTimePermission";
  public static final String SIM_CHANGE_COMPLIANCE = "SimChangeCompliance";

  /**
   * The store every accessor reads, opened once in the constructor through the application
   * context.
   */
  public SharedPreferences prefs;
  /** The same store as prefs, under the names other classes read it by */
  public SharedPreferences sharedPreferences;
  public SharedPreferences preferences;
  /**
   * Replaced on each setter call with a new editor, so it holds no pending edits between calls.
   */
  public SharedPreferences.Editor editor;

  public DeviceStatusPrefs(Context context) {
    this.prefs = context.getApplicationContext().getSharedPreferences(
      "device_status_prefs", Context.MODE_PRIVATE);
    // All three fields refer to the same store instance.
    this.sharedPreferences = this.preferences = this.prefs;
  }

  /**
   * Stores the exact status text, which isEnrolled compares with "Enrolled" ignoring case and
   * surrounding spaces.
   */
  public final void setDeviceStatus(String value) {
    this.editor = this.prefs.edit();
    this.editor.putString("Status", value);
    this.editor.commit();
  }

  public final void setUserName(String value) {
    this.editor = this.prefs.edit();
    this.editor.putString("Username", value);
    this.editor.commit();
  }

  public final void setFriendlyName(String value) {
    this.editor = this.prefs.edit();
    this.editor.putString("FriendlyName", value);
    this.editor.commit();
  }

  public final void setGroup(String value) {
    this.editor = this.prefs.edit();
    this.editor.putString("Group", value);
    this.editor.commit();
  }

  public final void setLocation(String value) {
    this.editor = this.prefs.edit();
    this.editor.putString("Location", value);
    this.editor.commit();
  }

  public final void setSupportingEmail(String value) {
    this.editor = this.prefs.edit();
    this.editor.putString("SupportEMail", value);
    this.editor.commit();
  }

  public final String getStatus() {
    return this.prefs.getString("Status", null);
  }

  public final String getUsername() {
    return this.prefs.getString("Username", null);
  }

  public final String getFriendlyName() {
    return this.prefs.getString("FriendlyName", null);
  }

  public final String getGroup() {
    return this.prefs.getString("Group", null);
  }

  public final String getLocation() {
    return this.prefs.getString("Location", null);
  }

  public final void setDeviceOwnership(String deviceOwnership)
  {
    this.editor = this.prefs.edit();
    this.editor.putString("DeviceOwnership", deviceOwnership);
    this.editor.commit();
  }

  public final String getDeviceOwnership() {
    return this.prefs.getString("DeviceOwnership", null);
  }

  public final String getSupportEmail() {
    return this.prefs.getString("SupportEMail", null);
  }

  public final boolean isEnrolled() {
    // Reads the status twice, once for the null check and once for the comparison. " enrolled "
    // trims to "enrolled" and matches, while null, "" or "Enrolled2" give false.
    return (getStatus() != null) && ("Enrolled".equalsIgnoreCase(getStatus().trim()));
  }

  public final String getEdmVersion() {
    return this.prefs.getString("EDMVersion", null);
  }

  public final void setSecureStatus(boolean status) {
    this.editor = this.prefs.edit();
    this.editor.putBoolean("Secure_status", status);
    this.editor.commit();
  }

  public final boolean isSecureStatus() {
    return this.prefs.getBoolean("Secure_status", false);
  }

  public final void setConnectedSsid(String ssid) {
    this.editor = this.prefs.edit();
    this.editor.putString("connected_ssid", ssid);
    this.editor.commit();
  }

  /**
   * Returns null until setConnectedSsid has run. SSID and MAC are separate keys, each committed on
   * its own.
   */
  public final String getConnectedSsid() {
    return this.prefs.getString("connected_ssid", null);
  }

  public final void setConnectedMac(String mac) {
    this.editor = this.prefs.edit();
    this.editor.putString("connected_mac", mac);
    this.editor.commit();
  }

  public final String getConnectedMac() {
    return this.prefs.getString("connected_mac", null);
  }

  public final void setServerReachability(String status) {
    this.editor = this.prefs.edit();
    this.editor.putString("Server_Reachability", status);
    this.editor.commit();
  }

  public final void markOnemeeConfigured() {
    this.editor = this.prefs.edit();
    // Writes true only, since no parameter lets this method turn the flag back to false.
    this.editor.putBoolean("onemee_configured", true);
    this.editor.commit();
  }

  public final boolean isOnemeeConfigured() {
    return this.prefs.getBoolean("onemee_configured", false);
  }

  public final boolean isOnemSyncAdminStatus()
  {
    // The only getter in this class that defaults to true: an unset key reads as true.
    return this.prefs.getBoolean("onemSync_Admin_Status", true);
  }

  public final String getLoginUserId() {
    return this.prefs.getString("LoginUserID", null);
  }

  public final void setLockTaskModeActive(boolean status) {
    // Logs before the write, so the log line appears even if the commit fails.
    AppLogger.info(TAG, "### setting lock task mode status to: " + status);
    this.editor = this.prefs.edit();
    // isLocktaskModeStatus reads this key back, under a name that differs from this setter's.
    this.editor.putBoolean("LocktaskModeStatus", status);
    this.editor.commit();
  }

  public final boolean isLocktaskModeStatus() {
    return this.prefs.getBoolean("LocktaskModeStatus", false);
  }

  public final void setSimChangeCompliance(boolean status) {
    // Follows the same order as setLockTaskModeActive: log first, then a synchronous commit.
    AppLogger.info(TAG, "### setting Sim Change Compliance status to: " + status);
    this.editor = this.prefs.edit();
    this.editor.putBoolean("SimChangeCompliance", status);
    this.editor.commit();
  }
}
