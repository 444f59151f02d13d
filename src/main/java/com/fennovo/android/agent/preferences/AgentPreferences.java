/*
 * Reads and writes the agent's settings in one private SharedPreferences file, one key per
 * accessor. Each setter takes a fresh editor into the shared editor field, puts one value and
 * commits synchronously before returning. Getters read straight from the store with a fixed
 * default, which varies by key: "NSY", null, "", 0, -1 or false. Several accessors under other
 * names delegate to a primary getter or setter, so both names touch the same key. Set-valued keys
 * are copied before being changed, because the set the store returns may not be modified in place.
 */
package com.fennovo.android.agent.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import com.fennovo.android.madp.logging.AppLogger;

public class AgentPreferences
{
  /**
   * Used as the log tag; it holds the simple class name, "AgentPreferences".
   */
  public static final String TAG = AgentPreferences.class
    .getSimpleName();

  /**
   * The store every accessor reads, assigned once in the constructor.
   */
  public SharedPreferences prefs;
  /** The same store as prefs, under the names other classes read it by */
  public SharedPreferences sharedPreferences;
  public SharedPreferences preferences;
  /**
   * Holds only the editor from the latest setter call. Each setter replaces it with a new one from
   * prefs.edit(), so no pending edits carry over between calls.
   */
  public SharedPreferences.Editor editor;

  public AgentPreferences(Context context)
  {
    // Every instance opened through the application context reads and writes the same file.
    this.prefs = context.getApplicationContext().getSharedPreferences(
      "1mobility_store", Context.MODE_PRIVATE);
    // Points the other two fields at the same instance, so a write through any of the three is
    // seen through all of them.
    this.sharedPreferences = this.preferences = this.prefs;
  }

  public final String getAppComplianceXml() {
    // When nothing has been stored, this returns an XML document with an empty dict rather than
    // null.
    return this.prefs.getString("app_compl_xml_str", "<XML><AppsCompliance><dict></dict></AppsCompliance></XML>");
  }

  public final String getLocTrackerFrequency()
  {
    // Returns the literal "NSY", not null, when the key was never written. The URL getters and
    // getFcmRegistrationId use the same default.
    return this.prefs.getString("loc_tracker_frequency", "NSY");
  }

  public final int getHeartbeatFrequency()
  {
    // An unset frequency reads as 0, which is indistinguishable from a stored 0.
    return this.prefs.getInt("heartbeat_frequency", 0);
  }

  public final String getHeartbeatFrequencyUpdateUrl()
  {
    return this.prefs.getString("heartbeat_frequency_update_url", "NSY");
  }

  public final boolean isCameraRestricted()
  {
    return this.prefs.getBoolean("camera_restriction", false);
  }

  public final void setClipBoardRestriction(boolean restricted) {
    // commit writes to disk before returning and reports success as a boolean, which every setter
    // in this class ignores.
    this.editor = this.prefs.edit();
    this.editor.putBoolean("clip_board_restriction", restricted);
    this.editor.commit();
  }

  public final boolean isClipBoardRestricted() {
    return this.prefs.getBoolean("clip_board_restriction", false);
  }

  public final boolean isBluetoothRestricted() {
    return this.prefs.getBoolean("bluetooth_restriction", false);
  }

  public final boolean isMicrophoneRestricted()
  {
    return this.prefs.getBoolean("microphone_restriction", false);
  }

  public final void setDeviceEnrolledOnServer(boolean status) {
    this.editor = this.prefs.edit();
    this.editor.putBoolean("device_enrolled_on_server", status);
    this.editor.commit();
  }

  public final void setServerCommunicationTime(String time) {
    this.editor = this.prefs.edit();
    this.editor.putString("key_device_server_communication_time", time);
    this.editor.commit();
  }

  public final String getServerCommunicationTime() {
    // Returns null until setServerCommunicationTime has run. The time is kept as whatever string
    // the caller passed, with no parsing.
    return this.prefs.getString("key_device_server_communication_time", null);
  }

  /** The server's CAEnabled: every signed request is also signed with the device key. */
  public final void setCaEnabled(boolean enabled) {
    this.editor = this.prefs.edit();
    this.editor.putBoolean("CAEnabled", enabled);
    this.editor.commit();
  }

  public final boolean isCaEnabled() {
    return this.prefs.getBoolean("CAEnabled", false);
  }

  public final boolean isDeviceEnrolledOnServer() {
    return this.prefs.getBoolean("device_enrolled_on_server", false);
  }

  public final void setFcmRegistrationId(String id) {
    this.editor = this.prefs.edit();
    this.editor.putString("fcm_registration_id", id);
    this.editor.commit();
  }

  public final String getFcmRegistrationId()
  {
    // An unset registration id reads as "NSY" rather than null, so a null check alone does not
    // detect that no id is stored.
    return this.prefs.getString("fcm_registration_id", "NSY");
  }

  public final String getServerAckUrl() {
    return this.prefs.getString("server_ack_url", "NSY");
  }

  public final String getDcUrl() {
    return this.prefs.getString("dc_url", "NSY");
  }

  public final Boolean getLocationFlag() {
    // Boolean.valueOf never returns null, so callers get a boxed false when the key is unset.
    return Boolean.valueOf(this.prefs.getBoolean("location_flag", Boolean.FALSE.booleanValue()));
  }

  public final Boolean getDataFlag() {
    return Boolean.valueOf(this.prefs.getBoolean("data_flag", Boolean.FALSE.booleanValue()));
  }

  public final void setDeviceUniqueId(String uid) {
    this.editor = this.prefs.edit();
    this.editor.putString("device_unique_id", uid);
    this.editor.commit();
  }

  public final String getDeviceUniqueId() {
    // Returns null until setDeviceUniqueId runs. Because the value is kept in the file, it
    // survives process restarts.
    return this.prefs.getString("device_unique_id", null);
  }

  public final void setDeviceIdentifier(String identifier) {
    this.editor = this.prefs.edit();
    this.editor.putString("device_identifier", identifier);
    this.editor.commit();
  }

  public final String getDeviceIdentifier() {
    return this.prefs.getString("device_identifier", null);
  }

  /**
   * The status is stored as a raw int. 0 is also what getSafeDeviceStatus returns when nothing was
   * set, so a stored 0 and an unset key read the same.
   */
  public final void setSafeDeviceStatus(int status) {
    this.editor = this.prefs.edit();
    this.editor.putInt("is_safe_device", status);
    this.editor.commit();
  }

  public final int getSafeDeviceStatus() {
    return this.prefs.getInt("is_safe_device", 0);
  }

  public final void setRestrictOtherBrowser(Boolean isRestrictOtherBrowser)
  {
    this.editor = this.prefs.edit();
    // The argument is unboxed here, so passing null throws NullPointerException before anything is
    // written.
    this.editor.putBoolean("restrict_other_browser", isRestrictOtherBrowser.booleanValue());
    this.editor.commit();
  }

  public final Boolean getRestrictOtherBrowser() {
    return Boolean.valueOf(this.prefs.getBoolean("restrict_other_browser", Boolean.FALSE.booleanValue()));
  }

  public final String getDeviceActiveRestrictionPlist()
  {
    return this.prefs.getString("device_active_restriction_plist", null);
  }

  /**
   * Writes a key separate from setDeviceActiveRestrictionPlist, so getDeviceActiveRestrictionPlist
   * does not see this value.
   */
  public final void setDeviceActiveAfwRestrictionPlist(String plist) {
    this.editor = this.prefs.edit();
    this.editor.putString("device_active_afw_restriction_plist", plist);
    this.editor.commit();
  }

  public final void setDeviceActiveRestrictionPlist(String plist) {
    this.editor = this.prefs.edit();
    this.editor.putString("device_active_restriction_plist", plist);
    this.editor.commit();
  }

  public final void setAdminPopUpActivityStarted(boolean status) {
    this.editor = this.prefs.edit();
    this.editor.putBoolean("Admin_PopUp_Activity_Started", status);
    this.editor.commit();
  }

  public final void setStorageEncryption(boolean status) {
    this.editor = this.prefs.edit();
    this.editor.putBoolean("storage_encryption", status);
    this.editor.commit();
  }

  public final Boolean getStorageEncryption() {
    return Boolean.valueOf(this.prefs.getBoolean("storage_encryption", Boolean.FALSE.booleanValue()));
  }

  public final void setSdcardEncryption(boolean status) {
    this.editor = this.prefs.edit();
    this.editor.putBoolean("sdcard_encryption", status);
    this.editor.commit();
  }

  public final Boolean getSdcardEncryption() {
    return Boolean.valueOf(this.prefs.getBoolean("sdcard_encryption", Boolean.FALSE.booleanValue()));
  }

  public final Boolean getDeviceSettingRestriction()
  {
    return Boolean.valueOf(this.prefs.getBoolean("device_setting_restriction", Boolean.FALSE.booleanValue()));
  }

  public final void setHtcMdmDevice(int status) {
    this.editor = this.prefs.edit();
    this.editor.putInt("is_htc_mdm_device", status);
    this.editor.commit();
  }

  /**
   * As with getSafeDeviceStatus, 0 is both the default and a storable value.
   */
  public final int getHtcMdmDevice() {
    return this.prefs.getInt("is_htc_mdm_device", 0);
  }

  public final String getHeartBeatUrl()
  {
    return this.prefs.getString("HeartBeatUrl", null);
  }

  public final void setGeofenceId(String geofenceId) {
    this.editor = this.prefs.edit();
    // A null or empty id removes the key, so getGeofenceId then returns null rather than "". For
    // example, setGeofenceId("") followed by getGeofenceId() yields null.
    if (StringUtils.isEmpty(geofenceId))
      this.editor.remove("GeofenceId");
    else {
      this.editor.putString("GeofenceId", geofenceId);
    }
    // Runs after either branch, so a removal is committed the same way as a put.
    this.editor.commit();
  }

  public final String getGeofenceId() {
    return this.prefs.getString("GeofenceId", null);
  }

  public final int getProfileId() {
    // Reads 0 both when the key is unset and when 0 was stored.
    return this.prefs.getInt("ProfileId", 0);
  }

  public final void setProfileId(int id) {
    this.editor = this.prefs.edit();
    this.editor.putInt("ProfileId", id);
    this.editor.commit();
  }

  public final void setApplyingfenceUuid(String uuid) {
    this.editor = this.prefs.edit();
    this.editor.putString("ApplyingfenceUUID", uuid);
    this.editor.commit();
  }

  public final String getApplyingfenceUuid() {
    return this.prefs.getString("ApplyingfenceUUID", null);
  }

  public final boolean isFcmRegPending() {
    return this.prefs.getBoolean("FCM_REG_PENDING", false);
  }

  public final void setFcmRegPending(boolean status) {
    this.editor = this.prefs.edit();
    this.editor.putBoolean("FCM_REG_PENDING", status);
    this.editor.commit();
  }

  /**
   * The key text must stay identical here and in getCommunicationModeCommandUuid, or the getter
   * falls back to null.
   */
  public final void setUpdateModeCommandUuid(String uuid) {
    this.editor = this.prefs.edit();
    this.editor.putString("UPADTE_MODE_COMMAND_UUID", uuid);
    this.editor.commit();
  }

  /** The uuid of the command that last set the communication mode, stored by setUpdateModeCommandUuid */
  public final String getCommunicationModeCommandUuid() {
    return this.prefs.getString("UPADTE_MODE_COMMAND_UUID", null);
  }

  public final String getMemUid() {
    return this.prefs.getString("key_mem_uid", null);
  }

  public final void setKeyProvider(boolean status) {
    this.editor = this.prefs.edit();
    this.editor.putBoolean("key_provider", status);
    this.editor.commit();
  }

  public final boolean isKeyProvider(){
    return this.prefs.getBoolean("key_provider", false);
  }

  public final String getIncomingServerAddress() {
    return this.prefs.getString("key_incoming_server_address", null);
  }

  public final void setAccountPassword(String password) {
    this.editor = this.prefs.edit();
    this.editor.putString("KEY_ACCOUNT_PASSWORD", password);
    this.editor.commit();
  }

  public final int getIncomingServerPort() {
    return this.prefs.getInt("key_incoming_server_port", 0);
  }

  public final void setListenPort(int port) {
    this.editor = this.prefs.edit();
    this.editor.putInt("key_listen_port", port);
    this.editor.commit();
  }

  public final int getListenPort()
  {
    return this.prefs.getInt("key_listen_port", 0);
  }

  public final void setUsageStatsProcessing(boolean status) {
    this.editor = this.prefs.edit();
    this.editor.putBoolean("key_usage_stats_processing", status);
    this.editor.commit();
  }

  public final boolean isUsageStatsProcessing() {
    return this.prefs.getBoolean("key_usage_stats_processing", false);
  }

  public final boolean isSelfSignedCertificate() {
    return this.prefs.getBoolean("SelfSignedCertificate", false);
  }

  public final void setTokenUsedReason(String message)
  {
    this.editor = this.prefs.edit();
    this.editor.putString("KEY_TOKEN_USED_REASON", message);
    this.editor.commit();
  }

  public final String getTokenUsedReason() {
    // Defaults to an empty string rather than null, so callers get a non-null value before any
    // reason is stored.
    return this.prefs.getString("KEY_TOKEN_USED_REASON", "");
  }

  public final void setOnemdocsConfigured(boolean isConfigured) {
    this.editor = this.prefs.edit();
    this.editor.putBoolean("KEY_ONEMDOCS_CONFIGURED", isConfigured);
    this.editor.commit();
  }

  public final boolean isAgentUpdateInitiated() {
    return this.prefs.getBoolean("AGENT_UPDATE_INITIATED", false);
  }

  public final void setAgentUpdateInitiated(boolean status)
  {
    this.editor = this.prefs.edit();
    this.editor.putBoolean("AGENT_UPDATE_INITIATED", status);
    this.editor.commit();
  }

  public final boolean isEndOfLifeInitiated()
  {
    return this.prefs.getBoolean("END_OF_LIFE_INITIATED", false);
  }

  public final void setEndOfLifeInitiated(boolean status) {
    this.editor = this.prefs.edit();
    this.editor.putBoolean("END_OF_LIFE_INITIATED", status);
    this.editor.commit();
  }

  public final void setLatitude(String latitude) {
    this.editor = this.prefs.edit();
    this.editor.putString("latitude", latitude);
    this.editor.commit();
  }

  public final void setLongitude(String longitude) {
    this.editor = this.prefs.edit();
    this.editor.putString("longitude", longitude);
    this.editor.commit();
  }

  public final String getLatitude() {
    // Latitude and longitude are separate keys, each committed by its own setter. A read between
    // setLatitude and setLongitude can therefore pair a new latitude with the old longitude.
    return this.prefs.getString("latitude", null);
  }

  public final String getLongitude() {
    return this.prefs.getString("longitude", null);
  }

  public final Set<String> getExcuseAppList() {
    // Returns null when the key was never written. A returned set belongs to the store and must be
    // copied before it is changed.
    return this.prefs.getStringSet("EXCUSE_APP_LIST", null);
  }

  public final boolean isContainerLocked() {
    return this.prefs.getBoolean("LOCK_CONTAINER", false);
  }

  public final void setContainerLocked(boolean lockMode) {
    this.editor = this.prefs.edit();
    this.editor.putBoolean("LOCK_CONTAINER", lockMode);
    this.editor.commit();
  }

  public final void setSettingSession(boolean isSettingSession) {
    this.editor = this.prefs.edit();
    this.editor.putBoolean("SETTING_SESSION", isSettingSession);
    this.editor.commit();
  }

  public final boolean isLocationTrackingRequired()
  {
    return this.prefs.getBoolean("Location_Tracking_Required", false);
  }

  public final void setLocationTrackingRequired(boolean value) {
    this.editor = this.prefs.edit();
    this.editor.putBoolean("Location_Tracking_Required", value);
    this.editor.commit();
  }

  public final void setPostCapturedImages(boolean status) {
    this.editor = this.prefs.edit();
    this.editor.putBoolean("Post_captured_images", status);
    this.editor.commit();
  }

  public final long getNetworkStatsSyncTime() {
    return this.prefs.getLong("Network_stats_sync_time", 0L);
  }

  public final void setCorporateSimNotificationId(int id) {
    this.editor = this.prefs.edit();
    this.editor.putInt("corporate_sim_notification_id", id);
    this.editor.commit();
  }

  public final int getCorporateSimNotificationId()
  {
    // Defaults to -1 rather than 0, so an unset id differs from a stored 0.
    return this.prefs.getInt("corporate_sim_notification_id", -1);
  }

  public final void setServerUrl(String serverUrl) {
    this.editor = this.prefs.edit();
    this.editor.putString("ServerUrl", serverUrl);
    this.editor.commit();
  }

  public final String getServerUrl() {
    return this.prefs.getString("ServerUrl", null);
  }

  public final boolean isSafeBootByToken() {
    return this.prefs.getBoolean("SafeBootByToken", false);
  }

  public final void setSafeBootByToken(boolean isSafeBootByToken) {
    this.editor = this.prefs.edit();
    this.editor.putBoolean("SafeBootByToken", isSafeBootByToken);
    this.editor.commit();
  }

  public final Set<String> getEnabledApps() {
    // Returns null when the key is unset and the store's own set otherwise, which addEnabledApp
    // and removeEnabledApp copy before changing.
    return this.prefs.getStringSet("ENABLED_APPS", null);
  }

  /**
   * Builds the new set from a copy of the stored one and writes it back. For a stored {a} and
   * enabledApp b, the key ends up as {a, b}. Adding a name already present leaves the set
   * unchanged but still commits.
   */
  public final void addEnabledApp(String enabledApp) {
    Set <String>tempSet = getEnabledApps();
    if(tempSet == null){
      AppLogger.debug(TAG, "Got null excuse app set");
      tempSet = new HashSet<>();
    } else {
      // the set returned by SharedPreferences must not be modified in place
      tempSet = new HashSet<>(tempSet);
    }
    tempSet.add(enabledApp);
    this.editor = this.prefs.edit();
    this.editor.putStringSet("ENABLED_APPS", tempSet);
    this.editor.commit();
  }

  public final void removeEnabledApp(String disabledApp) {
    Set <String>tempSet = getEnabledApps();
    // Nothing is written when the key was never set. Removing a name that is absent rewrites the
    // same set.
    if(tempSet != null){
      tempSet = new HashSet<>(tempSet);
      tempSet.remove(disabledApp);
      this.editor = this.prefs.edit();
      this.editor.putStringSet("ENABLED_APPS", tempSet);
      this.editor.commit();
    }
  }

  public final String getAuthTokenGenerateUrl() {
    return this.prefs.getString("AuthTokenGenerateURL", null);
  }

  public final void setDefaultAppPermissions(int defaultPermission) {
    this.editor = this.prefs.edit();
    this.editor.putInt("DefaultAppPermissions", defaultPermission);
    this.editor.commit();
  }

  public final int getDefaultAppPermissions() {
    return this.prefs.getInt("DefaultAppPermissions", 0);
  }

  /**
   * Unlike getEnabledApps, this hands back a fresh HashSet copy, so callers may modify the result
   * without affecting the store. It returns null when the key was never written.
   */
  public final Set<String> getDisabledApps() {
    Set<String> tempDisabledAppsSet = this.prefs.getStringSet("DISABLED_APPS", null);
    if (tempDisabledAppsSet != null)
      return new HashSet<>(tempDisabledAppsSet);
    return null;
  }

  public final void setUnknownSourceEnabled(boolean isUnknownSourceEnabled) {
    this.editor = this.prefs.edit();
    this.editor.putBoolean("UnknownSourceEnabled", isUnknownSourceEnabled);
    this.editor.commit();
  }

  public final long getEnableDeviceSettingsInterval() {
    // Returns 0 when unset; getSettingsAccessDuration reads this same key.
    return this.prefs.getLong("ENABLE_DEVICE_SETTINGS_INTERVAL", 0L);
  }

  public final void setEnableDeviceSettingsInterval(long enableDeviceSettingsInterval) {
    this.editor = this.prefs.edit();
    this.editor.putLong("ENABLE_DEVICE_SETTINGS_INTERVAL", enableDeviceSettingsInterval);
    this.editor.commit();
  }

  public final long getSettingsEnabledTime()
  {
    // Returns 0 when unset; getSettingsAccessStartTime reads this same key.
    return this.prefs.getLong("SETTINGS_ENABLED_TIME", 0L);
  }

  public final void setSettingsEnabledTime(long settingsEnabledTime) {
    this.editor = this.prefs.edit();
    this.editor.putLong("SETTINGS_ENABLED_TIME", settingsEnabledTime);
    this.editor.commit();
  }

  /** The fence applied now, re-applied at boot */
  public final String getFenceData() {
    return getGeofenceId();
  }

  /** The URL the work account's token is generated from */
  public final String getWorkAccountToken() {
    return getAuthTokenGenerateUrl();
  }

  public final boolean isAgentUpdateAvailable() {
    // Reads AGENT_UPDATE_INITIATED through isAgentUpdateInitiated, so setAgentUpdateInitiated
    // controls both names.
    return isAgentUpdateInitiated();
  }

  public final boolean isAgentEndOfLife() {
    // Reads the same key as isEndOfLifeInitiated, which only setEndOfLifeInitiated writes in this
    // class.
    return isEndOfLifeInitiated();
  }

  /** When the settings app was last enabled by command, 0 if not */
  public final long getSettingsAccessStartTime() {
    return getSettingsEnabledTime();
  }

  /** How long the settings app stays enabled, 0 if not */
  public final long getSettingsAccessDuration() {
    return getEnableDeviceSettingsInterval();
  }

  /** Whether the user lifted the safe boot restriction by token, to be restored at the next boot */
  public final boolean isSafeBootRestrictionRequested() {
    return isSafeBootByToken();
  }

  public final void setSafeBootRestrictionRequested(boolean requested) {
    // Writes the SafeBootByToken key, so isSafeBootByToken and isSafeBootRestrictionRequested both
    // see the change.
    setSafeBootByToken(requested);
  }

  public final void setAppComplianceXml(String xml) {
    this.editor = this.prefs.edit();
    this.editor.putString("app_compl_xml_str", xml);
    this.editor.commit();
  }

  public final void setEmmUserID(String emmUserId) {
    this.editor = this.prefs.edit();
    this.editor.putString("EMMUserID", emmUserId);
    this.editor.commit();
  }

  /**
   * The set is stored as passed, and a later addEnabledApp or removeEnabledApp replaces it with a
   * copy. The editor treats null as removing the key, so getEnabledApps then returns null.
   */
  public final void setEnabledApps(Set<String> enabledApps) {
    this.editor = this.prefs.edit();
    this.editor.putStringSet("ENABLED_APPS", enabledApps);
    this.editor.commit();
  }

  /**
   * getNetworkStatsSyncTime reads this key and returns 0 until it is first written.
   */
  public final void setNetworkStatsSyncTime(long syncTime) {
    this.editor = this.prefs.edit();
    this.editor.putLong("Network_stats_sync_time", syncTime);
    this.editor.commit();
  }

  public final void setRebootPending(boolean pending) {
    this.editor = this.prefs.edit();
    this.editor.putBoolean("reboot_pending", pending);
    this.editor.commit();
  }

  /** The last developer-options setting seen by the compliance check, -1 when none */
  public final int getDeveloperOptionStatus() {
    return this.prefs.getInt("STATUS_DEVELOPER_OPTION", -1);
  }

  /**
   * Storing -1 makes the value indistinguishable from the unset default that
   * getDeveloperOptionStatus returns.
   */
  public final void setDeveloperOptionStatus(int status) {
    this.editor = this.prefs.edit();
    this.editor.putInt("STATUS_DEVELOPER_OPTION", status);
    this.editor.commit();
  }

  /** The last USB-debugging setting seen by the compliance check, -1 when none */
  public final int getUsbDebuggingStatus() {
    return this.prefs.getInt("STATUS_USB_DEBUGGING", -1);
  }

  public final void setUsbDebuggingStatus(int status) {
    this.editor = this.prefs.edit();
    this.editor.putInt("STATUS_USB_DEBUGGING", status);
    this.editor.commit();
  }

  /** The SIM ICCID last seen by the compliance check, null when none */
  public final String getSimIccidValue() {
    return this.prefs.getString("SIM_ICCID", null);
  }

  public final void setSimIccidValue(String iccid) {
    this.editor = this.prefs.edit();
    // Writing null removes the key, so getSimIccidValue returns null again.
    this.editor.putString("SIM_ICCID", iccid);
    this.editor.commit();
  }

  public final void setSettingsExcusedForSettingPermission(boolean status) {
    this.editor = this.prefs.edit();
    this.editor.putBoolean("SETTINGS_EXCUSED_FOR_SETTING_PERMISSION", status);
    this.editor.commit();
  }
}
