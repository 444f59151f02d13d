/*
 * Holds the agent's static helpers for messaging companion apps, reading and changing device
 * state, and building logs for upload. Most messaging methods follow one pattern: validate the
 * arguments, look up the target app's managed status, switch-app entry or version code, then
 * either start the workspace delegator activity with a target bundle or send an explicit broadcast
 * guarded by an enterprise permission, choosing extras by version. Many helpers read the active
 * profile, compliance rules, SIM rows and analytics switches through the DatabaseManager singleton
 * and queue hand-built plist-style XML as UploadMessage rows instead of sending it. Device keys
 * flow through consumeDeviceKey, the geofence removal dialog and the two AsyncTasks, which post a
 * request built by getDeviceKeys whose callbacks wake threads waiting on
 * KioskDetails.getKeyObject. The static alertDialog field holds the last dialog built by
 * showAlertDialog; other lasting state lives in preferences and the database.
 */
package com.fennovo.android.agent.utils;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.handler.ApplicationInstaller;
import com.fennovo.android.agent.reporting.StatusReporter;
import com.fennovo.android.agent.ui.settings.corporate.KioskDetails;
import com.fennovo.android.agent.utils.helper.PackageInfoHelper;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings.SettingNotFoundException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.fennovo.android.agent.DateChecksumUtils;
import com.fennovo.android.agent.InstalledAppCache.AppEntry;
import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.agent.afw.policy.locktask.KioskModeActivity;
import com.fennovo.android.agent.command.executor.CommandExecuter;
import com.fennovo.android.agent.compliance.ComplianceParser;
import com.fennovo.android.agent.handler.DeviceWipeHandler;
import com.fennovo.android.agent.handler.KioskHandler;
import com.fennovo.android.agent.handler.RestrictionHandler;
import com.fennovo.android.agent.handler.SimDataHandler;
import com.fennovo.android.agent.model.AFWAppPermission;
import com.fennovo.android.agent.model.AnalyticsConfiguration;
import com.fennovo.android.agent.model.AppDataUsage;
import com.fennovo.android.agent.model.CalDavPayload;
import com.fennovo.android.agent.model.CardDavPayload;
import com.fennovo.android.agent.model.ComplianceRule;
import com.fennovo.android.agent.model.ContentManagementPayload;
import com.fennovo.android.agent.model.DeviceCompliance;
import com.fennovo.android.agent.model.DeviceKeys;
import com.fennovo.android.agent.model.ExchangeEmailAccount;
import com.fennovo.android.agent.model.FindMyDevicePayload;
import com.fennovo.android.agent.model.GeoLocationFence;
import com.fennovo.android.agent.model.KioskPayload;
import com.fennovo.android.agent.model.LocationTrackingPayload;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.model.SimInfo;
import com.fennovo.android.agent.model.SimpleEmailAccount;
import com.fennovo.android.agent.model.StorageInfo;
import com.fennovo.android.agent.model.UploadMessage;
import com.fennovo.android.agent.model.WifiInformation;
import com.fennovo.android.agent.network.AsyncHttpRequest;
import com.fennovo.android.agent.network.HttpClientFactory;
import com.fennovo.android.agent.network.HttpRequest;
import com.fennovo.android.agent.network.LoggingCallback;
import com.fennovo.android.agent.notification.NotificationHelper;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.services.FindMyDeviceService;
import com.fennovo.android.agent.services.NetworkStatsIntentService;
import com.fennovo.android.agent.services.PasscodeIntentService;
import com.fennovo.android.agent.services.PollIntentService;
import com.fennovo.android.agent.ui.GoogleServiceUpdateActivity;
import com.fennovo.android.agent.ui.LocationEnablerActivity;
import com.fennovo.android.agent.utils.helper.DeviceKeyHelper;
import com.fennovo.android.aidl.EmailConfig;
import com.fennovo.android.aidl.ExchangeConfig;
import com.fennovo.android.madp.downloads.DownloadManager;
import com.fennovo.android.madp.downloads.callback.ConnectionTypes;
import com.fennovo.communicator.message.SamsungKIOSK;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import net.sqlcipher.database.SQLiteConstraintException;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.xmlpull.v1.XmlSerializer;

/**
 * Common Utility class contains all common methods used across whole application
 */
public final class CommonUtils {
	
	/**
	 * The public action and extra names can be read by other classes, so their values must stay
	 * byte-for-byte stable. Several private constants below repeat literals that the methods spell
	 * out inline instead: for example INTENT_ACTION_UPDATE_EMAIL_ACCOUNT_SETTINGS equals the
	 * action set in sendEmailAccountUpdate. Editing a constant does not change the inline copy.
	 */
	public static final String INTENT_ACTION_ONEMDOCS_CONFIGURE_ACCOUNT = "fennovo.intent.action.OneMDocs_CONFIGURE_ACCOUNT";
	public static final String INTENT_ACTION_DELETE_CORPORATE_DATA = "fennovo.android.intent.action.DELETE_CORPORATE_DATA";
	private static final String INTENT_ACTION_ONEMDOCS_REMOVE_ACCOUNT = "fennovo.intent.action.OneMDocs_REMOVE_ACCOUNT";
	private static final String INTENT_ACTION_ONEMDOCS_UPDATE_CONFIGURATION = "fennovo.intent.action.android.OneMDocs_UPDATE_CONFIGURATION";
	public static final String INTENT_ACTION_REMOVE_KIOSK_RESPONSE = "com.fennovo.ACTION_REMOVE_KIOSK_RESPONSE";
	public static final String INTENT_ACTION_MTM_PROFILE = "com.fennovo.INTENT_ACTION_MTM_PROFILE";
	public static final String KEY_REMOVE_KIOSK_RESPONSE = "REMOVE_KIOSK_RESPONSE";
	public static final String MTM_PROFILE = "mtm_profile";

	private static final String ACTION_PERFORMED = "action_performed";
	/**
	 * The value must stay spelled exactly as it is, because sendWorkspaceSwitchBroadcast sends the
	 * same literal text as its action.
	 */
	private static final String ACTION_SWITCH_WORKSPACE_FLAG = "com.fennovo.agent.SWITCH_WORKSAPCE_FLAG";
	private static final String COMMAND_ID = "CommandUUID";
	/**
	 * The same pattern appears inline in getCurrentDateString and parseDateToMillis; those two
	 * must keep matching patterns for one to read the other's output.
	 */
	private static final String DATE_FORMAT = "d-MMM-yyyy hh:mm aa";
	private static final String DATE_FORMAT_REMOTE_CONTROL = "yyyy-MM-dd HH:mm:ss";
	private static final String INTENT_ACTION_UPDATE_EMAIL_ACCOUNT_SETTINGS = "com.fennovo.onemeamil.UPDATE_EMAIL_ACCOUNT_SETTINGS";
	private static final String INTENT_ACTION_UPDATE_EMAIL_TRUSTED_APPS = "com.fennovo.onemeamil.UPDATE_EMAIL_TRUSTED_APPS";
	private static final String INTENT_ACTION_UPDATE_EXCHANGE_ACCOUNT_SETTINGS = "com.fennovo.onemsync.UPDATE_EXCHANGE_ACCOUNT_SETTINGS";
	private static final String KEY_EXTRA_INFO = "key_extra_info";
	private static final String KEY_INTENT_EXTRA_ACCOUNT_ID = "accountID";
	private static final String KEY_INTENT_EXTRA_ACCOUNT_TYPE = "accountType";
	private static final String KEY_INTENT_EXTRA_EMAIL_ADDRESS = "EMAIL_ADDRESS";
	private static final String KEY_INTENT_EXTRA_ENFORCED_PIN = "enforced_pin";
	private static final String KEY_INTENT_EXTRA_ENTERPRISE_EMAIL = "enterprise_email";
	private static final String KEY_INTENT_EXTRA_PROFILE_IDENTIFIER = "profile_identifier";
	private static final String KEY_INTENT_EXTRA_WORKSPACE_FLAG = "workspace_flag";
	private static final String KEY_LAUNCH_FLAG = "key_launch_flag";
	private static final String KEY_PACKAGE_NAME = "key_package_name";
	private static final String KEY_PENDING_INTENT_ACTION = "com.fennovo.agent.offline_mode";
	private static final String KEY_TARGET_ACTION = "key_target_action";
	private static final String KEY_TARGET_CLASS_NAME = "key_target_class_name";
	private static final String KEY_TRUSTED_APP_NAMES = "TrustedAppNames";
	private static final String KEY_TRUSTED_APP_PACKAGES = "TrustedAppPackages";
	public static final String OLD_REGISTRATION_ID = "CurrentRegistrationID";
	private static final String ORIGINAL_APP_NAMES = "ORIGINAL_APP_NAMES";
	private static final String PERMISSION_POLICY_AUTO_DENY = "PERMISSION_POLICY_AUTO_DENY";
	private static final String PERMISSION_POLICY_AUTO_GRANT = "PERMISSION_POLICY_AUTO_GRANT";
	private static final String PERMISSION_POLICY_PROMPT = "PERMISSION_POLICY_PROMPT";
	/**
	 * Header and footer match the strings wrapInPlist writes inline around a payload.
	 */
	private static final String PLIST_FOOTER = "</plist>";
	private static final String PLIST_HEADER = "<plist version=\"1.0\">";
	private static final String REG_ID = "RegistrationID";
	private static final String RESPONSE_FAIL = "failure";
	public static final String RESPONSE_MSG = "response_message";
	public static final String RESPONSE_RESULT = "response_result";
	public static final String RESPONSE_RESULT_FAILED = "failed";
	public static final String RESPONSE_RESULT_OK = "success";
	private static final String SECURE_PERMISSION_ENTERPRISE_EMAIL = "com.fennovo.admin.SECURE_ENTERPRISE_EMAIL";
	private static final String SIMPLE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String STATUS = "Status";
	private static final String UPDATED_PAYLOAD = "UpdatedPayload";
	public static final String UPDATED_REGISTRATION_ID = "UpdatedRegistrationID";

	/**
	 * Log tag; many methods below pass the literal "Common" instead, which is the same value.
	 */
	private static final String TAG = "Common";
	/**
	 * Set by showAlertDialog each time it builds a dialog. The OK listener reads this field when
	 * clicked rather than keeping its own dialog, so it dismisses whichever dialog the field holds
	 * at that moment.
	 */
	private static AlertDialog alertDialog;
	/**
	 * Lookup table for getFileMd5: an index from 0 to 15 gives the matching lowercase hex
	 * character.
	 */
	private static char[] hexDigits = "0123456789abcdef".toCharArray();
	
	//Error handling
	public static final String KEY_ERROR_MSG = "ERROR_MSG";

	/**
	 * Wakes up threads waiting on the kiosk key object, shows the connection error on the
	 * main thread and reports the error status.
	 */
	static void handleRequestFailure(Context context) {
		// Waiting threads are released first so a thread blocked in getKeyObject.wait() resumes
		// even though no key arrived. notifyAll must be called while holding the object's monitor,
		// otherwise it throws IllegalMonitorStateException.
		synchronized (KioskDetails.getKeyObject) {
			Log.i(TAG, "Notifying the getKey Object");
			KioskDetails.getKeyObject.notifyAll();
		}
		// Posting to the main looper runs the error UI on the UI thread whichever thread calls
		// this method; ConnectionErrorTask receives the caller's context.
		new Handler(context.getApplicationContext().getMainLooper()).post(new ConnectionErrorTask(context));
		// "ConnectionError" is the same text getDeviceKeys stores as the token-used reason when a
		// response reports failure.
		new StatusReporter(context).reportStatus("ConnectionError");
	}

	/**
	 * True for null, empty and whitespace-only text: "  \t" trims to length 0. Non-ASCII spaces
	 * above U+0020 are not removed by trim, so such a string counts as not blank.
	 */
	public static boolean isNullOrBlank(String str) {
		return (str == null || str.trim().length() == 0);
	}

	public static String getSystemProperty(String key) {
		BufferedReader reader = null;
		try {
			// Runs the getprop shell command and reads only the first line of its output. The key
			// is appended to the command text as is, so callers pass a plain property name.
			Process process = Runtime.getRuntime().exec("getprop " + key);
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
			// readLine returns null when the command writes nothing, so a caller gets null both
			// for empty output and for the IOException path below.
			String result = reader.readLine();
			return result;
		} catch (IOException e) {
			AppLogger.error(TAG, "Unable to read sysprop " + key + " " + e.getMessage());
			return null;
		} finally {
			// Closing the reader also closes the process's input stream; a failure there is only
			// logged and does not change the returned value.
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				AppLogger.error(TAG, "Exception while closing InputStream" + e.getMessage());
			}
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
		// A network that is still connecting counts as connected, so true does not mean traffic
		// can flow yet; checkInternetConnectivity is the call that actually contacts the server.
		boolean status = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		return status;
	}

	public static String extractHostName(String icdpuri) {
		// The sentinel "NSY", compared ignoring case, is turned into the literal "Not Found"
		// instead of being parsed.
		if ("NSY".equalsIgnoreCase(icdpuri)) {
			icdpuri = "Not Found";
		} else {
			int pos = icdpuri.indexOf('/', icdpuri.indexOf("//") + 2);
			if (pos > 0) {
				icdpuri = icdpuri.substring(0, pos).trim();
			}
		}
		return icdpuri;
	}

	/**
	 * Formats a byte count with decimal (1000 based) unit prefixes.
	 */
	@SuppressLint("DefaultLocale")
	public static String formatByteSize(long bytes) {
		String formatted;
		// Anything under 1000, negative values included, is printed as whole bytes: 999 gives "999
		// B".
		if (bytes < 1000L) {
			formatted = bytes + " B";
		} else {
			// exponent is the whole part of log base 1000 of bytes and picks the prefix from
			// "KMGTPE" at exponent - 1. Example: 1,536,000 gives exponent 2, prefix M, and 1536000
			// / 1000^2 = 1.536, printed "1.5 MB". String.format uses the default locale, so some
			// locales print a decimal comma.
			int exponent = (int) (Math.log(bytes) / Math.log(1000.0));
			String prefix = "" + "KMGTPE".charAt(exponent - 1);
			formatted = String.format("%.1f %sB", Double.valueOf(bytes / Math.pow(1000.0, exponent)), prefix);
		}
		return formatted;
	}

	public static void showNoConnectionDialog(final Context context) {
		AppLogger.info(TAG, "Showing no connection dialog");
		// builder.show() needs a context that can host a window, such as an activity; the dialog
		// is not stored anywhere, so it cannot be dismissed from outside.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setMessage(R.string.net_connection_msg);
        builder.setTitle(R.string.net_connection_title);
        builder.setPositiveButton(R.string.net_connection_opt_settings, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                // FLAG_ACTIVITY_NEW_TASK lets the wireless settings screen start even when the
                // context is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        
        // Both Cancel and the back key just close the dialog; the empty listeners do nothing else.
        builder.setNegativeButton(R.string.net_connection_opt_cancel, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
            }
        });
        
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public final void onCancel(DialogInterface dialog) {
            }
        });
        builder.show();
	}

	/**
	 * Checks it's external storage mounted or not.
	 * 
	 * @return True if it's external storage else false.
	 */
	public static boolean isExternalStorageMounted() {
		// MEDIA_MOUNTED means readable and writable; a read-only mount reports
		// MEDIA_MOUNTED_READ_ONLY and gives false here.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static void sendMessageToSafe(Context context, String msgType, String action, Parcelable payload) {
		// A null payload stops the call before the device check, so no broadcast is sent and only
		// this line is logged.
		if(payload==null){
			AppLogger.info(TAG, "Minimum required params is/are null. Can't send this message to SAFE application");
			return;
		}
		DeviceInfo deviceInfo = new DeviceInfo(context);
		// Only devices whose DeviceInfo flag is set get the broadcast; on every other device the
		// call is a logged no-op.
		if(!deviceInfo.isSafeFlagSet()){
			AppLogger.info(TAG, "This device is not under SAFE. Ignoring this command...");
			return;
		}
		AppLogger.info(TAG, "Sending Intent to SAFE Application whose messageType is "+msgType
				+"  and the message action is "+action);		
		Intent intent =new Intent();
		intent.setAction("com.fennovo.admin.SECURE_ENTERPRISE_INTENT");
		// getManufacturer reduces two known brand names to short lowercase forms and otherwise
		// returns Build.MANUFACTURER unchanged; the result is spliced into both the package and
		// the receiver class name. If it were null the intent would have no component and would go
		// to any receiver of the action holding the permission.
		String manufacturer = getManufacturer();
		if(manufacturer!=null){
			intent.setClassName("com.fennovo.android."+manufacturer, "com.fennovo.android."+manufacturer+".receiver.ProfileReceiver");
			AppLogger.info(TAG, "package: "+"com.fennovo.android."+manufacturer+" class: "+"com.fennovo.android."+manufacturer+".receiver.ProfileReceiver");
		}
		else{
			AppLogger.info(TAG, "Manufacturer is null");
		}				
		intent.putExtra("msg_type", msgType);
		intent.putExtra("action_on_msg", action);
		intent.putExtra("payload_data", payload);
		// The second argument is a receiver permission: only apps that hold it can receive the
		// broadcast. Using the application context lets callers pass any Context, including a
		// service's.
		context.getApplicationContext().sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");		
	} 
	
	public static void sendMapMessageToSafe(Context context, String msgType, String action, HashMap<String,Object> payload) {
		// Unlike the parcelable variant there is no payload check, so a null map is simply not
		// attached.
		DeviceInfo deviceInfo = new DeviceInfo(context);
		if(!deviceInfo.isSafeFlagSet()){
			AppLogger.info(TAG, "This device is not under SAFE. Ignoring this command...");
			return;
		}
		AppLogger.info(TAG, "Sending Intent to SAFE Application whose messageType is "+msgType
				+"  and the message action is "+action);		
		Intent intent =new Intent();
		intent.setAction("com.fennovo.admin.SECURE_ENTERPRISE_INTENT");
		String manufacturer = getManufacturer();
		if(manufacturer!=null){
			intent.setClassName("com.fennovo.android."+manufacturer, "com.fennovo.android."+manufacturer+".receiver.ProfileReceiver");
			AppLogger.info(TAG, "package: "+"com.fennovo.android."+manufacturer+" class: "+"com.fennovo.android."+manufacturer+".receiver.ProfileReceiver");
		}
		else{
			AppLogger.info(TAG, "Manufacturer is null");
		}		
		// The delta map is attached only for an add of a restriction message; every other
		// combination sends just the type and action. A null msgType skips the test, but a
		// matching type with a null action throws NullPointerException.
		if("msg_restriction".equalsIgnoreCase(msgType) && action.equalsIgnoreCase("action_add")) {
			// HashMap travels as a Serializable extra, so every value placed in it must be
			// serializable or the send fails while the intent is being written.
			intent.putExtra("delta_map", payload);
		}
		intent.putExtra("msg_type", msgType);
		intent.putExtra("action_on_msg", action);	
		context.getApplicationContext().sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");		
	}
	
	public static void sendCertificateMessageToSafe(Context context, String msgType, String action,
			Parcelable payload, String certName,String certPayload, String certPassword) {
		if(payload==null){
			AppLogger.info(TAG, "Minimum required params are null. Can't send this message to SAFE application");
			return;
		}
		DeviceInfo deviceInfo = new DeviceInfo(context);
		if(!deviceInfo.isSafeFlagSet()){
			AppLogger.info(TAG, "This device is not under SAFE. Ignoring this command...");
			return;
		}
		AppLogger.info(TAG, "Sending Intent to SAFE Application");		
		Intent intent =new Intent();
		intent.setAction("com.fennovo.admin.SECURE_ENTERPRISE_INTENT");
		String manufacturer = getManufacturer();
		if(manufacturer!=null){
			intent.setClassName("com.fennovo.android."+manufacturer, "com.fennovo.android."+manufacturer+".receiver.ProfileReceiver");
			AppLogger.info(TAG, "package: "+"com.fennovo.android."+manufacturer+" class: "+"com.fennovo.android."+manufacturer+".receiver.ProfileReceiver");
		}
		else{
			AppLogger.info(TAG, "Manufacturer is null");
		}				
		// File name, certificate data and password travel as plain string extras next to the
		// parcelable; only holders of the enterprise permission receive them.
		intent.putExtra("msg_type", msgType);
		intent.putExtra("action_on_msg", action);
		intent.putExtra("payload_data", payload);
		intent.putExtra("certificate_file_name", certName);
		intent.putExtra("certificate_payload_data", certPayload);
		intent.putExtra("certificate_password", certPassword);
		context.getApplicationContext().sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");		
	}
	
	public static void broadcastEmailAccountPayload(Context context, String accountPayload) throws MdmException
	{
		if(context == null)
		{
			AppLogger.error(TAG, "Context is null, cannot broadcast payload to 1MEE Sync");
			throw new MdmException("Context is null, cannot broadcast payload to 1MEE Sync");
		}
		
		// !isNotEmpty rejects both null and "", while text made only of spaces passes.
		if(!StringUtils.isNotEmpty(accountPayload))
		{
			
			AppLogger.error(TAG, "Account payload is null, cannot broadcast payload to 1MEE Sync");
			throw new MdmException("Account payload is null, cannot broadcast payload to 1MEE Sync");
		}

		// hasManagedApplication checks the database's switch-app list, not install state. A listed
		// app is reached by starting the workspace delegator activity, which receives the target
		// action, package and class in the key_extra_info bundle plus the payload as an extra.
		boolean hasManagedApplication = hasManagedApplication(context, "com.fennovo.eas.mob.ui.activity");
		if(hasManagedApplication)
		{
			AppLogger.debug(TAG, "1MEE Sync is workspace app, so sending broadcast to workspace");

			/** Targeted App Launch Info **/
			Bundle bundle = new Bundle();
			bundle.putString(KEY_TARGET_ACTION, "com.fennovo.admin.SECURE_ENTERPRISE_EMAIL_INTENT");
			bundle.putString(KEY_PACKAGE_NAME, "com.fennovo.eas.mob.ui.activity");
			bundle.putString(KEY_TARGET_CLASS_NAME, "com.fennovo.eas.mob.ui.activity.OneMobBCReceiver");
			// false here, whereas launchDavSync passes true when its target is an activity to
			// open.
			bundle.putBoolean(KEY_LAUNCH_FLAG, false);

			Intent runtimeIntent = new Intent();
			runtimeIntent.setClassName("com.android.appwrapping.workspace", "com.android.appwrapping.workspace.ui.ProfileDelegatorActivity");
			runtimeIntent.putExtra(KEY_INTENT_EXTRA_ENTERPRISE_EMAIL, accountPayload);
			runtimeIntent.putExtra(KEY_EXTRA_INFO, bundle);
			// NEW_TASK is required because the activity is started from the application context,
			// which has no task of its own.
			runtimeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			context.getApplicationContext().startActivity(runtimeIntent);
		}
		else
		{
			AppLogger.debug(TAG, "Broadcasting payload to 1MEE Sync app");
			Intent intent = new Intent();
			intent.setAction("com.fennovo.admin.SECURE_ENTERPRISE_EMAIL_INTENT");
			intent.setClassName("com.fennovo.eas.mob.ui.activity", "com.fennovo.eas.mob.ui.activity.OneMobBCReceiver");
			intent.putExtra(KEY_INTENT_EXTRA_ENTERPRISE_EMAIL, accountPayload);
			// The direct broadcast is limited to receivers holding the secure email permission.
			context.getApplicationContext().sendBroadcast(intent, SECURE_PERMISSION_ENTERPRISE_EMAIL);		
		}
	}
	
	public static void sendEmailAccountPayload(Context context, String accountPayload) throws MdmException
	{
		if(context == null)
		{
			AppLogger.error(TAG, "Context is null, cannot broadcast payload to 1MEE Sync");
			throw new MdmException("Context is null, cannot broadcast payload to 1MEE Sync");
		}
		
		if(!StringUtils.isNotEmpty(accountPayload))
		{
			
			AppLogger.error(TAG, "Account payload is null, cannot broadcast payload to 1MEE Sync");
			throw new MdmException("Account payload is null, cannot broadcast payload to 1MEE Sync");
		}
		
		// Same checks as broadcastEmailAccountPayload but always broadcasts directly to the
		// receiver, never through the workspace delegator.
		AppLogger.debug(TAG, "Broadcasting payload to 1MEE Sync app");
		Intent intent = new Intent();
		intent.setAction("com.fennovo.admin.SECURE_ENTERPRISE_EMAIL_INTENT");
		intent.setClassName("com.fennovo.eas.mob.ui.activity", "com.fennovo.eas.mob.ui.activity.OneMobBCReceiver");
		intent.putExtra(KEY_INTENT_EXTRA_ENTERPRISE_EMAIL, accountPayload);
		context.getApplicationContext().sendBroadcast(intent, SECURE_PERMISSION_ENTERPRISE_EMAIL);		
	}

	public static void broadcastMailAccountId(Context context, int accountId) throws MdmException
	{
		if(context == null)
		{
			AppLogger.error(TAG, "Context is null, cannot broadcast payload to 1MEE");
			throw new MdmException("Context is null, cannot broadcast payload to 1MEE");
		}
		
		// Zero is the only id rejected; negative ids pass on to the broadcast.
		if(accountId == 0)
		{
			
			AppLogger.error(TAG, "Invalid account ID, cannot broadcast to 1MEE");
			throw new MdmException("Account payload is null, cannot broadcast payload to 1MEE");
		}

		int oMailVersionCode = new PackageInfoHelper(context).getAppVersionCode("com.fennovo.android.mail");
		// Version code 4 or lower selects the older layout: the id goes as a top-level extra and
		// the direct broadcast carries no permission. Newer versions read the id and an
		// enforced_pin flag from the key_extra_info bundle.
		boolean isPreviousVersion = (oMailVersionCode <= 4)?true:false;
		
		// The managed-status check runs before routing, so an unmanaged app throws even when it
		// appears in the switch-app list.
		String oneMmailApplicationStatus = DatabaseManager.getInstance(context).getApplicationStatus("com.fennovo.android.mail");
		if(!ApplicationInstaller.AppInstallStatus.MANAGED.label.equals(oneMmailApplicationStatus))
		{
			AppLogger.error(TAG, "1MEE app is not managed, please contact your administrator.");
			throw new MdmException("1MEE app is not managed, please contact your administrator.");
		}

		boolean hasManagedApplication = hasManagedApplication(context, "com.fennovo.android.mail");
		if(hasManagedApplication)
		{
			AppLogger.debug(TAG, "1MEE is workspace app, so sending broadcast to workspace");

			/** Targeted App Launch Info **/
			Bundle bundle = new Bundle();
			bundle.putString(KEY_TARGET_ACTION, "com.fennovo.admin.SECURE_ENTERPRISE_EMAIL_INTENT");
			bundle.putString(KEY_PACKAGE_NAME, "com.fennovo.android.mail");
			bundle.putString(KEY_TARGET_CLASS_NAME, "com.fennovo.android.mail.receivers.FennoVoReceiver");
			bundle.putBoolean(KEY_LAUNCH_FLAG, false);

			// On the workspace route newer versions get enforced_pin false, while the direct route
			// below sends true; the delegator bundle also carries the target action, package and
			// class.
			if(!isPreviousVersion) {
				bundle.putBoolean(KEY_INTENT_EXTRA_ENFORCED_PIN, false);
				bundle.putInt(KEY_INTENT_EXTRA_ENTERPRISE_EMAIL, accountId);
			}

			Intent runtimeIntent = new Intent();
			runtimeIntent.setClassName("com.android.appwrapping.workspace", "com.android.appwrapping.workspace.ui.ProfileDelegatorActivity");
			runtimeIntent.putExtra(KEY_EXTRA_INFO, bundle);
			if(isPreviousVersion)
				runtimeIntent.putExtra(KEY_INTENT_EXTRA_ENTERPRISE_EMAIL, accountId);
			
			runtimeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.getApplicationContext().startActivity(runtimeIntent);
		}
		else
		{
			AppLogger.debug(TAG, "Broadcasting payload to 1MEE app");
			Intent intent = new Intent();
			intent.setAction("com.fennovo.admin.SECURE_ENTERPRISE_EMAIL_INTENT");
			intent.setComponent(new ComponentName("com.fennovo.android.mail", "com.fennovo.android.mail.receivers.FennoVoReceiver"));
			// Older versions get an unrestricted broadcast; newer ones require the secure email
			// permission to receive it.
			if(isPreviousVersion) {
				intent.putExtra(KEY_INTENT_EXTRA_ENTERPRISE_EMAIL, accountId);
				context.getApplicationContext().sendBroadcast(intent);
			} else {
				Bundle data = new Bundle();
				data.putInt(KEY_INTENT_EXTRA_ENTERPRISE_EMAIL, accountId);
				data.putBoolean(KEY_INTENT_EXTRA_ENFORCED_PIN, true);
				intent.putExtra(KEY_EXTRA_INFO, data);
				context.getApplicationContext().sendBroadcast(intent, SECURE_PERMISSION_ENTERPRISE_EMAIL);
			}		
		}
	}
	
	public static void sendAccountIdToOneMSync(Context context, int accountId) throws MdmException
	{
		if(context == null)
		{
			AppLogger.error(TAG, "Context is null, cannot broadcast payload to 1MEE");
			throw new MdmException("Context is null, cannot broadcast payload to 1MEE");
		}
		
		if(accountId == 0)
		{
			
			AppLogger.error(TAG, "Invalid account ID, cannot broadcast to 1MEE");
			throw new MdmException("Account payload is null, cannot broadcast payload to 1MEE");
		}
		
		String oneMsyncApplicationStatus = DatabaseManager.getInstance(context).getApplicationStatus("com.fennovo.android.onemsync");
		// Throws for any status other than the MANAGED label, including a missing entry.
		if(!ApplicationInstaller.AppInstallStatus.MANAGED.label.equals(oneMsyncApplicationStatus))
		{
			AppLogger.error(TAG, "1MEE app is not managed, please contact your administrator.");
			throw new MdmException("1MEE app is not managed, please contact your administrator.");
		}

		boolean hasManagedApplication = hasManagedApplication(context, "com.fennovo.android.onemsync");
		// Only the non-workspace case sends anything; if the sync app is in the switch-app list
		// the method returns quietly after passing every check.
		if(!hasManagedApplication)
		{
			AppLogger.debug(TAG, "Broadcasting payload to OneMSync app");
			Intent intent = new Intent();
			intent.setAction("com.fennovo.android.OneMsync_CONFIGURE_ACCOUNT");
			intent.setComponent(new ComponentName("com.fennovo.android.onemsync", "com.fennovo.android.onemsync.exchange.receiver.FennoVoReceiver"));
			Bundle data = new Bundle();
			data.putInt(KEY_INTENT_EXTRA_ENTERPRISE_EMAIL, accountId);
			data.putBoolean(KEY_INTENT_EXTRA_ENFORCED_PIN, true);
			intent.putExtra(KEY_EXTRA_INFO, data);
			context.getApplicationContext().sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");
		}
	}

    public static void sendWorkspaceSwitchBroadcast(Context context, Boolean mode) {
        // Installation is checked through the application instance, while the version lookup below
        // uses the caller's context.
        PackageInfoHelper packageInfoHelper = new PackageInfoHelper(MainApplication.getInstance());
		if (packageInfoHelper.isPackageInstalled("com.fennovo.android.mail")) {
	        Intent broadcast = new Intent();
	        broadcast.setAction("com.fennovo.agent.SWITCH_WORKSAPCE_FLAG");
	
	        ComponentName receiver;
	        receiver = new ComponentName("com.fennovo.android.mail",
	                "com.fennovo.android.mail.receivers.FennoVoReceiver");
	
	        broadcast.setComponent(receiver);
	        // mode is a Boolean object, so Java picks the Serializable overload of putExtra; a
	        // null mode is stored as a null extra.
	        broadcast.putExtra("workspace_flag", mode);
	
	        PackageInfoHelper helper = new PackageInfoHelper(context);
	        int versionCode = helper.getAppVersionCode("com.fennovo.android.mail");
	        // Version code 4 or lower gets an unrestricted broadcast; newer versions only receive
	        // it with the secure email permission.
	        if (versionCode <= 4) { //version <= 4 in 1mee
	        	context.getApplicationContext().sendBroadcast(broadcast);
	        } else {
	        	context.getApplicationContext().sendBroadcast(broadcast, "com.fennovo.admin.SECURE_ENTERPRISE_EMAIL");	
	        }
		} else {
			AppLogger.info("Common", "1MEE app not installed, not sending broadcast");
		}
    }
    
    public static void removeEmailAccount(Context context, EmailConfig payload)
            throws MdmException {
        if (context == null) {
            AppLogger.error(TAG, "Context is null, cannot broadcast payload to 1MEE");
            String error = "Context is null, cannot broadcast payload to 1MEE";
            throw new MdmException(error);
        } else if (payload == null) {
            AppLogger.error(TAG, "Account payload is null, cannot broadcast payload to 1MEE");
            String error = "Account payload is null, cannot broadcast payload to 1MEE";
            throw new MdmException(error);
        } else {
            AppLogger.info(TAG, "Sending Intent to 1MEE app to remove ["+payload.getEmailAddress()+"] , Account.");
            Intent broadcast = new Intent();
            broadcast.setAction("com.fennovo.agent.REMOVE_EMAIL_ACCOUNT");
            ComponentName receiver;
            receiver = new ComponentName("com.fennovo.android.mail",
                    "com.fennovo.android.mail.receivers.FennoVoReceiver");

            broadcast.setComponent(receiver);
            // The receiver identifies the account to remove only by its email address.
            broadcast.putExtra("EMAIL_ADDRESS", payload.getEmailAddress());
            
            PackageInfoHelper packageInfoHelper = new PackageInfoHelper(context);
            int versionCode = packageInfoHelper.getAppVersionCode("com.fennovo.android.mail");
        	// Same version split as sendWorkspaceSwitchBroadcast: 4 or lower unrestricted, newer
        	// requires the secure email permission.
        	if (versionCode <= 4) { //version <= 4 in 1mee
        		context.getApplicationContext().sendBroadcast(broadcast);
        	} else {
        		context.getApplicationContext().sendBroadcast(broadcast, "com.fennovo.admin.SECURE_ENTERPRISE_EMAIL");	
        	}
        }
    }

    public static void removeExchangeAccount(Context context, ExchangeConfig payload)
            throws MdmException {
        if (context == null) {
            AppLogger.error(TAG, "Context is null, cannot broadcast payload to 1MEE");
            String error = "Context is null, cannot broadcast payload to 1MEE";
            throw new MdmException(error);
        } else if (payload == null) {
            AppLogger.error(TAG, "Account payload is null, cannot broadcast payload to 1MEE");
            String error = "Account payload is null, cannot broadcast payload to 1MEE";
            throw new MdmException(error);
        } else {
            AppLogger.info(TAG, "Sending Intent to OneMSync app to remove [" +
                    payload.getEmailAddress() + "] , Account.");
            Intent broadcast = new Intent();
            broadcast.setAction("com.fennovo.onemsync.REMOVE_EXCHANGE_ACCOUNT");
            ComponentName receiver;
            receiver = new ComponentName("com.fennovo.android.onemsync",
                    "com.fennovo.android.onemsync.exchange.receiver.FennoVoReceiver");
            broadcast.setComponent(receiver);
            broadcast.putExtra("EMAIL_ADDRESS", payload.getEmailAddress());

            // No version split here: removal always requires the enterprise permission, unlike the
            // mail account removal path.
            context.getApplicationContext().sendBroadcast(broadcast,
                    "com.fennovo.admin.SECURE_ENTERPRISE");
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void sendKioskPayload(Context context, String msgType, String action, KioskPayload payload) {
        // A null payload is only logged; nothing is broadcast and the payload is not modified.
        if (payload == null ) {
            AppLogger.debug(TAG, "Minimum required params are null. Can't send this message to SecureLauncher application");
        } else {
            Intent intent = new Intent();
            intent.setAction("com.fennovo.admin.SECURE_ENTERPRISE_INTENT");
            intent.setClassName("com.fennovo.onemkiosk", "com.fennovo.onemkiosk.receiver.KioskDataReceiver");
            intent.putExtra("msg_type", msgType);
            intent.putExtra("action_on_msg", action);
            // Defaults to the JSON list format; the branch for kiosk versions below 14 overwrites
            // this extra with false. The constant is declared further down, which is fine for a
            // static field.
            intent.putExtra(IID_APP_INFO_JSON_FORMAT, true); //version 14 or later use this format
            //Cleanup the payload String so it doesn't include extra "" (double quotes)
            Gson gson = new Gson();
            // TypeToken keeps the ArrayList<String> element type at runtime so Gson can read a
            // JSON array of strings.
            Type listType = new TypeToken<ArrayList<String>>() {}.getType();
            // Reading and rewriting through Gson gives the original names back as a compact JSON
            // array, e.g. ["A","B"]. A null source makes fromJson return null and toJson then
            // writes the text "null".
            ArrayList<String> tempNameList = gson.fromJson(payload.getOriginalAppNameForKiosk(), listType);
            String originalAppNames= gson.toJson(tempNameList);
        	PackageInfoHelper helper = new PackageInfoHelper(context);
        	int versionCode = helper.getAppVersionCode("com.fennovo.onemkiosk");
        	// For kiosk versions below 14 the JSON lists become comma-joined text: ["Mail","Maps"]
        	// becomes "Mail,Maps,". The pattern " ,$" removes a final comma only when a space
        	// precedes it.
        	if (versionCode < 14) { //version below v14
                ArrayList<String> appNames = gson.fromJson(payload.getAppNameForKiosk(), listType);
                ArrayList<String> appPackNames = gson.fromJson(payload.getAppIdentifierForKiosk(), listType);
                String humanReadableNames = "";
                String packageNames = "";
                for(String name: appNames) {
                    humanReadableNames += name + ",";
                }
                for(String name: appPackNames) {
                    packageNames += name + ",";
                }
                humanReadableNames = humanReadableNames.replaceAll(" ,$", "");
                packageNames = packageNames.replaceAll(" ,$", "");
                // The payload object is changed in place, so the caller's KioskPayload keeps the
                // comma-joined values after this call.
                payload.setAppNameForKiosk(humanReadableNames);
                payload.setAppIdentifierForKiosk(packageNames);
                intent.putExtra(IID_APP_INFO_JSON_FORMAT, false); //version less than 14 use text format
            }
            AppLogger.debug(TAG, "Sending Intent to SecureLauncher Application");
            intent.putExtra("ORIGINAL_APP_NAMES",originalAppNames);

        	// Parcelable layout by kiosk version: 20 and above V3, 19 V2, 15 to 18 V1, below 15
        	// the base form. Example: version 16 fails the first two tests and gets
        	// getParcelableV1.
        	if (versionCode >= 20) { //version >= v20
                intent.putExtra("payload_data", payload.getParcelableV3());
        	} else if (versionCode >= 19) {
                intent.putExtra("payload_data", payload.getParcelableV2());
            } else if (versionCode >= 15) { //version >= v15
                intent.putExtra("payload_data", payload.getParcelableV1());
            } else {
                intent.putExtra("payload_data", payload.getParcelable());
            }

            // Hand the kiosk app the wallpaper as a readable uri
            Uri u = Uri.parse(payload.getWallpaper());
            AppLogger.info(TAG, "Setting EXTRA_STREAM for file: " + u.getPath());
            intent.putExtra(Intent.EXTRA_STREAM, u);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.getApplicationContext().sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");

        }
    }

    /**
     * Sends a message to Kiosk app that requires no payload params. To activate or deactivate it for example.
     * @param context App context.
     * @param msgType Message type.
     * @param action Identifies the action to take.
     */
    public static void sendKioskMessage(Context context, String msgType, String action) {
        // No payload or version handling: the message type and action alone tell the kiosk app
        // what to do, which suits simple on/off messages.
        AppLogger.debug(TAG, "Sending Intent to SecureLauncher Application");
        Intent intent = new Intent();
        intent.setAction("com.fennovo.admin.SECURE_ENTERPRISE_INTENT");
        intent.setClassName("com.fennovo.onemkiosk", "com.fennovo.onemkiosk.receiver.KioskDataReceiver");
        intent.putExtra("msg_type", msgType);
        intent.putExtra("action_on_msg", action);
        context.getApplicationContext().sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");
    }


    /**
     * Boolean extra telling the kiosk app whether its app lists are JSON arrays (true) or
     * comma-joined text (false); set in sendKioskPayload.
     */
    private static final String IID_APP_INFO_JSON_FORMAT = "id_app_info_json_format";

    public static boolean isEnabled() {
        // Constant result with no condition behind it.
        return true;
    }

    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;

        // Lowercasing with Locale.US keeps the match stable in locales such as Turkish, where "I"
        // lowercases to a dotless i. Any string containing one of the two substrings is reduced to
        // it; other values come back exactly as Build reports them, mixed case included.
        if (Build.MANUFACTURER.toLowerCase(Locale.US).contains("samsung")) {
            manufacturer = "samsung";
        } else if (Build.MANUFACTURER.toLowerCase(Locale.US).contains("htc")) {
            manufacturer = "htc";
        }

        return manufacturer;
    }

    public static String wrapInPlist(String thePayload) {
        // No XML declaration or escaping is added: "<dict/>" becomes "<plist
        // version="1.0"><dict/></plist>"; null stays null.
        if (thePayload != null) {
            String validPList;

            validPList = "<plist version=\"1.0\">" + thePayload + "</plist>";

            return validPList;
        } else {
            return null;
        }
    }

    public static boolean isLargeScreen(Context context) {
        // Masks out the size bits and compares them: LARGE and XLARGE give true, SMALL and NORMAL
        // false, and an undefined size (0) also false.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void removeEdmAdmin(Context context) {
        AppLogger.debug(TAG, "Broadcasting intent to remove EDM Admin.");
        Intent intent = new Intent("fennovo.intent.action.EDM_ADMIN_REMOVE");

        // The manufacturer name picks the plugin package; the broadcast is sent even without a
        // component, limited then only by the permission.
        String manufacturer = getManufacturer();
        if (manufacturer != null) {
            AppLogger.debug(TAG,  "package: com.fennovo.android." + manufacturer
                    + " class: com.fennovo.android." + manufacturer
                    + ".receiver.EDMAdminRemoveReceiver");
            // The manufacturer name picks the target package, so "samsung" addresses
            // com.fennovo.android.samsung and its EDMAdminRemoveReceiver.
            intent.setClassName("com.fennovo.android." + manufacturer,
                    "com.fennovo.android." + manufacturer
                            + ".receiver.EDMAdminRemoveReceiver");
        } else {
            AppLogger.debug(TAG,"Manufacturer is null");
        }
        context.getApplicationContext().sendBroadcast(intent,
                "com.fennovo.admin.SECURE_ENTERPRISE");
        // The static enterprise-wipe flag is cleared as soon as the broadcast is sent; the
        // receiver's result is not awaited.
        DeviceWipeHandler.isEnterpriseWipeCommand = false;
    }

    public static String readStreamToString(InputStream inputStream) {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            // readLine drops line terminators and lines are appended with no separator, so "a\nb"
            // comes back as "ab". An IOException during reading is logged and the text read so far
            // is returned.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            AppLogger.error(TAG, "Input output exception", e);
        } finally {
            // Closing the reader also closes the caller's input stream.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    AppLogger.error(TAG, "Input output exception", e);
                }
            }
        }
        return builder.toString();
    }
    /**
     * A quick way to split serialized fields (in a string) into
     * a tokenized array of strings.
     *
     * @param value Comma-delimited set of items as a string.
     */
    public static String[] splitByComma(final String value) {
        // String.split drops trailing empty strings: "a,,b," gives [a, "", b]; a null value throws
        // NullPointerException.
        return value.split(",");
    }
    
    
	public static long getCurrentTimeMillis() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		Date dt = new Date();
		AppLogger.debug("Common","currnt time:"+sdf.format(dt));
		// The time of day is formatted and parsed again without a date, so the result is
		// milliseconds since midnight of the epoch day in the default zone, not
		// System.currentTimeMillis(). Example: at 09:30:00 in a UTC zone it returns 34,200,000.
		long currTime=parseTimeToMillis(sdf.format(dt));
		AppLogger.debug("Common","currnt time in millis:"+currTime);
		return currTime;
	}
    
    public static long parseTimeToMillis(String timeToParse)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date date = null;
        try {
            // Only HH:mm:ss is parsed, so the value is an offset from midnight of the epoch day in
            // the default time zone: "00:01:00" gives 60,000 in a UTC zone but -7,140,000 in a
            // UTC+2 zone.
            date = sdf.parse(timeToParse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }
    
    /**
     * EEEE gives the full weekday name in the default locale, so the text is localised rather than
     * a fixed English word.
     */
    public static String getCurrentDayName(){
        //Create a new SimpleDateFormat
        SimpleDateFormat simpleDate =  new SimpleDateFormat("EEEE");
        //Use the SimpleDateFormat to print out the day name for the current time
        String currentDate = simpleDate.format(Calendar.getInstance().getTime());
        Log.d(TAG,"Day: "+ currentDate);
        return currentDate;
    }

	public static void scheduleOfflinePoll(Context context, long time, int pendingIntentID) {    	
    	
    	AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	Intent intent = new Intent(context, PollIntentService.class);
    	intent.setAction("com.fennovo.agent.offline_mode");
    	intent.putExtra("OfflineInterval", time);
    	// FLAG_CANCEL_CURRENT replaces any pending intent with the same request code, so each
    	// pendingIntentID keeps at most one outstanding poll; different ids schedule independent
    	// polls.
    	PendingIntent pendingIntent = PendingIntent.getService(context, pendingIntentID, intent, PendingIntent.FLAG_CANCEL_CURRENT);//create a new pending intent
    	if (pendingIntent != null) {
    		if (alarmManager == null) {
    			AppLogger.debug(TAG, "Alarm manager is null ");
    		}
    		// RTC_WAKEUP fires at wall-clock now plus time and wakes the device; from API 19 set()
    		// is inexact and the system may defer it. Example: time 900,000 logs "15 minutes".
    		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, pendingIntent);       		
    		AppLogger.info(TAG, "PendingIntent created for "+time+" milliseconds, or "+(time/1000/60)+" minutes");
    	}
    }
    
    public static String getAppLabel(String PackageName) {
    	PackageManager packageManager = MainApplication.getAppContext().getPackageManager();
  	   	ApplicationInfo applicationInfo = null;
  	   	try {
  	       applicationInfo = packageManager.getApplicationInfo(PackageName, 0);
  	   	} catch (final PackageManager.NameNotFoundException e) {
  	   	}
  	   	// A missing package leaves applicationInfo null and yields the literal "(unknown)" instead
  	   	// of an exception.
  	   	final String applicationName = String.valueOf(applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
  		return applicationName;
    }
    

    public static ArrayList<String> findPackagesByLabel(String label) {
    	ArrayList<String> packages = new ArrayList<String>();
    	PackageManager pm = MainApplication.getAppContext().getPackageManager();
    	// Every installed package is loaded and labelled, so the cost grows with the number of
    	// apps.
    	List<PackageInfo> apps = pm.getInstalledPackages(PackageManager.GET_META_DATA);

        for (int i = 0; i < apps.size(); i++) {
            PackageInfo p = apps.get(i);
            String appLabel = p.applicationInfo.loadLabel(pm).toString();

            // All whitespace is removed from both labels before a case-insensitive compare, so "My
            // App" matches "myapp". Several packages can share a label and all of them are
            // returned; a null label matches nothing.
            appLabel = StringUtils.deleteWhitespace(appLabel);
            label = StringUtils.deleteWhitespace(label);
            if (appLabel.equalsIgnoreCase(label)) {
               packages.add(p.packageName);
            }
        }
        return packages;
    }
    
   
     
    public static void removeCalDavAccount(Context context,
    		CalDavPayload payload) throws MdmException {
    	
        if (context == null) {
            AppLogger.error(TAG, "Context is null, cannot broadcast payload to 1MEE");
            String error = "Context is null, cannot broadcast payload to 1MEE";
            throw new MdmException(error);
        } else if (payload == null) {
            AppLogger.error(TAG, "Account payload is null, cannot broadcast payload to 1MEE");
            String error = "Account payload is null, cannot broadcast payload to 1MEE";
            throw new MdmException(error);
        } else {
            AppLogger.info(TAG, "Broadcasting payload to DavSync app");
            Intent broadcast = new Intent();
            broadcast.setAction("com.fennovo.ACTION_REMOVE_CALDAV_ACCOUNT");
            ComponentName receiver;
            receiver = new ComponentName("com.fennovo.android.davsync",
            		"com.fennovo.android.davsync.receivers.AccountReceiver");
            broadcast.setComponent(receiver);
            // A fresh CalDavPayload only builds the parcelable from the given payload's fields;
            // the third argument is passed as null.
            CalDavPayload newPayload = new CalDavPayload();
            broadcast.putExtra("ACCOUNT_NAME",
            		newPayload.getParcelable(payload.getPrinicipleUrl(), payload.getUserName(), null,
                    		payload.getHostName(), payload.getAccountDescription(), payload.getSyncInterval(),
                    		payload.getHostPort(), payload.isUseSSL(), payload.isPreemptiveAuthentication()));
            
            context.getApplicationContext().sendBroadcast(broadcast,
                    "com.fennovo.admin.SECURE_ENTERPRISE");
        }
    }
    
    
    public static void removeCardDavAccount(Context context,
    		CardDavPayload payload) throws MdmException {
    	
        if (context == null) {
            AppLogger.error(TAG, "Context is null, cannot broadcast payload to 1MEE");
            String error = "Context is null, cannot broadcast payload to 1MEE";
            throw new MdmException(error);
        } else if (payload == null) {
            AppLogger.error(TAG, "Account payload is null, cannot broadcast payload to 1MEE");
            String error = "Account payload is null, cannot broadcast payload to 1MEE";
            throw new MdmException(error);
        } else {
        	 AppLogger.info(TAG, "Broadcasting payload to DavSync app");
             Intent broadcast = new Intent();
             broadcast.setAction("com.fennovo.ACTION_REMOVE_CARDDAV_ACCOUNT");
             ComponentName receiver;
             receiver = new ComponentName("com.fennovo.android.davsync",
             		"com.fennovo.android.davsync.receivers.AccountReceiver");
             broadcast.setComponent(receiver);
             // Mirrors removeCalDavAccount with the CardDAV action; both go to the same receiver
             // under the ACCOUNT_NAME extra.
             CardDavPayload newPayload = new CardDavPayload();
             broadcast.putExtra("ACCOUNT_NAME",
             		newPayload.getParcelable(payload.getPrinicipleUrl(), payload.getUserName(), null,
                     		payload.getHostName(), payload.getAccountDescription(), payload.getSyncInterval(),
                     		payload.getHostPort(), payload.isUseSSL(), payload.isPreemptiveAuthentication()));
             
             context.getApplicationContext().sendBroadcast(broadcast,
                     "com.fennovo.admin.SECURE_ENTERPRISE");
        }
    }
    
    public static void launchDavSync(Context context, int accId, boolean isCalDav) throws MdmException {
    	DatabaseManager mdmDatabaseMgr = DatabaseManager.getInstance(context);
    	// Organisation name and support email are read up front but are only sent to DAV app
    	// version 1 or lower.
    	String organizationName = mdmDatabaseMgr.getUserProfileValue("OrganizationName");
		String supportEmail = new DeviceStatusPrefs(context).getSupportEmail();
    	String status = mdmDatabaseMgr.getApplicationStatus("com.fennovo.android.davsync");
		// This check compares with MANAGED.title, while the other status checks in this class
		// compare with MANAGED.label; the route depends on which string getApplicationStatus
		// returns.
		if (ApplicationInstaller.AppInstallStatus.MANAGED.title.equals(status)) {
    	// check if DavSync is managed through workspace or not
			if (hasManagedApplication(context, "com.fennovo.android.davsync")) {
			   // Launch app as workspace app
				AppLogger.info(TAG, "DavSync is workspace app, so sending broadcast to workspace");
				Bundle bundle = new Bundle();
				bundle.putString(
						"key_target_action",
						"com.fennovo.agent.LAUNCH_DAVDROID");
				bundle.putString(
						"key_target_class_name",
						"com.fennovo.android.davsync.ui.MainActivity");
				bundle.putString("key_package_name",
						"com.fennovo.android.davsync");
				bundle.putBoolean("key_launch_flag",
						true);
		
				PackageInfoHelper helper = new PackageInfoHelper(context);
		        int versionCode = helper.getAppVersionCode("com.fennovo.android.davsync");
				// Above version 1 the delegator receives account id, type flag and target bundle,
				// and CLEAR_TASK together with NEW_TASK clears any existing delegator task first.
				// Version 1 or lower also gets organisation name and support email and keeps any
				// existing task.
				if(versionCode > 1) {
					Intent intent = new Intent();
					intent.setClassName(
							"com.android.appwrapping.workspace", 
							"com.android.appwrapping.workspace.ui.ProfileDelegatorActivity");
					intent.putExtra("account_id", accId);
					intent.putExtra("is_calDav", isCalDav);
					intent.putExtra(
							"key_extra_info", bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			   	    context.getApplicationContext().startActivity(intent);
					
				} else {
					Intent intent = new Intent();
					intent.setClassName("com.android.appwrapping.workspace",
                		"com.android.appwrapping.workspace.ui.ProfileDelegatorActivity");
                    intent.putExtra("account_id", accId);
                    intent.putExtra("is_calDav", isCalDav);
                    intent.putExtra("OrganizationName", organizationName);
                    intent.putExtra("SupportEmail", supportEmail);
                    intent.putExtra("key_extra_info", bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.getApplicationContext().startActivity(intent);
				}
			} else {
	    		// Launch App Directly
				AppLogger.info(TAG, "DavSync is not workspace app, directly launching davsync app");
				PackageInfoHelper helper = new PackageInfoHelper(context);
		        int versionCode = helper.getAppVersionCode("com.fennovo.android.davsync");
				// Direct launch: versions above 1 open ContactListActivity, version 1 or lower
				// open MainActivity with the organisation details. Both start from the caller's
				// context, so NEW_TASK is needed when that is not an activity.
				if(versionCode > 1) {
					Intent intent = new Intent();
					intent.setAction("com.fennovo.agent.LAUNCH_DAVDROID");
					intent.setClassName("com.fennovo.android.davsync",
							"com.fennovo.android.davsync.ui.ContactListActivity");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("account_id", accId);
					intent.putExtra("is_calDav", isCalDav);

					context.startActivity(intent);
				} else {
	    		Intent intent = new Intent();
	    		intent.setAction("com.fennovo.agent.LAUNCH_DAVDROID");
	    		intent.setClassName("com.fennovo.android.davsync",
	    				"com.fennovo.android.davsync.ui.MainActivity");
	    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		intent.putExtra("account_id", accId);
	    		intent.putExtra("is_calDav", isCalDav);
                intent.putExtra("OrganizationName", organizationName);
                intent.putExtra("SupportEmail", supportEmail);
	    		context.startActivity(intent);
				}
			}
			
		} else {
			// Not managed, send error to ui
			AppLogger.error(TAG, " DavSync app is not managed, please contact your administrator.");
			// An app that is not managed gets a long toast with the display name filled into the
			// generic message; no exception is thrown despite the throws clause.
			Toast.makeText(
					context,
					String.format(
							context.getResources().getString(
									R.string.app_not_managed_generic_error_msg),
							"1M DAV"), Toast.LENGTH_LONG)
							.show();
		}
    }

    /**
     * Removes and disables the Kiosk.
     * @param context App context.
     * @param name Device key to consume.
     */
    public static boolean removeKiosk(Context context, String name) {
        // The kiosk is disabled only after consumeDeviceKey has marked the key used in the
        // database; a wrong key leaves the kiosk untouched and returns false.
        if (consumeDeviceKey(context, name)) {
            KioskHandler kioskHandler = new KioskHandler(context);
            kioskHandler.disableKiosk();
            DatabaseManager databaseManager = DatabaseManager.getInstance(context);
            // The used-when stamp just written by consumeDeviceKey is read back, so the upload
            // carries the same time that was stored.
            String usedWhen = databaseManager.getDeviceKeysByKey(name).getUsedWhen();
            DeviceKeyHelper deviceKeyHelper = new DeviceKeyHelper(context);
            String postString = deviceKeyHelper.buildDeviceKeyXml(name,
                    "KIOSK Removal",
                    usedWhen);
            DeviceKeyHelper.enqueueDeviceUpload(context,
                    "DeviceAgentKeyModule",
                    "DeviceAgentKey",
                    postString);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the kiosk removal response broadcast.
     */
    public static void sendRemoveKioskResponse(Context context,
            boolean removeKioskRespone) {
        AppLogger.debug(TAG, "Sending Response to SecureLauncher Application");

        Intent intent = new Intent();
        intent.setAction("com.fennovo.ACTION_REMOVE_KIOSK_RESPONSE");
        intent.putExtra("REMOVE_KIOSK_RESPONSE", removeKioskRespone);
        // The invalid-key message is always attached, even when the response is true, so receivers
        // need to read the boolean first.
        intent.putExtra("ERROR_MSG", context.getResources().getString(
                R.string.error_invalid_key));

        // No component is set: any receiver registered for the action that holds the enterprise
        // permission gets it.
        context.getApplicationContext().sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");
    }

    /**
     * Builds the device key plist holding the device UDID and the given identifier.
     * @param context App context.
     * @param deviceKeyType Value written as DeviceIdentifier.
     * @return Data to insert in POST.
     */
    public static String buildDeviceKeyXml(Context context,
            String deviceKeyType) {
        // Values are inserted as they are, without XML escaping, into a fixed plist with two keys:
        // UDID and DeviceIdentifier.
        String deviceKey = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"+
                "<key>UDID</key><string>"+DeviceInfo.getUdid(context)+"</string>" +
                "<key>DeviceIdentifier</key><string>" + deviceKeyType + "</string></dict></plist>";
        AppLogger.debug(TAG, "DeviceKeyXML: " + deviceKey);
        return deviceKey;
    }
    



    //region Fields

    /**
     * Creates a Request object which will post a Device Keys Request.
     *
     * @param tag    a unique tag for this request
     * @param method prefix of the request id
     * @return a Request object for the Device Keys Request
     */
    public static HttpRequest getDeviceKeys(final Context context, String serverUrl, String tag, String method) {
        // The request id is the method argument followed by the current milliseconds, e.g. "m"
        // gives "m12345...". The two AsyncTasks below pass the device key XML as tag and their
        // class name as method, so requestTag ends up holding the XML.
        HttpRequest httpRequestObj = HttpRequest
                .create(method + System.currentTimeMillis(), serverUrl, HttpRequest.HttpMethod.POST.toString(),
                        MainApplication.getInstance().enabledFlag, new LoggingCallback() {
                            @Override
                            public void dataReceived(String method, byte[] data, Map<String, String> headers) {
                                if (method != null) {

                                    // The first callback argument is compared with "failure"; that
                                    // branch only records ConnectionError as the token-used reason
                                    // and, unlike the no-data branch, does not wake waiting
                                    // threads.
                                    if (method.trim().equalsIgnoreCase("failure")) {
                                        AppLogger.debug(TAG, "Failed");
                                        AgentPreferences prefs = new AgentPreferences(context);
                                        prefs.setTokenUsedReason("ConnectionError");
                                    } else {
                                        AppLogger.verbose(TAG, "Response for " + method + " is: " + method);
                                        // The response bytes are decoded with the platform default
                                        // charset and handed to CommandExecuter as text.
                                        if (data != null) {
                                            CommandExecuter executer = new CommandExecuter(context);
                                            executer.execute(new String(data));
                                        } else {
                                            // With no data no key will arrive, so threads waiting
                                            // on the kiosk key object are released before the
                                            // error toast is posted to the main thread.
                                            synchronized (KioskDetails.getKeyObject) {
                                                Log.i(TAG, "Notifying the getKey Object");
                                                KioskDetails.getKeyObject.notifyAll(); /* Unlocks device key blocking thread */
                                            }
                                            Handler uiHandler = new Handler(context.getApplicationContext().getMainLooper());
                                            uiHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(context.getApplicationContext(), "Something went wrong while getting Devicekeys, please contact your Administrator.", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    AppLogger.error(TAG, "Response for " + method + " is null");
                                }
                            }

                            @Override
                            public void status(String method, int responseCode, int constantCode) {
                                // Any status other than 200 goes through handleRequestFailure; a
                                // 200 leaves the outcome to dataReceived.
                                if (responseCode != 200) {
                                    AppLogger.error(TAG, "Request [" + method + "] failed, success code:"
                                            + constantCode);
                                    handleRequestFailure(context);
                                }
                            }

                            @Override
                            public void connectionError(String method, int constantCode) {
                                AppLogger.error(TAG, "Request [" + method + "] failed, success code:"
                                        + constantCode);
                                handleRequestFailure(context);
                            }
                        });
        httpRequestObj.requestTag = tag;
        // The body is XML, as built by buildDeviceKeyXml, so the content type declares XML in
        // UTF-8.
        httpRequestObj.addHeader("Content-Type", "application/xml; charset=utf-8");
        return httpRequestObj;
    }

    //endregion

    /**
     * Returns Kiosk Configuration
     *
     * @param enabled
     * @param dto     the samsung kiosk dto
     * @return new SAMSUNGKIOSK object
     */
    public static SamsungKIOSK buildKioskConfig(boolean enabled, KioskPayload dto) {
        // The fifteen dto flags are passed positionally after the enabled flag and the kiosk
        // package name, so their order must match the constructor; swapping two booleans still
        // compiles.
        SamsungKIOSK kiosk = new SamsungKIOSK(enabled, "com.fennovo.onemkiosk", dto.isAlloWMultiWindowMode(),
                dto.isAllowTaskManager(), dto.isAllowNavigationBar(), dto.isAllowStatusBar(),
                dto.isAllowStatusBarExpansion(), dto.isAllowSystemBar(), dto.isBlockVolumeUpKey(),
                dto.isBlockVolumeDownKey(), dto.isBlockHomeKey(), dto.isBlockBackKey(), dto.isBlockZoomIn(),
                dto.isBlockZoomOut(), dto.isBlockVoiceAssist(), dto.isBlockCameraKey(), dto.isBlockMenuKey());
        return kiosk;
    }

    /**
     * This method will send profile identifier of active profile to MTM app for cross check.
     * The profile will be send only if the MTM is managed by FennoVo MDM.
     *
     * @param context context of Aplication.
     */
    public static void sendProfileToMtm(Context context) {
        PackageInfoHelper helper = new PackageInfoHelper(MainApplication.getAppContext());
        String mtmAppName = "com.fennovo.android.mtm";
        // Three gates in order: installed, recorded as managed, and an active profile header
        // found; each failing gate is logged and nothing is sent.
        if (helper.isPackageInstalled(mtmAppName)) {
            String status = DatabaseManager.getInstance(context).getApplicationStatus(mtmAppName);
            if (ApplicationInstaller.AppInstallStatus.MANAGED.label.equals(status)) {
                AppLogger.debug(TAG, "Sending broadcast to MTM app");
                // Only the active profile's identifier is sent, so the receiver can compare it
                // with the profile it expects.
                int activeProfileID = DatabaseManager.getInstance(context).getActiveProfileId();
                ProfilePayloadHeader payloadheader = DatabaseManager.getInstance(context).getProfileById(
                        activeProfileID);
                if (payloadheader != null) {
                    String identifier = payloadheader.getIdentifier();
                    Intent newIntent = new Intent();
                    newIntent.setAction("com.fennovo.INTENT_ACTION_MTM_PROFILE");
                    newIntent.setClassName("com.fennovo.android.mtm",
                            "com.fennovo.android.mtm.receivers.FennoVoAgentReceiver");
                    newIntent.putExtra("profile_identifier", identifier);
                    int appVerCode = new PackageInfoHelper(context).getAppVersionCode(mtmAppName);
                    // Version code above 4 requires the enterprise permission; 4 or lower receive
                    // an unrestricted broadcast.
                    if (appVerCode > 4) {
                        context.sendBroadcast(newIntent, "com.fennovo.admin.SECURE_ENTERPRISE");
                    } else {
                        context.sendBroadcast(newIntent);
                    }
                } else {
                    AppLogger.debug(TAG, "profilePayloadheader is null, can not send profile to mtm");
                }
            } else {
                AppLogger.debug(TAG, "MTM app is not managed, can not send the profile");
            }
        } else {
            AppLogger.debug(TAG, "MTM app is not installed on the device, no need to send the profile");
        }
    }

    /**
     * Checks membership in the database's switch-app list by exact, case-sensitive bundle id;
     * every workspace routing decision in this class rests on this. A stored entry with a null
     * bundle id throws NullPointerException.
     */
    private static boolean hasManagedApplication(Context context, String appName) {
        boolean appManaged = false;
        DatabaseManager dbManager = DatabaseManager.getInstance(context);
        List<ManagedApplication> switchApps = dbManager.getSwitchApps();
        for (ManagedApplication payload : switchApps) {
            String bundleId = payload.getBundleIdentifier();
            if (bundleId.equals(appName)) {
                appManaged = true;
                break;
            }
        }
        return appManaged;
    }

    /**
     * Sends response for removeKiosk request to SecureLauncher
     *
     * @param context    the application context
     * @param isResponse the boolean value
     */
    public static void sendKioskRemoveResponse(Context context, boolean isResponse) {
        AppLogger.debug(TAG, "Sending Response to SecureLauncher Application");

        Intent intent = new Intent();
        // Differs from sendRemoveKioskResponse: the action and extra key are the bare texts
        // "INTENT_ACTION_INVALID_KIOSK_KEY" and "KEY_REMOVE_KIOSK_RESPONSE", not the values of the
        // constants of those names, and no permission or message is attached.
        intent.setAction("INTENT_ACTION_INVALID_KIOSK_KEY");
        intent.putExtra("KEY_REMOVE_KIOSK_RESPONSE", isResponse);
        context.getApplicationContext().sendBroadcast(intent);

    }

    public static String getCurrentDateString() {
        String dateString = "d-MMM-yyyy hh:mm aa";
        // Same pattern as DATE_FORMAT; Locale.US fixes month names and AM/PM markers in English so
        // parseDateToMillis can read the text back.
        SimpleDateFormat sdf = new SimpleDateFormat(dateString, Locale.US);
        return sdf.format(new Date());
    }

    /**
     * Broadcasts to 1M Sync app to make its device admin removable
     */
    public static void setOneMSyncAdminRemovable(Context context) {
        boolean is1MSyncInstalled = isPackageInstalled(context, "com.fennovo.android.onemsync");
        if (is1MSyncInstalled) {
            AppLogger.debug(TAG, "Broadcasting boolean message to set 1M Sync Admin removable.");
            Intent intent = new Intent("fennovo.intent.action.SET_1MSync_ADMIN_REMOVAL_STATE");
            // Always sends true; this method offers no way to make the admin non-removable again.
            intent.putExtra("boolean_msg", true);
            intent.setClassName("com.fennovo.android.onemsync",
                    "com.fennovo.android.onemsync.exchange.receiver.FennoVoReceiver");
            context.sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");
        }
    }

    public static boolean isPackageInstalled(Context ctx, String packageName) {
        PackageManager pm = ctx.getPackageManager();
        boolean isFound = false;
        try {
            // GET_ACTIVITIES also loads activity info that is discarded; only whether
            // NameNotFoundException is thrown decides the result.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isFound = true;
        } catch (PackageManager.NameNotFoundException ne) {
            AppLogger.debug(TAG, packageName
                    + " Application does not found in installed applications list.");
        }
        return isFound;
    }

    /**
     * Method to get md5 hash of the file
     *
     * @param path path of the file(install location)
     * @return MD5 checksum of file
     */
    public static String getFileMd5(String path) {
        String fileHash = "";
        // Null, blank and missing paths all return the empty string, as does any read or digest
        // error, so callers cannot tell a failure from a missing file.
        if (path != null && path.trim().length() > 0) {
            MessageDigest md;
            DigestInputStream dis = null;
            try {
                if (new File(path).exists()) {
                    int i;
                    byte[] buffer = new byte[1024];
                    md = MessageDigest.getInstance("MD5");
                    dis = new DigestInputStream(new FileInputStream(path), md);
                    // The empty loop only pumps the file through DigestInputStream, which feeds
                    // every byte read into md.
                    while (dis.read(buffer) != -1) {
                    }

                    byte[] digest = md.digest();

                    StringBuilder sb = new StringBuilder(32);

                    for (i = 0; i < digest.length; i++) {
                        // Each byte is masked to 0-255 and split into two nibbles: 0xAF gives
                        // "af". The 16-byte MD5 digest becomes 32 lowercase hex characters,
                        // matching the builder's capacity.
                        int v = digest[i] & 0xFF;

                        sb.append(hexDigits[(v >> 4) & 0xF]);

                        sb.append(hexDigits[v & 0xF]);
                    }

                    fileHash = sb.toString();

                } else {
                    // If file does not exists then return blank
                    AppLogger.error(TAG, "getFileHash: file does not exists " + path);
                }
            } catch (Exception ex) {
                AppLogger.error(TAG, "Error calculating hash for " + path, ex);
            } finally {
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e) { /* intentionally blank */ }
                }
            }
        }
        return fileHash;
    }

    /**
     * Method to Start Download service
     *
     * @param context
     */
    public static void startDownloadService(Context context) {
        // init runs on every call, always before getInstance, and the service is started right
        // after.
        DownloadManager.init(context, new ConnectionTypes(), new DownloadPostProcessorFactory());

        DownloadManager manager = DownloadManager.getInstance();
        AppLogger.info(TAG, "Starting download service");
        manager.startService();
    }

    /**
     * @param context
     * @param payload
     * @throws MdmException
     */
    public static void sendOneMSyncAccountUpdate(Context context, List<ExchangeEmailAccount> payload)
            throws MdmException {
        // validate args
        if (context == null) {
            AppLogger.error(TAG, "Context is null, cannot broadcast update payload to 1M Sync");
            throw new MdmException("Context is null, cannot broadcast update payload to 1M Sync");
        } else if (payload == null || payload.size() <= 0) {
            AppLogger.error(TAG, "Account payload is null, cannot broadcast payload to 1M Sync");
            throw new MdmException("Account payload is null, cannot broadcast payload to 1M Sync");
        } else {
            AppLogger.info(TAG, "Sending Intent to OneMSync app to update account settings.");

            // create intent for UPDATE broadcast
            Intent newIntent = new Intent();
            newIntent.setAction("com.fennovo.onemsync.UPDATE_EXCHANGE_ACCOUNT_SETTINGS");
            newIntent.setComponent(new ComponentName("com.fennovo.android.onemsync",
                    "com.fennovo.android.onemsync.exchange.receiver.FennoVoReceiver"));
            PackageInfoHelper pInfoHelper = new PackageInfoHelper(context);
            // implement cases for different versions of 1M Sync. Backwards
            // compatibility requirement!
            if (pInfoHelper.getAppVersionCode("com.fennovo.android.onemsync") < 10) { // all
                // older
                // versions
                newIntent.putExtra("UpdatedPayload", payload.get(0).getParcelableForOneMSync());
            } else if (pInfoHelper.getAppVersionCode("com.fennovo.android.onemsync") < 12) {
                // maintain
                // oldest
                // signature
                newIntent.putExtra("UpdatedPayload", payload.get(0).getParcelableForOneMSyncV1());
            } else { // latest version
                ArrayList<Parcelable> parcels = new ArrayList<Parcelable>();
                for (ExchangeEmailAccount account : payload) {
                    parcels.add(account.getParcelableForOneMSyncV2());
                }
                newIntent.putParcelableArrayListExtra("UpdatedPayload", parcels);
            }
            context.getApplicationContext()
                    .sendBroadcast(newIntent, "com.fennovo.admin.SECURE_ENTERPRISE");
        }
    }

    /**
     * @param context
     * @param payload
     * @throws MdmException
     */
    public static void sendEmailAccountUpdate(Context context, List<SimpleEmailAccount> payload)
            throws MdmException {
        // validate args
        if (context == null) {
            AppLogger.error(TAG, "Context is null, cannot broadcast update payload to 1M Email");
            throw new MdmException("Context is null, cannot broadcast update payload to 1M Email");
        } else if (payload == null || payload.size() <= 0) {
            AppLogger.error(TAG, "Account payload is null, cannot broadcast payload to 1M Email");
            throw new MdmException("Account payload is null, cannot broadcast payload to 1M Email");
        } else {
            AppLogger.info(TAG, "Sending Intent to 1M Email app to update account settings.");

            // create intent for UPDATE broadcast
            Intent newIntent = new Intent();
            newIntent.setAction("com.fennovo.onemeamil.UPDATE_EMAIL_ACCOUNT_SETTINGS");
            newIntent.setComponent(new ComponentName("com.fennovo.android.mail",
                    "com.fennovo.android.mail.receivers.FennoVoReceiver"));
            PackageInfoHelper pInfoHelper = new PackageInfoHelper(context);
            // implement cases for different versions of 1M Email. Backwards
            // compatibility requirement!
            if (pInfoHelper.getAppVersionCode("com.fennovo.android.mail") < 16) { // all
                // older
                // versions
                newIntent.putExtra("UpdatedPayload", payload.get(0).getParcelableForEmailConfig());
            } else if (pInfoHelper.getAppVersionCode("com.fennovo.android.mail") < 17) { // maintain
                // oldest
                // signature
                newIntent.putExtra("UpdatedPayload", payload.get(0).getParcelableForEmailConfigV1());
            } else { // latest version
                ArrayList<Parcelable> parcels = new ArrayList<Parcelable>();
                for (SimpleEmailAccount account : payload) {
                    parcels.add(account.getParcelableForEmailConfigV2());
                }
                newIntent.putParcelableArrayListExtra("UpdatedPayload", parcels);
            }
            context.getApplicationContext().sendBroadcast(newIntent, "com.fennovo.admin.SECURE_ENTERPRISE");
        }
    }


    /**
     * Method to show alert dialog
     *
     * @param title
     * @param message
     */
    public static void showAlertDialog(final Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // Not cancelable, so the back key does not close it; only OK does.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses the dialog held in the static field at click time, not necessarily the
                // one this button belongs to.
                alertDialog.dismiss();
            }
        });

        // Create the alert dialog
        alertDialog = builder.create();

        // Showing the alert dialog
        if (!alertDialog.isShowing()) {
            // The dialog was just created, so isShowing is false and it is shown; the context must
            // be able to host a window.
            alertDialog.show();
        }
    }

    public static boolean isKioskVersionSupported() {
        boolean isKIOSKversionSupported = false;
        String kioskAppName = "com.fennovo.onemkiosk";
        // Install state comes from InstalledAppCache, not from the package manager.
        if (InstalledAppCache.getInstance().containsPackage(kioskAppName)) {
            PackageInfoHelper helper = new PackageInfoHelper(MainApplication.getInstance());
                // Requires a version code above 10; the int is widened to float, so 11 passes and
                // 10 does not.
                if (helper.getAppVersionCode(kioskAppName) > 10.0f) {
                    isKIOSKversionSupported = true;
                }
        } else {
            AppLogger.debug(TAG, "KIOSK not installed in device");
        }
        return isKIOSKversionSupported;
    }

    /**
     * Method to mark the entered device key as used in the database
     *
     * @param context
     * @param key
     * @return {@code true} if the key was found and marked as used
     */

    public static boolean consumeDeviceKey(Context context, String key) {
        boolean isUsed = false;
        DatabaseManager dbManager = DatabaseManager.getInstance(context);
        List<DeviceKeys> deviceKeys = dbManager.getActiveDeviceKeys();
        // A null or empty key list is logged and returns false.
        if (deviceKeys != null && deviceKeys.size() > 0) {
            for (DeviceKeys deviceKey : deviceKeys) {
                // Matching is exact and case-sensitive against the list getActiveDeviceKeys
                // returns; the first match is consumed and the loop stops.
                if (deviceKey.getKey().equals(key)) {
                    AppLogger.info(TAG, "Entered key found in the database");
                    Date serverUTCTime = null;
                    try {
                        // The current time is formatted and parsed back through DateChecksumUtils
                        // to get the server-format instant; a parse failure is logged and leaves
                        // serverUTCTime null.
                        String serverUTCDateStr = DateChecksumUtils.formatServerDate(Calendar.getInstance()
                                .getTime());
                        serverUTCTime = DateChecksumUtils.parseServerDate(serverUTCDateStr);
                    } catch (ParseException e) {
                        AppLogger.error(TAG, "Exception while getting UTC time for server " + e.getMessage(), e);
                    }
                    // Status false and the used-when stamp are saved together by one DAO update;
                    // an SQLException is logged and the method still returns true.
                    deviceKey.setKeyStatus(false);
                    String dateString = DateChecksumUtils.formatServerDate(DateChecksumUtils.parseMillisString(String.valueOf(serverUTCTime.getTime())));
                    deviceKey.setUsedWhen(dateString);
                    try {
                        dbManager.databaseHelper.getDeviceKeysDao().update(deviceKey);
                    } catch (SQLException e) {
                        AppLogger.error(DatabaseManager.TAG, e.getMessage(), e);
                    }
                    isUsed = true;
                    break;
                }
            }
        } else {
            AppLogger.debug(TAG, "No device key found in database");
        }
        return isUsed;
    }

    /**
     * Method to check whether the given account exists.
     *
     * @param context
     * @param accountName
     * @return {@code true} if account exists and {@code false} otherwise
     */
    public static boolean isAccountPresent(Context context, String accountName) {
        boolean isPresent = false;
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccounts();

        // A null accountName, or no accounts at all, returns false without searching.
        if (accounts != null && accounts.length > 0 && accountName != null) {
            AppLogger.debug(TAG, "Looking for account: " + accountName);
            for (Account account : accounts) {
                // Case-insensitive match on account name across every account type.
                if (accountName.equalsIgnoreCase(account.name)) {
                    isPresent = true;
                    AppLogger.debug(TAG, "Account[" + accountName + "] exists");
                    break;
                }
            }
        } else {
            AppLogger.debug(TAG, "No account found in the system");
        }

        return isPresent;
    }

    public static boolean checkInternetConnectivity(final Context appContext) {
        boolean status = true;
        try {
            AgentPreferences prefs = new AgentPreferences(appContext);
            final boolean acceptUntrusted = prefs.isSelfSignedCertificate();
            MainApplication.getInstance().getUserAgent();

            OkHttpClient client = HttpClientFactory.createClient(acceptUntrusted, null);
            AgentPreferences preference = new AgentPreferences(appContext);
            // If the stored URL is "NSY" no request is made and the method returns true.
            if (!(preference.getDcUrl()).equalsIgnoreCase("NSY")) {
                String url = extractHostName(preference.getDcUrl()) + "/dccontrollerc/testconnection";
                AppLogger.debug(TAG, "Check internet connectivity using server connection api");
                // execute() is blocking network I/O, so this method must not run on the main
                // thread, where Android throws NetworkOnMainThreadException; the AsyncTasks below
                // call it from doInBackground.
                Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                // Only exactly 200 counts as reachable; any other code, 2xx included, gives false.
                if (response.code() == 200) {
                    AppLogger.debug(TAG, "Received success response code");
                } else {
                    AppLogger.debug(TAG, "Received failure response code: " + response.code());
                    status = false;
                }
                // Closing the response releases its connection; an IOException from the call is
                // caught below and turns the result false.
                response.close();
            }
        } catch (IOException e) {
            AppLogger.error(TAG, e.toString(), e);
            status = false;
        }

        return status;
    }

    /**
     * @param docAccountID
     * @throws MdmException
     */
    public static void sendDocsAccountConfig(Context context, int docAccountID) throws MdmException { // validate
        // args
        if (context == null) {
            AppLogger.error(TAG, "Context is null, cannot broadcast payload to 1MDocs");
            throw new MdmException("Context is null, cannot broadcast payload to 1MDocs");
        } else if (docAccountID == 0) {
            AppLogger.error(TAG, "Invalid account ID, cannot broadcast to 1MDocs");
            throw new MdmException("Account payload is null, cannot broadcast payload to 1MDocs");
        } else {
            DatabaseManager dbManager = DatabaseManager.getInstance(context);
            String status = dbManager.getApplicationStatus("com.fennovo.android.docs");
            // Managed status is checked first: a managed docs app in the switch-app list gets
            // nothing at all, while an unmanaged one shows an alert instead of throwing.
            if (ApplicationInstaller.AppInstallStatus.MANAGED.label.equals(status)) {
                if (!hasManagedApplication(context, "com.fennovo.android.docs")) {
                    // all good,
                    AppLogger.info(TAG, "Broadcasting payload to OneM Docs app");

                    Intent newIntent = new Intent();
                    newIntent.setAction("fennovo.intent.action.OneMDocs_CONFIGURE_ACCOUNT");
                    newIntent.setComponent(new ComponentName("com.fennovo.android.docs",
                            "com.fennovo.android.docstore.ui.receivers.FennoVoReceiver"));
                    Bundle bundle = new Bundle();
                    bundle.putInt("accountID", docAccountID);
                    newIntent.putExtra("key_extra_info", bundle);

                    int appVersion = new PackageInfoHelper(context).getAppVersionCode("com.fennovo.android.docs");
                    // Version 4 and above only receive it with the enterprise permission; older
                    // versions get an unrestricted broadcast.
                    if (appVersion >= 4) {
                        context.getApplicationContext()
                                .sendBroadcast(newIntent, "com.fennovo.admin.SECURE_ENTERPRISE");
                    } else {
                        context.getApplicationContext().sendBroadcast(newIntent);
                    }
                }


            } else {
                AppLogger.error(TAG, "1MDocs app is not managed, please contact your administrator.");
                DeviceStatusPrefs devicePrefs = new DeviceStatusPrefs(context);
                String alertEmail = devicePrefs.getSupportEmail();
                // The support email is formatted into the not-authorised message; showAlertDialog
                // then needs a context able to show a dialog.
                String alertMessage = String.format(context.getString(R.string.error_message_user_not_authorized),
                        alertEmail);
                showAlertDialog(context, context.getString(R.string.fennovo_alert), alertMessage);
            }
        }
    }

    /**
     * @param context
     * @param docAccountType
     * @throws MdmException
     */
    public static void sendDocsAccountRemoval(Context context, String docAccountType) throws MdmException {
        // validate args
        if (context == null) {
            AppLogger.error(TAG, "Context is null, cannot broadcast payload to 1MDocs");
            throw new MdmException("Context is null, cannot broadcast payload to 1MDocs");
        } else if (!StringUtils.isNotEmpty(docAccountType)) {
            AppLogger.error(TAG, "AccountType is null, cannot broadcast to 1MDocs");
            throw new MdmException("AccountType is null, cannot broadcast payload to 1MDocs");
        } else {
            // There is no managed-status check here, unlike sendDocsAccountConfig; a docs app in
            // the switch-app list is skipped without a log line.
            if (!hasManagedApplication(context, "com.fennovo.android.docs")) {
                AppLogger.info(TAG, "Broadcasting 1M Docs to remove profile");
                Intent newIntent = new Intent();
                newIntent.setAction("fennovo.intent.action.OneMDocs_REMOVE_ACCOUNT");
                newIntent.setComponent(new ComponentName("com.fennovo.android.docs",
                        "com.fennovo.android.docstore.ui.receivers.FennoVoReceiver"));
                newIntent.putExtra("accountType", docAccountType);

                int appVersion = new PackageInfoHelper(context).getAppVersionCode("com.fennovo.android.docs");
                if (appVersion >= 4) {
                    context.getApplicationContext().sendBroadcast(newIntent, "com.fennovo.admin.SECURE_ENTERPRISE");
                } else {
                    context.getApplicationContext().sendBroadcast(newIntent);
                }
            }
        }
    }





	public static void broadcastUpdatedPayload(Context context, ContentManagementPayload cmPayload) throws MdmException {

		if (context == null) {
			AppLogger.error("Common", "Context is null, cannot broadcast payload to 1MDocs");
			throw new MdmException("Context is null, cannot broadcast payload to 1MDocs");
		}

		if (cmPayload == null) {
			AppLogger.error("Common", "AccountType is null, cannot broadcast to 1MDocs");
			throw new MdmException("AccountType is null, cannot broadcast payload to 1MDocs");
		}
		// Same routing and version rule as the other docs methods: nothing is sent when the app is
		// in the switch-app list, and version 4 and above require the permission.
		if (!hasManagedApplication(context, "com.fennovo.android.docs")) {
			AppLogger.info(TAG, "Broadcasting Updated payload to OneM Docs app");
			Intent packageDetailsIntent = new Intent();
			packageDetailsIntent.setAction("fennovo.intent.action.android.OneMDocs_UPDATE_CONFIGURATION");
			packageDetailsIntent.setComponent(new ComponentName("com.fennovo.android.docs",
					"com.fennovo.android.docstore.ui.receivers.FennoVoReceiver"));
			packageDetailsIntent.putExtra("UpdatedPayload", cmPayload.getParcelable());

			PackageInfoHelper packageInfoHelper = new PackageInfoHelper(context);
			if (packageInfoHelper.getAppVersionCode("com.fennovo.android.docs") >= 4) {
				context.getApplicationContext().sendBroadcast(packageDetailsIntent,
						"com.fennovo.admin.SECURE_ENTERPRISE");
			} else {
				context.getApplicationContext().sendBroadcast(packageDetailsIntent);
			}
		}
	}

	public static boolean hasLocationTrackingPayload(Context context) {
		DatabaseManager dbMgr = DatabaseManager.getInstance(context);
		List<ProfilePayloadHeader> payloads = dbMgr.getActiveProfiles();

		boolean isTrackingEnabled = false;
		if (payloads != null && payloads.size() > 0) {
			// Only the first active profile is examined; later active profiles are ignored.
			ProfilePayloadHeader payloadHeader = payloads.get(0);
			List<LocationTrackingPayload> cmPayloads = dbMgr.getLocationTrackingForProfile(payloadHeader);
			if (cmPayloads != null && cmPayloads.size() > 0) {
				isTrackingEnabled = true;
			}
		}
		return isTrackingEnabled;
	}

	public static void processUpdateHeaders(Map<String, String> headers, AgentPreferences agentPrefs) {
		// Header names match in their exact mixed case or fully lowercase; other casings, such as
		// all upper case, are not found.
		if (headers.keySet().contains("X-End-Of-Life") || headers.keySet()
				.contains("X-End-Of-Life".toLowerCase())) {
			AppLogger.info(TAG, "headers contains END-OF-LIFE header");
			AppLogger.info(TAG, "END-OF-LIFE header found, asking user to update agent");
			// End-of-life takes precedence over an update notice: a pending update alarm is
			// cancelled and the end-of-life alarm is scheduled only once, guarded by the
			// preference flag.
			if (agentPrefs.isAgentUpdateInitiated()) {
				AppLogger.info(TAG, "Alarm for AGENT-UPDATE-AVAILABLE already initiated, so removing that alarm");
				MainApplication.getInstance().cancelAgentUpdate("AGENT_UPDATE_AVAILABLE");
			}
			if (!agentPrefs.isEndOfLifeInitiated()) {
				AppLogger.info(TAG, "Initiating alarm for END-OF-LIFE");
				MainApplication.getInstance().scheduleAgentUpdate("AGENT_END_OF_LIFE");
			}
		} else {
			AppLogger.info(TAG, "headers does not contain END-OF-LIFE header");
			// Without the header, an end-of-life alarm scheduled earlier is cancelled.
			if (agentPrefs.isEndOfLifeInitiated()) {
				AppLogger.info(TAG, "Removing alarm for END-OF-LIFE");
				MainApplication.getInstance().cancelAgentUpdate("AGENT_END_OF_LIFE");
			}
		}

		if (headers.keySet().contains("X-Latest-Agent-Version") || headers.keySet()
				.contains("X-Latest-Agent-Version".toLowerCase())) {
			AppLogger.info(TAG, "headers contains AGENT-UPDATE-AVAILABLE header");
			AppLogger.info(TAG, "AGENT-UPDATE-AVAILABLE header found, checking the agent version");

			// The mixed-case key is tried first and the lowercase key only when the first lookup
			// is empty.
			String agentVersionValue = headers.get("X-Latest-Agent-Version");
			if (StringUtils.isEmpty(agentVersionValue)) {
				agentVersionValue = headers.get("X-Latest-Agent-Version".toLowerCase());
			}

			// The version code is expected inside parentheses, e.g. "name (code)"
			String[] versionArray = agentVersionValue.split("\\(");
			if (versionArray != null || versionArray.length > 0) {
				// Example: "name (1234)" splits into "name " and "1234)", the closing parenthesis
				// is removed, and the code is 1234.
				int latestVersionCode = Integer.parseInt(versionArray[1].replaceAll("\\)", ""));
				// Equal codes mean the agent is current, so a pending update alarm is cancelled.
				// Any different code, higher or lower, schedules the update alarm unless an update
				// or end-of-life alarm is already pending.
				if (MainApplication.getInstance().getVersionCode() == latestVersionCode) {
					AppLogger.debug(TAG, "current version code and version code from server matched, nothing to do");
					if (agentPrefs.isAgentUpdateInitiated()) {
						AppLogger.debug(TAG, "Removing alarm for agent update with action: AGENT_UPDATE_AVAILABLE");
						MainApplication.getInstance().cancelAgentUpdate("AGENT_UPDATE_AVAILABLE");
					}
				} else {
					AppLogger.debug(TAG, "current version code and version code from server did not match.");
					if (!agentPrefs.isEndOfLifeInitiated() && !agentPrefs.isAgentUpdateInitiated()) {
						AppLogger.info(TAG, "Initiating alarm for AGENT-UPDATE-AVAILABLE");
						MainApplication.getInstance().scheduleAgentUpdate("AGENT_UPDATE_AVAILABLE");
					} else {
						AppLogger.info(TAG, "Alarm for agent update already scheduled, not initiating again.");
					}
				}
			}

		}
	}

	public static void showGeofenceRemovalDialog(final Context context) {
		Log.d(TAG, "Showing dialog for key");

		final AgentPreferences agentPrefs = new AgentPreferences(context);
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(context.getResources().getString(R.string.text_enter_geofence_removal_key));
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText input = new EditText(context);
		layout.addView(input);
		alert.setView(layout);

		// Not cancelable: the user has to press OK or Cancel.
		alert.setCancelable(false);
		alert.setPositiveButton(context.getResources().getString(android.R.string.ok), new DialogInterface
				.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();

				if (StringUtils.isEmpty(value)) {
					// An empty entry simply reopens the same dialog.
					showGeofenceRemovalDialog(context);
				} else if (consumeDeviceKey(context, value)) {
					new RestrictionHandler(context).handleFenceExit();
					String resolvedBy = DatabaseManager.getInstance(context).getDeviceKeysByKey(value).getUsedWhen();
					DeviceKeyHelper keyHelper = new DeviceKeyHelper(context);
					String keyResolveXml = keyHelper.buildDeviceKeyXml(value, "Geo-fence Removal",
							resolvedBy);
					// enqueueDeviceUpload is reached through an instance here and through the
					// class in removeKiosk; both call the same static method.
					new DeviceKeyHelper(context).enqueueDeviceUpload(context, "DeviceAgentKeyModule", "DeviceAgentKey",
							keyResolveXml);

					Toast.makeText(context, context.getString(R.string.msg_fence_removed), Toast.LENGTH_LONG).show();

					AppLogger.debug(TAG, "Requesting server for new token generation");
					agentPrefs.setTokenUsedReason("fence-removal");
					new SilentDeviceKeyRequestTask(context, agentPrefs).execute();
				} else {
					// A wrong key shows an alert and does not reopen the entry dialog.
					AppLogger.error(TAG, "Invalid geo-fence removal key entered by user");
					CommonUtils.showAlertDialog(context, context.getResources()
							.getString(R.string.fennovo_alert), context.getResources()
							.getString(R.string.error_invalid_geofence_removal_key));
				}
			}
		});

		alert.setNegativeButton(context.getResources().getString(android.R.string.cancel), new DialogInterface
				.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.create().show();
	}

	public static boolean hasAddressBasedGeofence(Context context) {
		boolean hasAddressBasedGeofence = false;
		List<ProfilePayloadHeader> profiles = DatabaseManager.getInstance(context).getActiveProfiles();
		if (profiles != null && profiles.size() > 0) {
			// Only the first active profile's fences are checked, and the type must equal "Address
			// Based" exactly.
			List<GeoLocationFence> fenceList = DatabaseManager.getInstance(context).getGeoFencesForProfile(
					profiles.get(0).getId());
			if (fenceList != null && fenceList.size() > 0) {
				for (GeoLocationFence geofence : fenceList) {
					if (geofence.getFenceType().equals("Address Based")) {
						hasAddressBasedGeofence = true;
						break;
					}
				}
			}
		}
		return hasAddressBasedGeofence;
	}

	/**
	 * Gets the location mode.
	 *
	 * @return the location mode
	 */
	@SuppressLint("NewApi")
	public static int getLocationMode(Context context) {
		int locationMode = Settings.Secure.LOCATION_MODE_OFF;
		// KitKat and later read LOCATION_MODE directly and keep the OFF default if the setting is
		// missing. Older releases derive a mode from the comma-separated allowed-providers list:
		// gps and network give HIGH_ACCURACY, gps alone SENSORS_ONLY, network alone
		// BATTERY_SAVING, and an empty list OFF.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			try {
				locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
			} catch (SettingNotFoundException e) {
				AppLogger.error("Common", "Exception while getting location mode: " + e.getMessage(),
						e);
			}
		} else {
			String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure
					.LOCATION_PROVIDERS_ALLOWED);
			if (!TextUtils.isEmpty(locationProviders)) {
				if (locationProviders.contains(LocationManager.GPS_PROVIDER) && locationProviders.contains(
						LocationManager.NETWORK_PROVIDER)) {
					// Both gps and network providers are enabled
					locationMode = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
				} else if (locationProviders.contains(LocationManager.GPS_PROVIDER)) {
					// gps provider is enabled
					locationMode = Settings.Secure.LOCATION_MODE_SENSORS_ONLY;
				} else if (locationProviders.contains(LocationManager.NETWORK_PROVIDER)) {
					// network provider is enabled
					locationMode = Settings.Secure.LOCATION_MODE_BATTERY_SAVING;
				}
			}
		}

		return locationMode;
	}

	public static boolean isGpsProviderEnabled() {
		LocationManager manager = (LocationManager) MainApplication.getContext().getSystemService(Context
				.LOCATION_SERVICE);
		// getAllProviders lists every provider the device has, enabled or not, so this reports
		// whether GPS exists rather than whether the user switched it on.
		List<String> allProviders = manager.getAllProviders();
		boolean enabled = false;
		if (allProviders != null && allProviders.size() > 0) {
			if (allProviders.contains(LocationManager.GPS_PROVIDER)) {
				enabled = true;
			}
		}
		return enabled;
	}


	/**
	 * Return the list of other applications which request the mock location permission
	 *
	 * @return the list of packages requesting the mock location permission.
	 */
	public static final List<String> getMockLocationApps() {
		List<String> mockLocationApps = new ArrayList<String>();

		final PackageManager pm = MainApplication.getContext().getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo packageInfo : packages) {
			try {
				// One package-manager call per installed application, so the cost grows with the
				// number of apps; a package removed meanwhile is only logged.
				PackageInfo packageinfo = pm.getPackageInfo(packageInfo.packageName, PackageManager.GET_PERMISSIONS);

				String[] requestedPermissions = packageinfo.requestedPermissions;
				if (requestedPermissions != null) {
					for (int i = 0; i < requestedPermissions.length; i++) {
						// The agent's own package is excluded; the inner loop does not stop at a
						// match, so a package listing the permission twice is added twice.
						if (requestedPermissions[i].equals("android.permission.ACCESS_MOCK_LOCATION") && !packageInfo
								.packageName.equals(MainApplication.getContext().getPackageName())) {
							mockLocationApps.add(packageInfo.packageName);

						}
					}
				}
			} catch (NameNotFoundException e) {
				AppLogger.error(TAG, e.getMessage(), e);
			}
		}
		return mockLocationApps;
	}

	/**
	 * Return whether mock location is enabled or not in the device
	 *
	 * @return true if mock location is enabled or else false.
	 */
	public static final boolean isMockLocationEnabled() {
		String isMockLocation = Settings.Secure.getString(MainApplication.getContext().getContentResolver(),
				Settings.Secure.ALLOW_MOCK_LOCATION);
		// Reads the ALLOW_MOCK_LOCATION secure setting; only the exact text "1" counts as enabled.
		return isMockLocation.equals("1");
	}

	public static List<AppEntry> getBlacklistedApps() {
		List<AppEntry> blacklistedApps = new ArrayList<>();
		AgentPreferences prefs = new AgentPreferences(MainApplication.getInstance());
		// The stored compliance XML is parsed afresh on every call, as in the three methods below.
		ComplianceParser complianceParser = new ComplianceParser(prefs.getAppComplianceXml());
		HashMap<String, ArrayList<AppEntry>> complianceMap = complianceParser.getComplianceLists();
		if (complianceMap.size() > 0) {
			if (complianceMap.get("Blacklisted") != null) {
				List<AppEntry> apps = complianceMap.get("Blacklisted");
				for (AppEntry entry : apps) {
					// Blacklisted entries are returned only when InstalledAppCache reports them
					// installed.
					if (InstalledAppCache.getInstance().containsPackage(entry.packageName)) {
						blacklistedApps.add(entry);
					}
				}
			} else {
				AppLogger.debug(TAG, "No blacklisted apps found");
			}
		}
		return blacklistedApps;
	}

	public static boolean hasBlacklistedApps() {
		boolean hasApps = false;
		AgentPreferences prefs = new AgentPreferences(MainApplication.getInstance());
		ComplianceParser complianceParser = new ComplianceParser(prefs.getAppComplianceXml());
		HashMap<String, ArrayList<AppEntry>> complianceMap = complianceParser.getComplianceLists();
		if (complianceMap.size() > 0) {
			if (complianceMap.get("Blacklisted") != null) {
				List<AppEntry> apps = complianceMap.get("Blacklisted");
				for (AppEntry entry : apps) {
					// Same parse and filter as getBlacklistedApps, but stops at the first
					// installed entry.
					if (InstalledAppCache.getInstance().containsPackage(entry.packageName)) {
						hasApps = true;
						break;
					}
				}
			} else {
				AppLogger.debug(TAG, "No blacklisted apps found");
			}
		}
		return hasApps;
	}

	public static List<AppEntry> getRecommendedApps() {
		List<AppEntry> recommendedApps = new ArrayList<>();
		AgentPreferences prefs = new AgentPreferences(MainApplication.getInstance());
		ComplianceParser complianceParser = new ComplianceParser(prefs.getAppComplianceXml());
		HashMap<String, ArrayList<AppEntry>> complianceMap = complianceParser.getComplianceLists();
		if (complianceMap.size() > 0) {
			if (complianceMap.get("Recommended") != null) {
				List<AppEntry> apps = complianceMap.get("Recommended");
				for (AppEntry entry : apps) {
					// The test is inverted: recommended entries are returned only when they are
					// not installed, i.e. the apps still missing.
					if (!InstalledAppCache.getInstance().containsPackage(entry.packageName)) {
						recommendedApps.add(entry);
					}
				}
			} else {
				AppLogger.debug(TAG, "No Recommended apps found");
			}
		}
		return recommendedApps;
	}

	public static boolean hasRecommendedApps() {
		boolean hasApps = false;
		AgentPreferences prefs = new AgentPreferences(MainApplication.getInstance());
		ComplianceParser complianceParser = new ComplianceParser(prefs.getAppComplianceXml());
		HashMap<String, ArrayList<AppEntry>> complianceMap = complianceParser.getComplianceLists();
		if (complianceMap.size() > 0) {
			if (complianceMap.get("Recommended") != null) {
				List<AppEntry> apps = complianceMap.get("Recommended");
				for (AppEntry entry : apps) {
					// Same as getRecommendedApps but stops at the first missing app.
					if (!InstalledAppCache.getInstance().containsPackage(entry.packageName)) {
						hasApps = true;
						break;
					}
				}
			} else {
				AppLogger.debug(TAG, "No Recommended apps found");
			}
		}
		return hasApps;
	}

	public static boolean matchesAppValue(String packageName, String apprequiredversion) {
		// True only when the package is installed and its version name equals the required text
		// exactly; StringUtils.equals treats two nulls as equal, so an app with no version name
		// matches a null requirement.
		return InstalledAppCache.getInstance().containsPackage(packageName) && StringUtils.equals(InstalledAppCache
				.getInstance().findAppByPackage(packageName).versionName, apprequiredversion);
	}

	public static long parseDateToMillis(String dateString) {
		long timeInMillis = 0L;
		try {
			// Reads the DATE_FORMAT pattern in Locale.US, the counterpart of getCurrentDateString.
			// Minutes are the finest unit, so seconds are lost, and an unparsable string returns 0
			// rather than throwing.
			SimpleDateFormat format = new SimpleDateFormat("d-MMM-yyyy hh:mm aa", Locale.US);
			Date date = format.parse(dateString);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			timeInMillis = calendar.getTimeInMillis();
		} catch (ParseException e) {
			// an unparsable date yields 0
		}
		return timeInMillis;
	}

	public static void broadcastAddExcuseApps(Context context, ArrayList<String> packageList,
											  boolean removeFromMobileSecurity) {
		Intent intent = new Intent("com.fennovo.agent.appblocker.ADD_EXCUSE_APPS");
		intent.putStringArrayListExtra("PACKAGE_NAME_LIST", packageList);
		// The flag is sent under REMOVE_EXCUSE_APP; addExcuseApps passes its isToScheduleOrdCmd
		// value here, and the Settings helpers below pass false.
		intent.putExtra("REMOVE_EXCUSE_APP", removeFromMobileSecurity);
		// No component is set: any receiver of the action holding the enterprise permission
		// receives the list.
		context.sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");
	}

	private static void broadcastRemoveExcuseApp(Context context, String packageName) {
		Intent intent = new Intent("com.fennovo.agent.appblocker.REMOVE_EXCUSE_APPS");
		intent.putExtra("PACKAGE_NAME", packageName);
		context.sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");
	}

	public static boolean hasNonCompliantDevice(Context context) {
		boolean hasNonCompliantDevice = false;
		DatabaseManager dbMgr = DatabaseManager.getInstance(context);
		List<DeviceCompliance> compliantList = dbMgr.getAllDeviceCompliance();
		if (compliantList != null && compliantList.size() > 0) {
			for (DeviceCompliance compliance : compliantList) {
				// A status of 1 is the case logged as non-compliant; the loop stops at the first
				// such record.
				if (compliance.getComplianceStatus() == 1) {
					hasNonCompliantDevice = true;
					AppLogger.debug(TAG, "Device found non compliant for compliance: " + compliance.toString());
					break;
				} else {
					AppLogger.debug(TAG, "Device found compliant for compliance: " + compliance.toString());
				}
			}
		}
		return hasNonCompliantDevice;
	}

	public static boolean hasComplianceRules(Context context) {
		boolean hasComplianceRules = false;
		DatabaseManager dbMgr = DatabaseManager.getInstance(context);
		List<ComplianceRule> complianceRules = dbMgr.getAllComplianceRules();
		// Any stored rule at all makes this true; the rule contents are not inspected.
		if (complianceRules != null && complianceRules.size() > 0) {
			hasComplianceRules = true;
		}
		return hasComplianceRules;
	}

	public static boolean hasHeartbeatSkippedRule(Context context) {
		boolean hashHearbeatSkippedrule = false;
		DatabaseManager dbMgr = DatabaseManager.getInstance(context);
		List<ComplianceRule> complianceRules = dbMgr.getAllComplianceRules();
		if (complianceRules != null && complianceRules.size() > 0) {
			for (ComplianceRule complianceRule : complianceRules) {
				// The rule type is compared ignoring case with the HEARTBEAT_SKIPPED type text.
				if (StringUtils.equalsIgnoreCase(Constants.COMPLIANCE_TYPE.HEARTBEAT_SKIPPED.getType(),
						complianceRule.getCompliance())) {
					hashHearbeatSkippedrule = true;
					break;
				}
			}
		}
		return hashHearbeatSkippedrule;
	}

	public static boolean hasLockedContainerViolation(Context context) {
		boolean hashContainerViolation = false;
		DatabaseManager dbMgr = DatabaseManager.getInstance(context);
		List<DeviceCompliance> complianceStatusList = dbMgr.getAllDeviceCompliance();
		if (complianceStatusList != null && complianceStatusList.size() > 0) {
			for (DeviceCompliance deviceCompliance : complianceStatusList) {
				// Status and lock flag must both equal 1 on the same record.
				if (deviceCompliance.getComplianceStatus() == 1
						&& deviceCompliance.isLockContainer() == 1) {
					hashContainerViolation = true;
					break;
				}
			}
		}
		return hashContainerViolation;
	}

	public static boolean hasBatteryPercentageRule() {
		boolean hasBatteryPercentageRule = false;
		DatabaseManager dbMgr = DatabaseManager.getInstance(MainApplication.getInstance());
		// Rules are fetched by their BATTERY_PERCENTAGE type through the application instance, so
		// no context is needed.
		List<ComplianceRule> batteryRules = dbMgr.getComplianceRulesByCompliance(Constants.COMPLIANCE_TYPE
				.BATTERY_PERCENTAGE.getType());
		if (batteryRules != null && batteryRules.size() > 0) {
			hasBatteryPercentageRule = true;
		}
		return hasBatteryPercentageRule;
	}

	public static float getBatteryPercentage(Context context) {
		// Registering a null receiver returns the sticky ACTION_BATTERY_CHANGED intent without
		// subscribing, so nothing has to be unregistered.
		Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// The result is a fraction, not a percentage: level 45 of scale 100 gives 0.45, and only
		// the log line multiplies by 100. If both extras were absent the two -1 defaults would
		// give 1.0.
		float batteryPct = level / (float) scale;
		AppLogger.debug(TAG, "Current battery percentage: " + (batteryPct * 100));
		return batteryPct;
	}

	public static int getAutoTimeSetting() {
		int autoTimeSetting = 0;
		// The setting is 1 when network-provided time is on and 0 otherwise, defaulting to 0 if
		// unset; it moved from System to Global in API 17, hence the branch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			autoTimeSetting = Settings.Global.getInt(MainApplication.getContext().getContentResolver(),
					Settings.Global.AUTO_TIME, 0);
		} else {
			autoTimeSetting = Settings.System.getInt(MainApplication.getContext().getContentResolver(),
					Settings.System.AUTO_TIME, 0);
		}
		return autoTimeSetting;
	}

	public static final String getTimeZoneName() {
		// Joins the daylight and the standard long names of the default zone with a space, e.g.
		// "Central European Summer Time Central European Standard Time".
		return String.valueOf(TimeZone.getDefault().getDisplayName(true, TimeZone.LONG)) + " " + TimeZone.getDefault
				().getDisplayName(false, TimeZone.LONG);
	}

	public static final String getTimeZoneId() {
		return TimeZone.getDefault().getID();

	}

	public static LocationTrackingPayload getLocationTrackingPayload(Context context) {
		DatabaseManager dbManager = DatabaseManager.getInstance(context);
		List<ProfilePayloadHeader> payloadHeaderList = dbManager.getActiveProfiles();
		LocationTrackingPayload trackingPayload = null;
		if (payloadHeaderList != null && payloadHeaderList.size() > 0) {
			// The first tracking payload of the first active profile, or null when there is no
			// active profile or no payload.
			ProfilePayloadHeader payloadHeader = payloadHeaderList.get(0);
			if (payloadHeader.getmLocationTrackingPayload() != null && payloadHeader.getmLocationTrackingPayload()
					.size() > 0) {
				trackingPayload = payloadHeader.getmLocationTrackingPayload().get(0);
			}
		}
		return trackingPayload;
	}

	public static void showLocationEnablerActivity(Context context, String action) {
		String currentTopPackage = ProcessUtils.getTopPackageName();
		AppLogger.debug(TAG, "Current top package: " + currentTopPackage);

		// Skipped while a Play services screen is on top, so the enabler activity is not started
		// again over that screen.
		if (!StringUtils.equalsIgnoreCase(currentTopPackage, "com.google.android.gms.ui")
				&& !StringUtils.equalsIgnoreCase(currentTopPackage, "com.google.android.gms")) {
			AppLogger.info(TAG, "### location service is off, starting activity for enabling location service");
			Intent intent = new Intent(context, LocationEnablerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(Constants.INTENT_EXTRA_ACTION_SOURCE, action);
			context.startActivity(intent);
		} else {
			AppLogger.debug(TAG, "Current top package is google location, not starting activity again");
		}
	}

	/**
	 * Whether location tracking is required or not
	 *
	 * @return true if the location mode is not high accuracy and an address based fence, a location tracking
	 * payload or find my device is present, or else returns false.
	 */
	public static boolean isLocationTrackingRequired(Context context) {
		// High-accuracy mode needs nothing more. Otherwise any of the three features makes
		// tracking required; a tracking payload counts here even when its isTrackLocationDetails
		// flag is false, unlike isLocationTrackingActive. The fence check uses the argument, the
		// other two the application context.
		if (Settings.Secure.LOCATION_MODE_HIGH_ACCURACY != CommonUtils.getLocationMode(context)) {
			boolean hasAddressBasedFence = CommonUtils.hasAddressBasedGeofence(context);
			LocationTrackingPayload locationTrackingPayload = CommonUtils.getLocationTrackingPayload(MainApplication
					.getContext());
			boolean isFindMyDeviceEnabled = CommonUtils.isFindMyDeviceAllowed(MainApplication.getContext());
			if (locationTrackingPayload != null || hasAddressBasedFence || isFindMyDeviceEnabled) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts the Find My Device service.
	 *
	 * @param context the context
	 */
	public static final void startFindMyDeviceService(Context context) {
		Intent findMyDeviceIntent = new Intent(context, FindMyDeviceService.class);
		// The action tells the service what to run; with an explicit class the action is not
		// needed to find it.
		findMyDeviceIntent.setAction("com.fennovo.android.agent.ACTION_FIND_MY_DEVICE");
		context.startService(findMyDeviceIntent);
	}

	/**
	 * Checks if the Find My Device is allowed or not
	 *
	 * @param context Application context
	 * @return True if allowed, False otherwise
	 */
	public static final boolean isFindMyDeviceAllowed(Context context) {
		boolean findMyDevice = false;
		DatabaseManager dbManager = DatabaseManager.getInstance(context);
		int profileId = dbManager.getActiveProfileId();
		// Profile id 0 is treated as no active profile; only the first payload's flag is used.
		if (profileId != 0) {
			List<FindMyDevicePayload> myDevicePayloads = dbManager.getFindMyDevicePayloads(profileId);
			if (myDevicePayloads != null && myDevicePayloads.size() > 0) {
				findMyDevice = myDevicePayloads.get(0).isFindMyDeviceAllowed();
			}
		}
		return findMyDevice;
	}

	public static String formatElapsedTime(long millis) throws ParseException {
		// Each field is a remainder of whole-unit totals: 3,725,000 ms gives 1 hour, 62 - 60 = 2
		// minutes and 3725 - 3720 = 5 seconds, so "01:02:05". Hours are not capped at 24 and
		// simply grow past two digits.
		return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
				TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours
						(millis)), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit
						.MILLISECONDS
						.toMinutes(millis)));
	}

	public static final String formatTimeOfDay(long timeInMillis) {
		Date date = new Date(timeInMillis);
		// 12-hour clock with a default-locale AM/PM marker in the default zone: 13:05 local prints
		// "01:05 PM" in an English locale.
		SimpleDateFormat format = new SimpleDateFormat("hh:mm aa");
		return format.format(date);
	}

	public static void checkGooglePlayServices(Context context) {
		String currentStatus = null;
		int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
		// Only UPDATE_REQUIRED is told apart; SERVICE_MISSING, disabled, invalid and any other
		// code all map to INSTALL_REQUIRED.
		switch (status) {
			case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
				currentStatus = Constants.GOOGLE_PLAY_SERVICE_STATUS.UPDATE_REQUIRED.getStatus();
				break;
			case ConnectionResult.SERVICE_MISSING:
				currentStatus = Constants.GOOGLE_PLAY_SERVICE_STATUS.INSTALL_REQUIRED.getStatus();
				break;
			case ConnectionResult.SUCCESS:
				currentStatus = Constants.GOOGLE_PLAY_SERVICE_STATUS.SUCCESS.getStatus();
				break;
			default:
				currentStatus = Constants.GOOGLE_PLAY_SERVICE_STATUS.INSTALL_REQUIRED.getStatus();
				break;
		}
		if (!StringUtils.equals(currentStatus, Constants.GOOGLE_PLAY_SERVICE_STATUS.SUCCESS.getStatus())) {
			//get application global context
			MainApplication appInstance = MainApplication.getInstance();
			AppLogger.debug(MainApplication.TAG, "Creating pending intent for update Google play service");
			Intent startGooglePlayServiceUpdateIntent = new Intent(MainApplication.getInstance(),
					GoogleServiceUpdateActivity.class);
			startGooglePlayServiceUpdateIntent.putExtra("play_service_status", currentStatus);
			AlarmManager googlePlayServiceAlarmMgr = (AlarmManager) MainApplication.getInstance().getSystemService
					(Context.ALARM_SERVICE);
			PendingIntent googlePlayServiceAlaramPendingIntent = PendingIntent.getActivity(appInstance, 0,
					startGooglePlayServiceUpdateIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			// A repeating RTC_WAKEUP alarm starting now opens the update activity every hour;
			// FLAG_CANCEL_CURRENT with request code 0 replaces the previous intent. This method
			// only starts or replaces the alarm.
			googlePlayServiceAlarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(),
					AlarmManager.INTERVAL_HOUR, googlePlayServiceAlaramPendingIntent);
		}
	}



    /**
     * Add apps to excuse list by broadcast to onemkiosk. If onemkiosk version
     * less than 20 then it's added to shared preference.
     *
     * @param context
     * @param itemsPackageName
     * @param isToScheduleOrdCmd
     */
    public static void addExcuseApps(Context context,
                                     ArrayList<String> itemsPackageName, boolean isToScheduleOrdCmd) {

        int oneMKioskInstalledVersion = new PackageInfoHelper(context)
                .getAppVersionCode("com.fennovo.onemkiosk");
        // Kiosk version 20 and above receive the list by broadcast; older versions get it stored
        // in the agent's EXCUSE_APP_LIST preference set.
        if (oneMKioskInstalledVersion >= 20) {
            broadcastAddExcuseApps(context, itemsPackageName,
                    isToScheduleOrdCmd);
        } else {
            if (itemsPackageName.size() > 0) {
                for (String itemExcuse : itemsPackageName) {
                    AgentPreferences agentPreferences = MainApplication
                            .getInstance().preferences;
                    // The preference set is read, extended and committed once per package, so n
                    // packages mean n synchronous commits.
                    Set<String> excuse = agentPreferences.getExcuseAppList();
                    if (excuse == null) {
                        AppLogger.debug(AgentPreferences.TAG,
                                "Got null excuse app set");
                        excuse = new HashSet<String>();
                    }
                    excuse.add(itemExcuse);
                    agentPreferences.editor = agentPreferences.prefs.edit();
                    agentPreferences.editor.putStringSet(
                            "EXCUSE_APP_LIST", excuse);
                    agentPreferences.editor.commit();
                    AppLogger.debug(MainApplication.TAG,
                            "Package added in excuse apps: " + itemExcuse);
                }
                // The app blocker is rescheduled only on this older path, only when the list was
                // non-empty and the flag asks for it.
                if (isToScheduleOrdCmd) {
                    MainApplication.getInstance().scheduleAppBlocker();
                }
            }
        }
    }


    /**
     * Removes the excuse app from excuse app list. Broadcast to onemkiosk
     *
     * @param context
     * @param itemPackageName
     */
    public static void removeExcuseApp(Context context, String itemPackageName) {

        int oneMKioskInstalledVersion = new PackageInfoHelper(context)
                .getAppVersionCode("com.fennovo.onemkiosk");
        // Same version split as addExcuseApps: version 20 and above get a removal broadcast, older
        // versions have the preference set edited.
        if (oneMKioskInstalledVersion >= 20) {
            broadcastRemoveExcuseApp(context, itemPackageName);
        } else {
            MainApplication app = MainApplication.getInstance();
            if (app.preferences.getExcuseAppList() != null) {
                // A copy of the stored set is edited and committed, so removing a package that is
                // not present rewrites the same set.
                Set<String> excuse = new HashSet<String>(app.preferences.getExcuseAppList());
                excuse.remove(itemPackageName);
                app.preferences.editor = app.preferences.prefs.edit();
                app.preferences.editor.putStringSet("EXCUSE_APP_LIST", excuse);
                app.preferences.editor.commit();
                AppLogger.debug(MainApplication.TAG,
                        "Package removed from excuse apps: " + itemPackageName);
            } else {
                AppLogger.debug(MainApplication.TAG,
                        "Received null excuse app set. Remove package "
                                + itemPackageName + " from excuse app failed.");
            }
        }
    }

    public static String getUtcTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formats in UTC, while parseUtcDate below parses in the default zone; text from this
        // method read back through parseUtcDate shifts by the zone offset unless the default zone
        // is UTC.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }

    public static Date parseUtcDate(String time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;

        try {
            // An unparsable string is logged and null is returned.
            date = sdf.parse(time);
        } catch (ParseException e) {
            AppLogger.error("Common", "Exception while getting time in UTC: " + e.getMessage(), e);
        }
        return date;
    }


    public static final void sendTrustedAppsBroadcast(Context context) {
        List<ManagedApplication> managedApps = DatabaseManager
                .getInstance(context).getTrustedManagedApps();
        List<String> trustedAppNameList = new ArrayList<>();
        List<String> trustedAppPackageList = new ArrayList<>();
        String packageListString = "";
        // With no trusted apps both extras stay the empty string rather than "[]".
        String appNameListString = "";
        if (managedApps != null && managedApps.size() > 0) {
            AppLogger.debug(TAG,
                    "Number of trusted app found: " + managedApps.size());
            for (ManagedApplication trustedApp : managedApps) {
                trustedAppNameList.add(trustedApp.getApplicationName());
                trustedAppPackageList.add(trustedApp.getBundleIdentifier());
            }
            Gson gson = new Gson();
            // Gson writes JSON arrays, e.g. ["Mail"] for names and ["a.b.mail"] for packages, in
            // matching order.
            appNameListString = gson.toJson(trustedAppNameList);
            packageListString = gson.toJson(trustedAppPackageList);
        } else {
            AppLogger.debug(TAG, "No trusted app found so adding empty string");
        }
        Intent intentEmailApp = new Intent();
        intentEmailApp.setAction("com.fennovo.onemeamil.UPDATE_EMAIL_TRUSTED_APPS");
        intentEmailApp.putExtra("TrustedAppNames",
                appNameListString);
        intentEmailApp.putExtra("TrustedAppPackages",
                packageListString);
        DatabaseManager databaseManager = DatabaseManager
                .getInstance(context);
        // The same intent is reused: the component is switched before each send, so each managed
        // app gets its own explicit broadcast. Neither send carries a permission.
        if (databaseManager.isManagedApp("com.fennovo.android.onemsync")) {
            intentEmailApp.setComponent(new ComponentName(
                    "com.fennovo.android.onemsync",
                    "com.fennovo.android.onemsync.exchange.receiver.FennoVoReceiver"));
            AppLogger.debug(TAG, "Sending trusted app broadcast to sync");
            MainApplication.getAppInstance().sendBroadcast(intentEmailApp);

        }
        if (databaseManager.isManagedApp("com.fennovo.android.mail")) {
            intentEmailApp.setComponent(new ComponentName(
                    "com.fennovo.android.mail",
                    "com.fennovo.android.mail.receivers.FennoVoReceiver"));
            AppLogger.debug(TAG, "Sending trusted app broadcast to email");
            MainApplication.getAppInstance().sendBroadcast(intentEmailApp);

        }

    }

    /**
     * This method broadcasts the trusted app list to email if the app is trusted
     *
     * @param context        the context
     * @param packageAddedOn the new installed package name
     */
    public static final void checkInstalledTrustedApp(Context context,
                                                      String packageAddedOn) {

        DatabaseManager dbInstance = DatabaseManager.getInstance(context);
        // A newly installed app that is trusted and managed triggers a resend of the whole list,
        // not just the new entry.
        if (dbInstance.isTrustedManagedApp(packageAddedOn)) {
            AppLogger
                    .debug(TAG,
                            "Already installed app is managed and trusted so sending broadcast. Package: "
                                    + packageAddedOn);
            CommonUtils.sendTrustedAppsBroadcast(context);
        }
    }

    /**
     * Verify apk hash.
     *
     * @param managedApplication the managedApplication
     * @return true, if successful
     */
    public static boolean verifyApkHash(ManagedApplication managedApplication) {
        String apkFileMd5Hash = getFileMd5(managedApplication
                .getDownloadedFilePath());
        AppLogger.debug(TAG, "### hash value: " + apkFileMd5Hash);
        boolean isValidHash = false;
        // A blank stored hash accepts any file. Otherwise the compare ignores case, so an
        // uppercase server hash matches getFileMd5's lowercase output; a missing file hashes to ""
        // and fails unless the stored hash is blank.
        if (managedApplication.getApkHashValue().trim().isEmpty()
                || managedApplication.getApkHashValue().equalsIgnoreCase(
                apkFileMd5Hash)) {
            isValidHash = true;
            AppLogger.debug(TAG, managedApplication.getDownloadedFilePath()
                    + " apk is valid");
        } else {
            AppLogger.debug(TAG, managedApplication.getDownloadedFilePath()
                    + " apk is invalid");
        }
        return isValidHash;
    }
    
    public static void sendWifiConnectivityLog() {
        DatabaseManager dbManager = DatabaseManager
                .getInstance(MainApplication.getAppInstance());
        WifiInformation wifiInformation= dbManager.getLastConnectedWifi();
        if (wifiInformation != null) {
        	// The session is closed now: the disconnection time is the current time, and traffic
        	// is queried over the window from connection until now.
        	wifiInformation.setDisConnectionTime(Calendar.getInstance().getTimeInMillis());	
        	// Wi-Fi statistics take an empty subscriber id.
        	final long[] rxTxBytes = queryWifiTrafficBytes(ConnectivityManager.TYPE_WIFI, "",
        			wifiInformation.getWifiConnectionTime(),
        			wifiInformation.getDisConnectionTime());
            long connectionDurationMillis = wifiInformation.getDisConnectionTime()-wifiInformation.getWifiConnectionTime();
            // toSeconds truncates: a session 90,500 ms long is recorded as 90 seconds.
            long connectionDurationSeconds = TimeUnit.MILLISECONDS.toSeconds(connectionDurationMillis);
            List<AppDataUsage> appDataUsageList = queryAppDataUsage(ConnectivityManager.TYPE_WIFI, "",
                    wifiInformation.getWifiConnectionTime(), wifiInformation.getDisConnectionTime());
            wifiInformation.setAppDataUsage(appDataUsageList);
            wifiInformation.setConnectionDuration(connectionDurationSeconds);
            wifiInformation.setWifiRxDataUsage(rxTxBytes[0]);
            wifiInformation.setWifiTxDataUsage(rxTxBytes[1]);
            wifiInformation.setWifiConnected(false);
            // The closed session is saved first, so it stays in the database even when analytics
            // is off or serialising fails.
            dbManager.updateWifiInformation(wifiInformation);
            AnalyticsConfiguration analyticsConfiguration = DatabaseManager
                    .getInstance(MainApplication.getAppInstance())
                    .getAnalyticsConfiguration("WiFiAnalytics");
            // An upload is built, and the row deleted, only when the WiFiAnalytics configuration
            // exists and is switched on.
            if (analyticsConfiguration != null
                    && analyticsConfiguration.getValue()) {
            	
            	// Builds a plist-style dict by hand: each value is a key element followed by a
            	// typed element. The structure is root dict, then the log details dict, then an
            	// AppDataUsage array of dicts; every start needs its matching end further down.
            	XmlSerializer serializer = Xml.newSerializer();
				StringWriter writer = new StringWriter();
				try {
					serializer.setOutput(writer);
					serializer.startTag("", "dict");
					serializer.startTag("", "key");
					serializer.text("Module");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					serializer.text("WifiConnectivityLogs");
					serializer.endTag("", "string");
					serializer.startTag("", "key");
					serializer.text("RequestType");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					serializer.text("WifiConnectivityLogs");
					serializer.endTag("", "string");

					// adding other tags
					// Wifi Log Details Tag
					serializer.startTag("", "key");
					serializer.text("WifiConnectivityLogDetails");
					serializer.endTag("", "key");
					serializer.startTag("", "dict");

					// SSID
					serializer.startTag("", "key");
					serializer.text("SsidName");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					serializer.text(wifiInformation.getWifiSsidName());
					serializer.endTag("", "string");

					// BSSID
					serializer.startTag("", "key");
					serializer.text("Bssid");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					serializer.text(wifiInformation.getWifiBssid());
					serializer.endTag("", "string");

					// IP address
					serializer.startTag("", "key");
					serializer.text("IpAddress");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					serializer.text(wifiInformation.getWifiIpAdress());
					serializer.endTag("", "string");
					
					// AUTH
					serializer.startTag("", "key");
					serializer.text("AuthProtocol");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					// Auth, key management and protocol texts are built in collectWifiInfo with a
					// leading space, which trim removes here.
					serializer.text(wifiInformation.getWifiAuth().trim());
					serializer.endTag("", "string");
					
					// KeyMgmt
					serializer.startTag("", "key");
					serializer.text("KeyMgmtSecurity");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					serializer.text(wifiInformation.getWifiKeyMgmt().trim());
					serializer.endTag("", "string");
					
					// PROTOCOL
					serializer.startTag("", "key");
					serializer.text("Protocol");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					serializer.text(wifiInformation.getWifiProtocol().trim());
					serializer.endTag("", "string");
					
					// DataUsage Start
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	                    serializer.startTag("", "key");
	                    serializer.text("RxDataUsage");
	                    serializer.endTag("", "key");
	                    serializer.startTag("", "integer");
	                    serializer.text(String.valueOf(wifiInformation.getWifiRxDataUsage()));
	                    serializer.endTag("", "integer");

	                    serializer.startTag("", "key");
	                    serializer.text("TxDataUsage");
	                    serializer.endTag("", "key");
	                    serializer.startTag("", "integer");
	                    serializer.text(String.valueOf(wifiInformation.getWifiTxDataUsage()));
	                    serializer.endTag("", "integer");
					}
					// DataUsage End
					
					// Connection Time
					serializer.startTag("", "key");
					serializer.text("ConnectionTime");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					// Millisecond stamps go through DateChecksumUtils, which formats them and
					// inserts a colon into the result.
					final String connectionTime = DateChecksumUtils.insertColon(
							DateChecksumUtils
									.parseMillisString(String
											.valueOf(wifiInformation
													.getWifiConnectionTime())));
					serializer.text(connectionTime);
					serializer.endTag("", "string");

					// Disconnection Time
					serializer.startTag("", "key");
					serializer.text("DisConnectionTime");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					final String disConnectionTime = DateChecksumUtils.insertColon(
							DateChecksumUtils
									.parseMillisString(String
											.valueOf(wifiInformation
													.getDisConnectionTime())));
					serializer.text(disConnectionTime);
					serializer.endTag("", "string");
					
					// Duration
					serializer.startTag("", "key");
					serializer.text("Duration");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					serializer.text(String.valueOf(wifiInformation.getConnectionDuration()));
					serializer.endTag("", "string");
					
					// Proxy IP address
					serializer.startTag("", "key");
					serializer.text("ProxyIpAddress");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
                    // A missing proxy writes an empty element rather than leaving the key out, so
                    // the server always sees ProxyIpAddress and ProxyPort.
                    if (wifiInformation.getWifiProxyIpAddress() != null) {
                        serializer.text(String.valueOf(wifiInformation.getWifiProxyIpAddress()));
                    } else {
                        serializer.text("");
                    }					
					serializer.endTag("", "string");
					
					// Proxy Port
					serializer.startTag("", "key");
					serializer.text("ProxyPort");
					serializer.endTag("", "key");
					serializer.startTag("", "integer");
                    if (wifiInformation.getWifiProxyPort() != null) {
                        serializer.text(String.valueOf(wifiInformation.getWifiProxyPort()));
                    } else {
                        serializer.text("");
                    }
					
					serializer.endTag("", "integer");
					
					// DNS Servers
					serializer.startTag("", "key");
					serializer.text("DNSServers");
					serializer.endTag("", "key");
					// The DNSServers array lists the DHCP server address first, then dns1 and
					// dns2.
					serializer.startTag("", "array");
                    serializer.startTag("", "string");					
					serializer.text(wifiInformation.getWifiDhcpServerAddress());
					serializer.endTag("", "string");
					serializer.startTag("", "string");					
					serializer.text(wifiInformation.getWifiDhcpDns1());
					serializer.endTag("", "string");
                    serializer.startTag("", "string");					
					serializer.text(wifiInformation.getWifiDhcpDns2());
					serializer.endTag("", "string");
					serializer.endTag("", "array");
					
					// DHCP Gateway
					serializer.startTag("", "key");
					serializer.text("DhcpGateway");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					serializer.text(wifiInformation.getWifiDhcpGateway());
					serializer.endTag("", "string");
					
					// Netmask
					serializer.startTag("", "key");
					serializer.text("DhcpNetmask");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					serializer.text(wifiInformation.getWifiDhcpNetmask());
					serializer.endTag("", "string");
					
					// DHCP Lease Duration
					serializer.startTag("", "key");
					serializer.text("DhcpLeaseDuration");
					serializer.endTag("", "key");
					serializer.startTag("", "integer");
					// The lease duration was stored as text in collectWifiInfo, so it is written
					// as it stands.
					serializer.text(wifiInformation.getWifiDhcpLeaseDuration());
					serializer.endTag("", "integer");
					
					// App data usage
                    serializer.startTag("", "key");
                    serializer.text("AppDataUsage");
                    serializer.endTag("", "key");
					serializer.startTag("", "array");
                    for (AppDataUsage appDataUsage : wifiInformation
                            .getAppDataUsage()) {
                        serializer.startTag("", "dict");

                        // package name
                        serializer.startTag("", "key");
                        serializer.text("Identifier");
                        serializer.endTag("", "key");
                        serializer.startTag("", "string");
                        serializer.text(appDataUsage.getPackageName());
                        serializer.endTag("", "string");

                        // app rx data usage
                        serializer.startTag("", "key");
                        serializer.text("RxDataUsage");
                        serializer.endTag("", "key");
                        serializer.startTag("", "integer");
                        serializer.text(String.valueOf(appDataUsage.getRxDataUsage()));
                        serializer.endTag("", "integer");

                        // app tx data usage
                        serializer.startTag("", "key");
                        serializer.text("TxDataUsage");
                        serializer.endTag("", "key");
                        serializer.startTag("", "integer");
                        serializer.text(String.valueOf(appDataUsage.getTxDataUsage()));
                        serializer.endTag("", "integer");

                        // app version name
                        serializer.startTag("", "key");
                        serializer.text("Version");
                        serializer.endTag("", "key");
                        serializer.startTag("", "string");
                        serializer.text(appDataUsage.getAppVersionName());;
                        serializer.endTag("", "string");

                        // app version code
                        serializer.startTag("", "key");
                        serializer.text("VersionCode");
                        serializer.endTag("", "key");
                        serializer.startTag("", "integer");
                        // The version code is written through a double, so 42 appears as "42.0".
                        serializer.text(String.valueOf((double)appDataUsage.getAppVersionCode()));;
                        serializer.endTag("", "integer");

                        serializer.endTag("", "dict");
                    }
					serializer.endTag("", "array");
					
					// close log details dict
					serializer.endTag("", "dict");
					// close root dict
					serializer.endTag("", "dict");
					serializer.endDocument();
					AppLogger.debug(TAG, "Wifi XML:" + writer.toString());

					final String responseStrWifi = writer.toString();
					AppLogger.debug(TAG,
							"WifiInformation uploaded in compliance");
                    // The XML is not sent here; it is stored as an UploadMessage row for later
                    // upload.
                    UploadMessage uploadMessage = new UploadMessage("WifiConnectivityModule", Constants.WIFI_XML_TAG.MESSAGE_TYPE, responseStrWifi);
                    DatabaseManager.getInstance(MainApplication.getAppInstance()).insertUploadMessage(uploadMessage);
					
					// delete the wifi information from local database
					DatabaseManager databaseManager = DatabaseManager
							.getInstance(MainApplication.getAppInstance());
					// The Wi-Fi row is deleted only after the upload message is inserted; a delete
					// failure is logged and the row stays.
					try {
						int deletedRows = databaseManager.databaseHelper
								.getWifiInformationDao().delete(wifiInformation);
						AppLogger.error(DatabaseManager.TAG,
								"delete row count |" + deletedRows);
					} catch (SQLException e) {
						AppLogger.error(DatabaseManager.TAG, e.getMessage(), e);
					}
				} catch (IOException e) {
					AppLogger.error(TAG, e.getMessage(), e);
				}
            } else {
            	AppLogger.debug(TAG, "Analytics Configurations Wifi Connectivity logs not enabled or not configured");
            }
        } else {
        	AppLogger.info(TAG, "wifi information is null");
        }
    }
    
    /**
     * Query bytes.
     *
     * @param type    the type
     * @param subscriberId the subscriberId
     * @param startTime the startTime
     * @param endTime the endTime
     */
    @SuppressWarnings("deprecation")
    private static long[] queryWifiTrafficBytes(int type,
            String subscriberId,
            long startTime,
            long endTime) {

        // Returns [rx, tx] for the device over the given network type and window. Below API 23, or
        // on any error such as a missing usage-access permission, both stay 0.
        // generateNetworkStats calls it with TYPE_MOBILE and a subscriber id.
        long rxTxBytes[] = new long[2];
        try {
            
            long rxBytes =0;
            long txBytes =0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkStatsManager networkStatsManager = (NetworkStatsManager) MainApplication.getAppInstance().getSystemService(Context.NETWORK_STATS_SERVICE);
                NetworkStats.Bucket bucket = networkStatsManager.querySummaryForDevice(
                        type,
                        subscriberId,
                        startTime,
                        endTime);
                rxBytes   = bucket.getRxBytes();
                txBytes   = bucket.getTxBytes();
                rxTxBytes[0] = rxBytes;
                rxTxBytes[1] = txBytes;
            }
            
        } catch (RemoteException e) {
            AppLogger.error(TAG,
                    "error in read byte transmitted/received", e);
        } catch (Exception e) {
            AppLogger.error(TAG,
                    "Exception occured while getting network stats: " + e.getMessage(), e);

        }
        return rxTxBytes;
    }
    
    /**
     * Query package wise data usage.
     *
     * @param type    the type
     * @param subscriberId the subscriberId
     * @param startTime the startTime
     * @param endTime the endTime
     */
    @SuppressWarnings({ "deprecation", "unused" })
    private static List<AppDataUsage> queryAppDataUsage(int type,
            String subscriberId,
            long startTime,
            long endTime) {

        NetworkStatsManager networkStatsManager = null;
        List<AppDataUsage> appDataUsageList = new ArrayList<AppDataUsage>();
        PackageManager packageManager = MainApplication.getInstance()
                .getApplicationContext().getPackageManager();
        List<ApplicationInfo> installedApps = packageManager
                .getInstalledApplications(PackageManager.GET_META_DATA);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            networkStatsManager = (NetworkStatsManager)MainApplication
                    .getInstance().getApplicationContext().getSystemService(Context.NETWORK_STATS_SERVICE);
            // One query per installed app by uid; apps sharing a uid each report the same totals.
            for (ApplicationInfo appInfo : installedApps) {
                
                long rxBytes =0;
                long txBytes =0;
                NetworkStats networkStats = null;
                try {
                    if (networkStatsManager != null) {
                        networkStats = networkStatsManager.queryDetailsForUid(
                                type,
                                subscriberId,
                                startTime,
                                endTime,
                                appInfo.uid);
                    }
                    NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                    if (networkStats != null) {
                        // The loop reads a bucket before checking hasNextBucket; when the result
                        // is empty getNextBucket leaves the fresh bucket's zero values, so nothing
                        // is added.
                        while (true){
                            networkStats.getNextBucket(bucket);
                            rxBytes += bucket.getRxBytes();
                            txBytes += bucket.getTxBytes();
                            if(!networkStats.hasNextBucket()){
                                break;
                            }
                        }
                    }
                    AppDataUsage appDataUsage = new AppDataUsage();
                    appDataUsage.setPackageName(appInfo.packageName);
                    appDataUsage.setRxDataUsage(rxBytes);
                    appDataUsage.setTxDataUsage(txBytes);
                    
                    PackageInfo packageInfo = null;
                    try {
                        packageInfo = packageManager
                                .getPackageInfo(appInfo.packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        AppLogger.error(TAG, e.getMessage(), e);

                    }
                    
                    if (packageInfo != null) {
                        appDataUsage.setAppVersionName(packageInfo.versionName);
                        appDataUsage.setAppVersionCode(packageInfo.versionCode);
                    } else {
                        appDataUsage.setAppVersionName("");
                        appDataUsage.setAppVersionCode(0);
                    }
                    // Every installed app is listed, including those with no traffic; an app whose
                    // package info cannot be read gets an empty version name and code 0.
                    appDataUsageList.add(appDataUsage);
                    
                } catch (SecurityException e) {
                    // A SecurityException for one app skips that app and the loop goes on with the
                    // next.
                    AppLogger.error(TAG, e.getMessage(), e);
                } finally {
                    if (networkStats != null) {
                        // Releases the stats session whether or not the query succeeded.
                        networkStats.close();
                    }
                }
            }
        }
        
    return appDataUsageList;    
    }
    
    /**
     * Checks if the device has Telephony feature
     *
     * @return true if device has Telephony feature
     */
    public static boolean hasTelephonyFeature() {
        PackageManager packageManager = MainApplication.getInstance()
                .getApplicationContext().getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }


    /**
     * Checks if the device supports more than one SIM
     *
     * @return true if the device reports more than one phone slot
     */
    public static boolean hasMultiSimFeature() {
        AppLogger.debug(TAG, "Checking hasMultiSimFeature");
        boolean hasFeature = false;
        TelephonyManager telephony = (TelephonyManager) MainApplication
                .getInstance().getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int phoneCount = 1;
            // getPhoneCount reports slots, not inserted SIMs, so a dual-slot phone with one SIM
            // still returns true; below API 23 the result is always false.
            if (telephony != null) phoneCount = telephony.getPhoneCount();
            if (phoneCount > 1) {
                hasFeature = true;
                AppLogger.debug(TAG, "Checking hasMultiSimFeature-- true");
            } else {
                AppLogger.debug(TAG, "Checking hasMultiSimFeature-- false");
            }
        } else {
            AppLogger.debug(TAG, "Checking hasMultiSimFeature-- false");
        }
        return hasFeature;
    }

    public static void checkCorporatePhone() {
        AppLogger.debug(TAG, "Starting checkCorporatePhone");
        DatabaseManager databaseManager = DatabaseManager.getInstance(
                MainApplication.getAppInstance());
        // On a multi-SIM device the user is asked through a notification instead of a SIM being
        // chosen here; a single-SIM device records its slot 0 SIM as corporate directly.
        if (hasMultiSimFeature() && hasTelephonyFeature()) {
            NotificationHelper notificationHelper = new NotificationHelper(
                    MainApplication.getAppInstance(),
                    NotificationHelper.NotificationChannelType.GENERAL);

            notificationHelper.showCorporateSimNotification(
                    MainApplication.getInstance().getApplicationContext()
                            .getString(R.string.title_corporate_sim),
                    MainApplication.getInstance().getApplicationContext().getString(
                            R.string.notification_corporate_sim_configure));
        } else if (hasTelephonyFeature()) {
            AppLogger.debug(TAG, "Device does not support multiple sim");
            AppLogger.debug(TAG, "Adding first sim as corporate own sim");
            Map<String, SimInfo> selectedSims = new HashMap<>();
            SimInfo simInfo = getSimInfo(0, true);
            if (simInfo != null) {
                selectedSims.put("0", simInfo);
                // The map holds one entry, so the loop saves and uploads once.
                for (String simSerialNum : selectedSims.keySet()) {
                    databaseManager.saveSimInfo(selectedSims.get(simSerialNum));
                    CommonUtils.uploadSimSelectionLogs(selectedSims);
                }
                AgentPreferences agentPreferences = new AgentPreferences(
                        MainApplication.getAppInstance());
                // A corporate SIM notification shown earlier is cancelled once the SIM is
                // recorded.
                if (agentPreferences.getCorporateSimNotificationId() != -1) {
                    NotificationHelper.cancelNotification(agentPreferences
                            .getCorporateSimNotificationId());
                }
            } else {
                AppLogger.debug(TAG, "checkCorporatePhone: device does not have any active sim.");
                NotificationHelper notificationHelper = new NotificationHelper(
                        MainApplication.getAppInstance(),
                        NotificationHelper.NotificationChannelType.GENERAL);
                // No active SIM falls back to the same configure notification as the multi-SIM
                // path.
                NotificationHelper.showCorporateSimNotification(
                        MainApplication.getInstance().getApplicationContext()
                                .getString(R.string.title_corporate_sim),
                        MainApplication.getInstance().getApplicationContext()
                                .getString(R.string.notification_corporate_sim_configure));
            }
        } else {
            AppLogger.debug(TAG, "checkCorporatePhone: device does not support telephony feature");
        }
    }


    // Common helpers for SIM detection and for building network-stats and SIM-selection logs.

    /**
     * On a device with telephony but without multi-SIM support, records the SIM in the first slot
     * as the personal SIM, uploads its SIM-selection log and clears the corporate SIM notification.
     */
    public static void checkPersonalPhone() {
        AppLogger.debug("Common", "Starting checkPersonalPhone");
        DatabaseManager.getInstance(MainApplication.getAppContext());
        // Multi-SIM devices return here without recording anything; on them the SIM choice is left
        // to the user.
        if (hasMultiSimFeature() && hasTelephonyFeature()) {
            return;
        }

        if (!hasTelephonyFeature()) {
            AppLogger.debug("Common",
                    "checkPersonalPhone: device does not support telephony feature");
            return;
        }

        AppLogger.debug("Common", "Device does not support multiple sim");
        Map<String, SimInfo> simInfoList = new HashMap<>();

        // Check Sim Details
        SimInfo simInfo = CommonUtils.getSimInfo(0, false);
        if (simInfo != null) {
            AppLogger.debug("Common", "Adding first sim as personal own sim");
            // Adding first sim as personal sim
            simInfoList.put("0", simInfo);
            for (String simSlotIndex : simInfoList.keySet()) {
                // store personal sim details
                DatabaseManager.getInstance(MainApplication.getAppContext()).saveSimInfo(simInfoList.get(simSlotIndex));
                // upload log for the sim identification
                CommonUtils.uploadSimSelectionLogs(simInfoList);
            }
            AgentPreferences pref = new AgentPreferences(MainApplication.getAppContext());
            if (pref.getCorporateSimNotificationId() != -1)
                NotificationHelper.cancelNotification(pref.getCorporateSimNotificationId());
            // The stored notification id is reset to -1 so later checks see no notification
            // pending.
            pref.setCorporateSimNotificationId(-1);
        } else {
            AppLogger.debug("Common",
                    "checkPersonalPhone: device does not have any active sim.");
        }
    }

    /**
     * Detailed Sim information in mobile device
     *
     * @param simIndex slot index of the SIM
     * @param isCoporateSim whether the SIM is marked as corporate
     * @return the SIM details, or null when there is no active SIM in the slot or the API level is too low
     */
    @SuppressWarnings("MissingPermission")
    public static SimInfo getSimInfo(@Nonnull int simIndex, boolean isCoporateSim) {
        AppLogger.debug("Common", "getSimInfo SimIndex: " + simIndex + " isCorporate: " + isCoporateSim);
        SimInfo simInfo = null;
        // Subscription APIs need API 22, so older releases always get null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return simInfo;
        }

        SubscriptionManager subscriptionManager = SubscriptionManager.from(MainApplication.getInstance().getApplicationContext());
        SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(simIndex);
        if (subscriptionInfo != null) {
            simInfo = new SimInfo();
            simInfo.setSimMCC(subscriptionInfo.getMcc());
            simInfo.setSimMNC(subscriptionInfo.getMnc());
            simInfo.setNetworkProvider(subscriptionInfo.getCarrierName().toString() == null ? ""
                    : subscriptionInfo.getCarrierName().toString());
            simInfo.setPhoneNumber(subscriptionInfo.getNumber() == null ? ""
                    : subscriptionInfo.getNumber());
            simInfo.setSimIcc(subscriptionInfo.getIccId());
            simInfo.setCorporateSim(isCoporateSim);
            simInfo.setSimIndex(simIndex);
            TelephonyManager tm = (TelephonyManager) MainApplication.getInstance().getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Slot 1 fills subscriber id and roaming only on Android N and later, through a
            // TelephonyManager bound to that subscription. Slot 0 uses the default
            // TelephonyManager; any other slot leaves both fields unset.
            if (simIndex == 1) {
                //for secondary sim
                AppLogger.debug("Common", "Getting sim info for secondary slot");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    AppLogger.debug("Common", "Inside of telephony createForSubscriptionId");
                    tm = tm.createForSubscriptionId(subscriptionInfo.getSubscriptionId());
                    simInfo.setSubscriberId(tm.getSubscriberId() == null ? "" : tm.getSubscriberId());
                    simInfo.setNetworkRoaming(subscriptionManager.isNetworkRoaming(subscriptionInfo.getSubscriptionId()));
                }
            } else if (simIndex == 0) {
                //for primary sim
                AppLogger.debug("Common", "Getting sim info for primary slot");
                simInfo.setSubscriberId(tm.getSubscriberId() == null ? "" : tm.getSubscriberId());
                simInfo.setNetworkRoaming(subscriptionManager.isNetworkRoaming(subscriptionInfo.getSubscriptionId()));
            }
        }
        return simInfo;
    }

    /**
     * Checks that the stored corporate SIMs are still active and updates changed slot indexes.
     * A missing SIM gets its network stats generated, is removed from the database and the phone
     * check runs again. With no active SIM at all a notification is shown.
     */
    public static void checkCorporateSimPresent() {
        AppLogger.debug("Common", "starting checkCorporateSimPresent");
        // lets retrieve all the corporate sim info from database
        boolean isAllCorporateSimFound = false;
        DatabaseManager db_osManager = DatabaseManager.getInstance(MainApplication.getAppContext());
        List<SimInfo> simInfoList = db_osManager.getCorporateSimInfo();
        // The stored list is read before the API check, but below API 22 nothing is done with it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }

        List<SubscriptionInfo> activeSubscriptions = null;

        SubscriptionManager subscriptionManager = SubscriptionManager.from(MainApplication.getInstance()
                .getApplicationContext());
        activeSubscriptions = subscriptionManager.getActiveSubscriptionInfoList();

        // With no stored corporate SIM, the device ownership decides which check records a SIM
        // from scratch.
        if (simInfoList == null || simInfoList.size() <= 0) {
            // no sim info found on local database.
            // Lets check device own ship status
            isAllCorporateSimFound = false;

            DeviceStatusPrefs deviceStatusPrefs = new DeviceStatusPrefs(MainApplication.getInstance()
                    .getApplicationContext());
            String ownership = deviceStatusPrefs.getDeviceOwnership();
            if (ownership != null && ownership.contains("Corporate") && hasTelephonyFeature()) {
                checkCorporatePhone();
            } else {
                checkPersonalPhone();
            }
        } else {
            for (SimInfo simInfo : simInfoList) {
                boolean simFound = false;
                if (activeSubscriptions != null && activeSubscriptions.size() > 0) {
                    // the flag reflects the SIM checked last
                    isAllCorporateSimFound = false;
                    for (SubscriptionInfo subscriptionInfo : activeSubscriptions) {
                        // ICC ids are compared ignoring case against every active subscription.
                        if (simInfo.getSimIcc().equalsIgnoreCase(subscriptionInfo.getIccId())) {
                            AppLogger.debug("Common", "checkCorporateSimPresent corporate sim found");
                            simFound = true;
                            isAllCorporateSimFound = true;
                            // A SIM that moved keeps its row; only sim_slot_index is rewritten,
                            // for rows with its ICC id.
                            if (simInfo.getSimIndex() != subscriptionInfo.getSimSlotIndex()) {
                                AppLogger.debug("Common", "checkCorporateSimPresent sim slot changed updating to database:" +
                                        " old sim slot :" + simInfo.getSimIndex() + " new Sim slot:" + subscriptionInfo.getSimSlotIndex());
                                String iccID = simInfo.getSimIcc();
                                int simSlotIndex = subscriptionInfo.getSimSlotIndex();
                                try {
                                    UpdateBuilder<SimInfo, Integer> updateBuilder =
                                            db_osManager.databaseHelper.getSimInfoDao().updateBuilder();
                                    updateBuilder.updateColumnValue("sim_slot_index", simSlotIndex);
                                    updateBuilder.where().eq("sim_icc", iccID);
                                    updateBuilder.update();
                                } catch (SQLException e) {
                                    AppLogger.error(DatabaseManager.TAG,
                                            e.getMessage(), e);
                                }
                            } else {
                                AppLogger.debug("Common", "checkCorporateSimPresent corporate sim found, no sim slot changed.");
                            }
                        }
                    }
                } else {
                    // No active subscription at all shows the new-SIM notification, and this
                    // stored SIM is then treated as gone.
                    AppLogger.debug("Common", "checkCorporateSimPresent:No Active sim found.");
                    new NotificationHelper(MainApplication.getAppContext(),
                            NotificationHelper.NotificationChannelType.GENERAL);
                    NotificationHelper.showCorporateSimNotification(MainApplication.getInstance().getApplicationContext().getString(R.string.title_corporate_sim),
                            MainApplication.getInstance().getApplicationContext().getString(R.string.notification_new_sim_insert));
                    isAllCorporateSimFound = false;
                }

                // A missing SIM's usage is reported one last time before its row is deleted. The
                // phone check then runs again and may record whatever SIM now sits in slot 0.
                if (!simFound) {
                    AppLogger.debug("Common", "checkCorporateSimPresent corporate sim not found, generateNetworkStats");
                    generateNetworkStats(simInfo);
                    AppLogger.debug("Common", "Deleting sim info:" + simInfo.toString());
                    DatabaseManager dbManager = DatabaseManager.getInstance(MainApplication.getInstance().getApplicationContext());
                    try {
                        int rows = dbManager.databaseHelper.getSimInfoDao().delete(simInfo);
                        AppLogger.error(DatabaseManager.TAG, "delete row count |" + rows);
                    } catch (SQLException e) {
                        AppLogger.error(DatabaseManager.TAG,
                                e.getMessage(), e);
                    }

                    DeviceStatusPrefs deviceStatusPrefs = new DeviceStatusPrefs(MainApplication.getInstance()
                            .getApplicationContext());
                    String ownership = deviceStatusPrefs.getDeviceOwnership();
                    if (ownership != null && ownership.contains("Corporate"))
                        checkCorporatePhone();
                    else
                        checkPersonalPhone();
                }
            }
        }
        // Both ownership branches cancel the notification and reset its id; they differ only in
        // logging.
        if (isAllCorporateSimFound) {
            DeviceStatusPrefs deviceStatusPrefs = new DeviceStatusPrefs(MainApplication.getInstance()
                    .getApplicationContext());
            String ownership = deviceStatusPrefs.getDeviceOwnership();
            if (ownership != null && ownership.contains("Corporate")) {
                AppLogger.debug("Common", "All corporate sim found");
                AgentPreferences pref = new AgentPreferences(MainApplication.getAppContext());
                if (pref.getCorporateSimNotificationId() != -1) {
                    AppLogger.debug("Common", "All corporate sim found removing notification");
                    NotificationHelper.cancelNotification(pref.getCorporateSimNotificationId());
                } else {
                    AppLogger.debug("Common", "All corporate sim found no notification");
                }
                pref.setCorporateSimNotificationId(-1);
            } else {
                AppLogger.debug("Common", "All corporate sim found");
                AgentPreferences pref = new AgentPreferences(MainApplication.getAppContext());
                if (pref.getCorporateSimNotificationId() != -1) {
                    AppLogger.debug("Common", "All corporate sim found removing notification");
                    NotificationHelper.cancelNotification(pref.getCorporateSimNotificationId());
                } else {
                    AppLogger.debug("Common", "All corporate sim found no notification");
                }
                pref.setCorporateSimNotificationId(-1);
                AppLogger.debug("Common", "Device is BYOD.");
            }
        } else {
            AppLogger.debug("Common", "All corporate sim not found so not removing notification");
        }
    }

    /*
     * checks number of days between two time in milliseconds
	 */
    public static int daysBetween(long startMs, long endMs) {
        // Integer division by 86,400,000 ms truncates toward zero: 47 hours give 1, and a negative
        // span gives a negative count. Days of 23 or 25 hours around clock changes are not
        // adjusted for.
        return (int) ((endMs - startMs) / (24 * 60 * 60 * 1000));
    }

    private static void createAndUploadNetworkStatsXML(SimInfo simInfo,
                                                       long startTimeMs,
                                                       long endTimeMs,
                                                       long[] queryWifiTrafficBytes,
                                                       List<AppDataUsage> appDataUsageList) {
        AppLogger.debug("Common", "Starting of createAndUploadNetworkStatsXML");
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String data = "";
        try {
            serializer.setOutput(writer);
            serializer.startTag("", "dict");
            serializer.startTag("", "key");
            serializer.text("Module");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("NetworkStatsLogs");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("RequestType");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("NetworkStatsLogs");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            // The message type constant names the key under which the details dict follows.
            serializer.text(Constants.NETWORK_STATS_XML_TAG.MESSAGE_TYPE);
            serializer.endTag("", "key");

            serializer.startTag("", "dict");

            serializer.startTag("", "key");
            serializer.text("SIMCarrierNetwork");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(simInfo.getNetworkProvider());
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("PhoneNumber");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            // The phone number sits in an integer element but is written as text, and is empty
            // when unknown.
            serializer.text(simInfo.getPhoneNumber() != null ? simInfo.getPhoneNumber() : "");
            serializer.endTag("", "integer");

            serializer.startTag("", "key");
            serializer.text("ICCID");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(simInfo.getSimIcc());
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("SIMMCC");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            serializer.text(Integer.toString(simInfo.getSimMCC()));
            serializer.endTag("", "integer");

            serializer.startTag("", "key");
            serializer.text("SIMMNC");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            serializer.text(Integer.toString(simInfo.getSimMNC()));
            serializer.endTag("", "integer");

            serializer.startTag("", "key");
            serializer.text("StartTime");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(DateChecksumUtils.formatServerDate(DateChecksumUtils.parseMillisString(String.valueOf(startTimeMs))));
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("EndTime");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(DateChecksumUtils.formatServerDate(DateChecksumUtils.parseMillisString(String.valueOf(endTimeMs))));
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("RxDataUsage");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            serializer.text(Long.toString(queryWifiTrafficBytes[0]));
            serializer.endTag("", "integer");

            serializer.startTag("", "key");
            serializer.text("TxDataUsage");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            serializer.text(Long.toString(queryWifiTrafficBytes[1]));
            serializer.endTag("", "integer");

            long differenceMillis = endTimeMs - startTimeMs;
            // duration in seconds
            long seconds = TimeUnit.MILLISECONDS.toSeconds(differenceMillis);

            serializer.startTag("", "key");
            serializer.text("Duration");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(Long.toString(seconds));
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("Roaming");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            // Roaming is written as 1 or 0.
            serializer.text(simInfo.isNetworkRoaming() ? "1" : "0");
            serializer.endTag("", "integer");

            // Create an App Data Usage Array.
            serializer.startTag("", "key");
            serializer.text("AppDataUsage");
            serializer.endTag("", "key");
            serializer.startTag("", "array");
            for (AppDataUsage appDataUsage : appDataUsageList) {
                serializer.startTag("", "dict");
                serializer.startTag("", "key");
                serializer.text("Identifier");
                serializer.endTag("", "key");
                serializer.startTag("", "string");
                serializer.text(appDataUsage.getPackageName());
                serializer.endTag("", "string");
                serializer.startTag("", "key");
                serializer.text("RxDataUsage");
                serializer.endTag("", "key");
                serializer.startTag("", "integer");
                serializer.text(Long.toString(appDataUsage.getRxDataUsage()));
                serializer.endTag("", "integer");

                serializer.startTag("", "key");
                serializer.text("TxDataUsage");
                serializer.endTag("", "key");
                serializer.startTag("", "integer");
                serializer.text(Long.toString(appDataUsage.getTxDataUsage()));
                serializer.endTag("", "integer");

                serializer.startTag("", "key");
                serializer.text("Version");
                serializer.endTag("", "key");
                serializer.startTag("", "string");
                serializer.text(appDataUsage.getAppVersionName());
                serializer.endTag("", "string");

                serializer.startTag("", "key");
                serializer.text("VersionCode");
                serializer.endTag("", "key");
                serializer.startTag("", "integer");
                // Double.toString writes version code 42 as "42.0", as the Wi-Fi log does.
                serializer.text(Double.toString(appDataUsage.getAppVersionCode()));
                serializer.endTag("", "integer");

                serializer.endTag("", "dict");
            }
            serializer.endTag("", "array");
            serializer.endTag("", "dict");
            serializer.endTag("", "dict");
            serializer.endDocument();

            data = writer.toString();
            // Stored as an UploadMessage row; the XML is not sent here.
            UploadMessage uploadMessage = new UploadMessage("NetworkStatsModule", Constants.NETWORK_STATS_XML_TAG.MESSAGE_TYPE, data);
            DatabaseManager dbManager = DatabaseManager.getInstance(MainApplication.getInstance().getApplicationContext());
            dbManager.insertUploadMessage(uploadMessage);
        } catch (IOException e) {
            AppLogger.error("Common",
                    e.getMessage(), e);
        }
        AppLogger.debug("Common", "Ending of createAndUploadNetworkStatsXML");
    }

    public static void generateNetworkStats(SimInfo simInfo) {
        AppLogger.debug("Common", "Starting of generateNetworkStats");
        DatabaseManager dbManager = DatabaseManager.getInstance(MainApplication.getAppContext());
        AnalyticsConfiguration analyticsConfig = dbManager.getAnalyticsConfiguration("CellularAnalytics");
        //Make sure the Network Stats Log configuration is Valid and enabled.
        if (null != analyticsConfig && analyticsConfig.getValue()) {
            Calendar cStarTime = Calendar.getInstance();
            long currentBeginTimeMillis = 0;
            long beginTimeMillis = 0;
            long endTimeMillis = 0;

            AgentPreferences pref = new AgentPreferences(MainApplication.getAppContext());
            // The window's day comes from the stored last sync time, or yesterday when none is
            // stored; this method reads that time but does not update it.
            if (pref.getNetworkStatsSyncTime() != 0) {
                currentBeginTimeMillis = pref.getNetworkStatsSyncTime();
            } else {
                //Get the time for the beginning of yesterday.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                currentBeginTimeMillis = calendar.getTimeInMillis();
            }

            //Get the time for the beginning of that day.
            cStarTime.setTime(new Date(currentBeginTimeMillis));
            cStarTime.set(Calendar.HOUR_OF_DAY, 0);
            cStarTime.set(Calendar.MINUTE, 0);
            cStarTime.set(Calendar.SECOND, 0);
            cStarTime.set(Calendar.MILLISECOND, 0);
            beginTimeMillis = cStarTime.getTimeInMillis();
            //Get the time for the end of that day.
            cStarTime.set(Calendar.HOUR_OF_DAY, 23);
            cStarTime.set(Calendar.MINUTE, 59);
            cStarTime.set(Calendar.SECOND, 59);
            cStarTime.set(Calendar.MILLISECOND, 00);
            endTimeMillis = cStarTime.getTimeInMillis();

            // Mobile traffic is queried with the SIM's subscriber id, which getSimInfo fills only
            // for slots 0 and 1.
            List<AppDataUsage> appDataUsageList = CommonUtils.queryAppDataUsage(
                    ConnectivityManager.TYPE_MOBILE, simInfo.getSubscriberId(),
                    beginTimeMillis, endTimeMillis);

            long[] queryWifiTrafficBytes = CommonUtils.queryWifiTrafficBytes(ConnectivityManager.TYPE_MOBILE,
                    simInfo.getSubscriberId(), beginTimeMillis, endTimeMillis);

            createAndUploadNetworkStatsXML(simInfo, beginTimeMillis, endTimeMillis,
                    queryWifiTrafficBytes,
                    appDataUsageList);
        } else {
            AppLogger.debug("Common", "Analytics configuration Network Stats log not enable or not configured.");
        }
        AppLogger.debug("Common", "end of generateNetworkStats");
    }

    public static void uploadSimSelectionLogs(Map<String, SimInfo> simInfoList) {
        AppLogger.debug("Common", "Starting of uploadSimSelectionLogs");
        DatabaseManager dbManager = DatabaseManager.getInstance(MainApplication.getAppContext());
        AnalyticsConfiguration analyticsConfig = dbManager.getAnalyticsConfiguration("SIMIdentificationLogs");
        //Make sure the SIM Selection Log configuration is Valid and enabled.
        if (null != analyticsConfig && analyticsConfig.getValue()) {
            // One upload message per map entry; null entries are skipped.
            for (String simSlotKey : simInfoList.keySet()) {
                SimInfo simInfo = simInfoList.get(simSlotKey);
                XmlSerializer serializer = Xml.newSerializer();
                StringWriter writer = new StringWriter();
                String data = "";
                if (null != simInfo) {
                    try {
                        serializer.setOutput(writer);
                        serializer.startTag("", "dict");

                        serializer.startTag("", "key");
                        serializer.text("Module");
                        serializer.endTag("", "key");
                        serializer.startTag("", "string");
                        serializer.text("SimSelectionModule");
                        serializer.endTag("", "string");

                        serializer.startTag("", "key");
                        serializer.text("RequestType");
                        serializer.endTag("", "key");
                        serializer.startTag("", "string");
                        serializer.text("SimSelectionLog");
                        serializer.endTag("", "string");

                        serializer.startTag("", "key");
                        serializer.text(Constants.SIM_SELECTION_XML_TAG.MESSAGE_TYPE);
                        serializer.endTag("", "key");
                        serializer.startTag("", "dict");

                        serializer.startTag("", "key");
                        serializer.text("SIMType");
                        serializer.endTag("", "key");
                        serializer.startTag("", "integer");
                        // SIMType is 1 for a corporate SIM and 2 for a personal one.
                        serializer.text(simInfo.isCorporateSim() ? "1" : "2");
                        serializer.endTag("", "integer");

                        serializer.startTag("", "key");
                        serializer.text("ICCID");
                        serializer.endTag("", "key");
                        serializer.startTag("", "string");
                        serializer.text(simInfo.getSimIcc());
                        serializer.endTag("", "string");

                        serializer.startTag("", "key");
                        serializer.text("SIMCarrierNetwork");
                        serializer.endTag("", "key");
                        serializer.startTag("", "string");
                        serializer.text(simInfo.getNetworkProvider());
                        serializer.endTag("", "string");

                        serializer.startTag("", "key");
                        serializer.text("SimChangeTime");
                        serializer.endTag("", "key");
                        serializer.startTag("", "string");
                        // The change time is the moment this log is built, not when the SIM was
                        // inserted.
                        serializer.text(DateChecksumUtils.formatServerDate(DateChecksumUtils.parseMillisString(String.valueOf(Calendar.getInstance().getTimeInMillis()))));
                        serializer.endTag("", "string");

                        serializer.startTag("", "key");
                        serializer.text("PhoneNumber");
                        serializer.endTag("", "key");
                        serializer.startTag("", "integer");
                        serializer.text(simInfo.getPhoneNumber() == null ? "" : simInfo.getPhoneNumber());
                        serializer.endTag("", "integer");
                        serializer.endTag("", "dict");
                        serializer.endTag("", "dict");
                        serializer.endDocument();

                        data = writer.toString();
                        AppLogger.debug("Common", "Upload sim change log:" + data);
                        UploadMessage uploadMessage = new UploadMessage("SimSelectionModule", Constants.SIM_SELECTION_XML_TAG.MESSAGE_TYPE, data);
                        DatabaseManager dbManager2 = DatabaseManager.getInstance(MainApplication.getInstance().getApplicationContext());
                        dbManager2.insertUploadMessage(uploadMessage);

                    } catch (IOException e) {
                        AppLogger.error("Common",
                                e.getMessage(), e);
                    }
                } else {
                    AppLogger.debug("Common", "Sim info is null so not generating xml.");
                }
            }
        } else {
            AppLogger.debug("Common", "Analytics configuration SIM log not enable or not configured.");
        }
        AppLogger.debug("Common", "Ending of uploadSimSelectionLogs");
    }



    /**
     * Schedule a repeating task for every 24 hrs
     * @param context
     */
    public static void scheduleNetworkStatsTask(Context context){
        Calendar time = Calendar.getInstance();
        // The first trigger is today at 23:59:59.000; once that has passed, the platform fires an
        // RTC alarm set in the past at once and then every day.
        time.set(Calendar.HOUR_OF_DAY, 23);
        time.set(Calendar.MINUTE, 59);
        time.set(Calendar.SECOND, 59);
        time.set(Calendar.MILLISECOND, 00);

        Intent intent = new Intent(context, NetworkStatsIntentService.class);
        intent.setAction("com.fennovo.android.agent.services.action.start.service");
        // FLAG_UPDATE_CURRENT with request code 0 means calling this again replaces the existing
        // alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager!=null) {
            // From API 19 setRepeating is inexact, so the daily run may drift from 23:59:59.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,time.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent);
        }
        AppLogger.debug("Common", "Networkstats task has been scheduled successfully");
    }


    public static boolean isMarshmallowOrLater(Context context){
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }


    public static boolean isProfileOrDeviceOwner(Context context){
        boolean isProfileOwner=false,isDeviceOwner=false;
        DevicePolicyManager devMgr=(DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Before Lollipop both flags stay false.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            isProfileOwner=devMgr.isProfileOwnerApp(context.getPackageName());
            isDeviceOwner=devMgr.isDeviceOwnerApp(context.getPackageName());
        }
        return isProfileOwner||isDeviceOwner;
    }

    public static boolean isDeviceOwner(Context context){
        boolean isDeviceOwner=false;
        DevicePolicyManager devMgr=(DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            isDeviceOwner=devMgr.isDeviceOwnerApp(context.getPackageName());
        }
        return isDeviceOwner;
    }

    public static Map<String,String> getSigningCertificateInfo(String packageName){
        try{
            Map<String,String> map=new HashMap<String,String>();
            // Only the first signature is read, and its bytes are parsed as an X.509 certificate.
            byte[] derEncodedData= MainApplication
                    .getAppContext()
                    .getPackageManager()
                    .getPackageInfo(
                            packageName,
                            PackageManager.GET_SIGNATURES
                    ).signatures[0]
                    .toByteArray();

            CertificateFactory certF= CertificateFactory.getInstance("X509");
            X509Certificate x509Cert=(X509Certificate)certF.generateCertificate(
                    new ByteArrayInputStream(derEncodedData)
            );

            // SHA-1 fingerprint of the signing certificate, plus its subject name
            MessageDigest md=MessageDigest.getInstance("SHA1");
            byte[] certDigest=md.digest(x509Cert.getEncoded());
            // Example: digest bytes 0x0A and 0xFF give "0A:FF"; a 20-byte SHA-1 becomes 59
            // characters, 40 hex digits plus 19 colons.
            String hashKey=toColonHexString(certDigest);
            String dnName=x509Cert.getSubjectDN().getName();
            map.put("SignatureHashKey", hashKey.toUpperCase());
            map.put("SignatureCommonName", dnName);

            return map;
        }catch(PackageManager.NameNotFoundException e){
            AppLogger.error("Common", e.getMessage(), e);
        }catch(CertificateException e){
            AppLogger.error("Common", e.getMessage(), e);
        }catch(NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        // A missing package, a bad certificate or an unavailable digest all return null.
        return null;
    }

    private static String toColonHexString(byte[] val){
        StringBuilder sb=new StringBuilder(val.length*2);
        for(int i=0;i<val.length;i++){
            // Integer.toHexString sign-extends negative bytes, so -1 gives "ffffffff" and keeping
            // the last two characters restores "ff"; a single digit gets a leading 0, so 10 gives
            // "0a", then "0A".
            String str=Integer.toHexString(val[i]);
            int len=str.length();
            if(len==1){
                str="0"+str;
            }
            if(len>2){
                str=str.substring(len-2,len);
            }
            sb.append(str.toUpperCase());
            if(i<val.length-1){
                sb.append(':');
            }
        }
        return sb.toString();
    }

    public static void applyAppPermissionPolicy(int policy,DevicePolicyManager policyManager,ComponentName adminCmpName){
        int grantedPolicy=DevicePolicyManager.PERMISSION_POLICY_PROMPT;
        // Codes 1, 2 and 3 select prompt, auto-grant and auto-deny; any other value keeps the
        // prompt default.
        switch(policy){
            case 1:
                grantedPolicy=DevicePolicyManager.PERMISSION_POLICY_PROMPT;
                break;
            case 2:
                grantedPolicy=DevicePolicyManager.PERMISSION_POLICY_AUTO_GRANT;
                break;
            case 3:
                grantedPolicy=DevicePolicyManager.PERMISSION_POLICY_AUTO_DENY;
                break;
        }

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            // The map only turns the chosen constant into a readable name for the log.
            Map<Integer,String> map=new HashMap<>();
            map.put(DevicePolicyManager.PERMISSION_POLICY_PROMPT,"PERMISSION_POLICY_PROMPT");
            map.put(DevicePolicyManager.PERMISSION_POLICY_AUTO_GRANT,"PERMISSION_POLICY_AUTO_GRANT");
            map.put(DevicePolicyManager.PERMISSION_POLICY_AUTO_DENY,"PERMISSION_POLICY_AUTO_DENY");
            AppLogger.info("Common","Setting new policy for app permissions: "+map.get(grantedPolicy));
            policyManager.setPermissionPolicy(adminCmpName,grantedPolicy);
        }else{
            AppLogger.error("Common","Device OS not greater than Marshmallow, can not apply app permission policy");
        }
    }


    /**
     * Returns the package names of installed apps whose app name equals appName, ignoring case.
     * Several packages can match, and no match gives an empty list.
     */
    public static final List<String> getPackagesForAppName(String appName){
        List<String> list=new ArrayList<String>();

        // Only the cache's userApps list is searched; a null appName matches only entries with a
        // null name.
        List<InstalledAppCache.AppEntry> appEntries=Collections.unmodifiableList(InstalledAppCache.getInstance().userApps);
        for(InstalledAppCache.AppEntry entry: appEntries){
            if(StringUtils.equalsIgnoreCase(entry.appName,appName)){
                list.add(entry.packageName);
            }
        }
        return list;
    }

    public static void enableKioskMode(Context context){
        Intent act=new Intent(context,KioskModeActivity.class);
        act.setAction("Enable_Kiosk");
        act.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PackageManager pm=context.getPackageManager();
        // The activity component is enabled before it is started, since starting a disabled
        // component fails with ActivityNotFoundException; DONT_KILL_APP keeps the agent running
        // through the change.
        pm.setComponentEnabledSetting(
                new ComponentName(context.getPackageName(),KioskModeActivity.class.getName()),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
        );

        context.startActivity(act);
        AppLogger.info("Common","### Started kiosk mode form kiosk command");

        // The lock-task flag is set right after the start call, without waiting for the activity
        // to enter lock task mode.
        DeviceStatusPrefs dsp=new DeviceStatusPrefs(context);
        dsp.setLockTaskModeActive(true);
        AppLogger.info("Common","### Updated the prefs for lock task mode state");
    }

    public static final void applyAppPermissions(List<AFWAppPermission> listAppPermission){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(listAppPermission!=null && listAppPermission.size()>0){
                DevicePolicyManager devPolicyMgr=(DevicePolicyManager)MainApplication
                        .getInstance()
                        .getSystemService(Context.DEVICE_POLICY_SERVICE);
                for(AFWAppPermission p: listAppPermission){

                    // Apps missing from InstalledAppCache are logged and skipped; the rest get a
                    // grant state set through the device admin.
                    if(InstalledAppCache.getInstance().findAppByPackage(p.getPackageName())!=null){
                        AppLogger.info("Common","Setting state for permission: "+p.getPermissionName());
                        int requiredState=p.getPermissionStatus();
                        // State 0 is the case logged as default: the value of the current
                        // permission policy is passed as the grant state. Any other state is
                        // passed unchanged.
                        if(requiredState==0){
                            int bleuprintPermissionState=devPolicyMgr.getPermissionPolicy(
                                    DeviceAdmin.getComponentName(MainApplication.getInstance())
                            );
                            AppLogger.debug("Common","Found default permission state so setting blue print permission as "+bleuprintPermissionState);
                            devPolicyMgr.setPermissionGrantState(
                                    DeviceAdmin.getComponentName(MainApplication.getInstance()),
                                    p.getPackageName(),
                                    p.getPermissionName(),
                                    bleuprintPermissionState
                            );
                        }else{
                            AppLogger.debug("Common","Setting permission state as "+requiredState);
                            devPolicyMgr.setPermissionGrantState(
                                    DeviceAdmin.getComponentName(MainApplication.getInstance()),
                                    p.getPackageName(),
                                    p.getPermissionName(),
                                    requiredState
                            );
                        }
                    }else{
                        AppLogger.error("Common","App info not found: "+p.getPackageName());
                    }
                }
            }else{
                AppLogger.info("Common","Received null afw app list to set app permission state.");
            }
        }else{
            AppLogger.info("Common","Device is below api 23 so we cannot set app permission state");
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static final void enableHiddenApps(){
        AgentPreferences pref=new AgentPreferences(MainApplication.getAppContext());
        Set<String> disabledAppList=pref.getDisabledApps();

        DevicePolicyManager dpm=(DevicePolicyManager)MainApplication
                .getInstance()
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName deviceAdminComp=DeviceAdmin.getComponentName(
                MainApplication.getInstance()
        );

        if(disabledAppList!=null && disabledAppList.size()>0){
            Iterator<String> iter=disabledAppList.iterator();
            // Each stored package is unhidden through the device admin component and removed from
            // the set returned by getDisabledApps.
            while(iter.hasNext()){
                String appName=iter.next();
                AppLogger.info("Common","Enabling application: "+appName);
                dpm.setApplicationHidden(deviceAdminComp,appName,false);
                iter.remove();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static final void enableSuspendedApps(){
        AgentPreferences pref=new AgentPreferences(MainApplication.getAppContext());
        Set<String> disabledAppList=pref.getDisabledApps();

        DevicePolicyManager dpm=(DevicePolicyManager)MainApplication.getInstance().getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName deviceAdminComp=DeviceAdmin.getComponentName(MainApplication.getInstance());

        if(disabledAppList!=null && disabledAppList.size()>0){
            AppLogger.debug("Common","Trying to enable suspended apps: "+disabledAppList.toString());
            String[] apps=new String[disabledAppList.size()];
            apps=disabledAppList.toArray(apps);
            // setPackagesSuspended returns the packages it could not change; they are only logged,
            // and the stored DISABLED_APPS set is then emptied whatever the result.
            String[] failedApps=dpm.setPackagesSuspended(deviceAdminComp,apps,false);
            AppLogger.debug("Common","Failed to enable suspended apps: "+Arrays.toString(failedApps));
            // The set is read again before clearing, and the empty set is committed.
            disabledAppList=pref.getDisabledApps();
            if(disabledAppList!=null){
                disabledAppList.clear();
                pref.editor=pref.prefs.edit();
                pref.editor.putStringSet("DISABLED_APPS",disabledAppList);
                pref.editor.commit();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static final void disableSystemApps(){
        List<ApplicationInfo> appList=MainApplication
                .getAppContext()
                .getPackageManager()
                .getInstalledApplications(0);

        DevicePolicyManager dpm=(DevicePolicyManager)MainApplication.getInstance().getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName deviceAdminComp=DeviceAdmin.getComponentName(MainApplication.getInstance());
        PackageManager localpm=MainApplication.getAppContext().getPackageManager();
        if(appList!=null && appList.size()>0){
            AgentPreferences pref=new AgentPreferences(MainApplication.getAppContext());
            // Nothing is hidden or suspended here: each installed app with a launch intent, not
            // already hidden and not the agent, Google search or Settings, is added to
            // DISABLED_APPS, which hideApps and suspendApps read.
            for(ApplicationInfo app: appList){

                if(!dpm.isApplicationHidden(deviceAdminComp,app.packageName)){
                    if(!MainApplication.getAppContext().getPackageName().equals(app.packageName)){
                        Intent intent=localpm.getLaunchIntentForPackage(app.packageName);
                        if(intent!=null){
                            // ApplicationInfo.name holds an app's Application class name when it
                            // declares one, so the exclusions rely mainly on the package-name
                            // comparisons.
                            if(!"Google".equals(app.name) && !"com.google.android.googlequicksearchbox".equals(app.packageName)){
                                if(!"Settings".equals(app.name) && !"com.android.settings".equals(app.packageName)){
                                    AppLogger.info("Common","Disabling system application: "+app.packageName);
                                    String packageName=app.packageName;
                                    // Remember the app in the stored set of disabled apps
                                    Set<String> disabledApps=pref.getDisabledApps();
                                    if(disabledApps==null){
                                        AppLogger.debug(AgentPreferences.TAG,"Got null excuse app set");
                                        disabledApps=new HashSet<>();
                                    }
                                    disabledApps.add(packageName);
                                    // One commit per package added.
                                    pref.editor=pref.prefs.edit();
                                    pref.editor.putStringSet("DISABLED_APPS",disabledApps);
                                    pref.editor.commit();
                                }else{
                                    AppLogger.info("Common","Ignoring received Settings App to disable as AFW app");
                                }
                            }else{
                                AppLogger.info("Common","Ignoring received Google App to disable as AFW app");
                            }
                        }else{
                            AppLogger.debug("Common","No launcher intent found for app so ignoring it: "+app.packageName);
                        }
                    }else{
                        AppLogger.debug("Common","Received app to hide is agent so ignoring it: "+app.packageName);
                    }
                }else{
                    AppLogger.debug("Common","App is already hidden so ignoring it: "+app.packageName);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void hideApps(){
        DevicePolicyManager dpm=(DevicePolicyManager)MainApplication.getInstance().getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName deviceAdminComp=DeviceAdmin.getComponentName(MainApplication.getInstance());

        AgentPreferences pref=new AgentPreferences(MainApplication.getAppContext());
        Set<String> disabledAppList=pref.getDisabledApps();
        if(disabledAppList!=null && disabledAppList.size()>0){
            // Every stored package is hidden through the device admin component; hidden apps
            // vanish from launchers but keep their data.
            for(String app: disabledAppList){
                dpm.setApplicationHidden(deviceAdminComp,app,true);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void suspendApps(){
        DevicePolicyManager dpm=(DevicePolicyManager)MainApplication.getInstance().getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName deviceAdminComp=DeviceAdmin.getComponentName(MainApplication.getInstance());

        AgentPreferences pref=new AgentPreferences(MainApplication.getAppContext());
        Set<String> disabledAppList=pref.getDisabledApps();
        if(disabledAppList!=null && disabledAppList.size()>0){
            AppLogger.info("Common","Trying to suspend apps: "+disabledAppList.toString());
            String[] idList=new String[disabledAppList.size()];
            idList=disabledAppList.toArray(idList);
            // Suspension keeps apps visible but stops them from being used; packages that fail are
            // only logged.
            String[] failed=dpm.setPackagesSuspended(deviceAdminComp,idList,true);
            AppLogger.info("Common","Failed to suspend apps: "+Arrays.toString(failed));
        }
    }

    public static boolean hasWorkAccount(){
        AccountManager accountManager=AccountManager.get(MainApplication.getAppContext());
        Account[] workAccounts=accountManager.getAccounts();
        if(workAccounts!=null && workAccounts.length>0){
            AppLogger.info("Common","Accounts size: "+workAccounts.length);
            for(Account acc: workAccounts){
                AppLogger.info("Common","Account name: "+acc.name);
                AppLogger.debug("Common","Account detail: "+acc.toString());
                // Any account whose type equals "com.google.work", ignoring case, counts; other
                // account types are passed over.
                if(StringUtils.equalsIgnoreCase("com.google.work",acc.type)){
                    return true;
                }
            }
        }else{
            AppLogger.debug("Common","No account found in the system");
            return false;
        }
        return false;
    }

    public static String getAndroidId(Context context){
        String query="content://com.google.android.gsf.gservices";
        String idKey="android_id";
        Uri URI_GSERVICES=Uri.parse(query);
        // Parse the gservices AndroidID value
        final String[] params={idKey};
        // Reads the android_id row from the Google services settings provider.
        final Cursor c=context.getContentResolver().query(URI_GSERVICES,null,null,params,null);
        try{
            if(!c.moveToFirst()||c.getColumnCount()<2)
                return null;

            // The stored decimal value is returned as lowercase hex: "255" gives "ff". No row,
            // fewer than two columns, or a value that is not a long gives null.
            return Long.toHexString(Long.parseLong(c.getString(1)));
        }catch(NumberFormatException e){
            return null;
        }finally{
            c.close();
        }
    }

    public static final List<String> getKioskAllowedPackages(Context context){
        List<String> kioskAllowedApps=new ArrayList<String>();
        ProfilePayloadHeader activeProfile=null;

        List<ProfilePayloadHeader> listProfiles=DatabaseManager.getInstance(context).getActiveProfiles();
        if(listProfiles!=null && listProfiles.size()>0){
            activeProfile=listProfiles.get(0);
        }
        if(activeProfile!=null){
            List<KioskPayload> listKioskPayload=DatabaseManager.getInstance(context).getKioskPayloadsForProfile(activeProfile);
            if(listKioskPayload!=null && listKioskPayload.size()>0){
                AppLogger.debug("Common","list size: "+listKioskPayload.size());
                // The list is replaced for each payload, so with several kiosk payloads the result
                // reflects the last one.
                for(KioskPayload kp: listKioskPayload){
                    AppLogger.debug("Common","payload identifier: "+kp.getIdentifier());
                    Gson gson=new Gson();
                    Type listType=new TypeToken<ArrayList<String>>(){}.getType();
                    // Gson returns a new ArrayList, so the fixed system packages can be appended
                    // to it.
                    kioskAllowedApps=gson.fromJson(kp.getAppIdentifier(),listType);
                    kioskAllowedApps.add("android");
                    kioskAllowedApps.add("com.google.android.dialer");
                    kioskAllowedApps.add("com.android.documentsui");
                    kioskAllowedApps.add("com.android.contacts");
                    kioskAllowedApps.add("com.htc.contacts");
                    kioskAllowedApps.add("com.google.android.inputmethod.latin");

                    // The system UI package is allowed only when the payload allows the task
                    // manager.
                    if(kp.isAllowTaskManager()){
                        kioskAllowedApps.add("com.android.systemui");
                    }

                    kioskAllowedApps.add("com.fennovo.onemkiosk");
                    kioskAllowedApps.add(Constants.OneMkiosk.AppPackage.AGENT_ICON.getAppPckg());
                    kioskAllowedApps.add("com.google.android.gms.ui");
                    kioskAllowedApps.add("com.google.android.gms");
                }
            }else{
                AppLogger.debug("Common","No kiosk payload found for this profile");
            }
        }else{
            AppLogger.debug("Common","No active profile found on the device");
        }
        return kioskAllowedApps;
    }

    public static void createAndUploadStorageLogs(@Nullable StorageInfo storageInfo,String actionName){
        AppLogger.debug("Common","Starting of createAndUploadStorageLogs");
        DatabaseManager dbMgr=DatabaseManager.getInstance(MainApplication.getInstance().getApplicationContext());
        AnalyticsConfiguration anaCfg=dbMgr.getAnalyticsConfiguration("StorageLogs");

        if(anaCfg!=null && anaCfg.getValue()){
            // A null storageInfo with analytics on produces nothing and no log line.
            if(storageInfo!=null){

                XmlSerializer xmlSerializer=Xml.newSerializer();
                StringWriter writer=new StringWriter();

                try{
                    xmlSerializer.setOutput(writer);
                    xmlSerializer.startTag("","dict");

                    xmlSerializer.startTag("","key");xmlSerializer.text("Module");xmlSerializer.endTag("","key");
                    xmlSerializer.startTag("","string");xmlSerializer.text("StorageLogsModule");xmlSerializer.endTag("","string");

                    xmlSerializer.startTag("","key");xmlSerializer.text("RequestType");xmlSerializer.endTag("","key");
                    xmlSerializer.startTag("","string");xmlSerializer.text("StorageLogs");xmlSerializer.endTag("","string");

                    // Nesting: root dict, then a details dict under the message-type key, holding
                    // a StorageLogs array with a single dict.
                    xmlSerializer.startTag("","key");xmlSerializer.text(Constants.StorageXmlKey.MESSAGE_TYPE);xmlSerializer.endTag("","key");
                    xmlSerializer.startTag("","dict");
                        xmlSerializer.startTag("","key");xmlSerializer.text("StorageLogs");xmlSerializer.endTag("","key");
                        xmlSerializer.startTag("","array");
                            xmlSerializer.startTag("","dict");

                                xmlSerializer.startTag("","key");xmlSerializer.text("FileSystem");xmlSerializer.endTag("","key");
                                xmlSerializer.startTag("","string");xmlSerializer.text(storageInfo.getFileSystem());xmlSerializer.endTag("","string");
                                xmlSerializer.startTag("","key");xmlSerializer.text("StoragePath");xmlSerializer.endTag("","key");
                                xmlSerializer.startTag("","string");xmlSerializer.text(storageInfo.getPath());xmlSerializer.endTag("","string");
                                xmlSerializer.startTag("","key");xmlSerializer.text("Action");xmlSerializer.endTag("","key");
                                xmlSerializer.startTag("","string");xmlSerializer.text(actionName);xmlSerializer.endTag("","string");
                                xmlSerializer.startTag("","key");xmlSerializer.text("DateTime");xmlSerializer.endTag("","key");
                                // DateTime uses formatServerDateMillis, unlike the other logs in
                                // this class, which use formatServerDate.
                                xmlSerializer.startTag("","string");xmlSerializer.text(DateChecksumUtils.formatServerDateMillis(DateChecksumUtils.parseMillisString(String.valueOf(Calendar.getInstance().getTimeInMillis()))));xmlSerializer.endTag("","string");

                            xmlSerializer.endTag("","dict");


                        xmlSerializer.endTag("","array");
                    xmlSerializer.endTag("","dict");

                    xmlSerializer.endTag("","dict");
                    xmlSerializer.endDocument();

                    AppLogger.error("Common",writer.toString());
                    // store the message in the database for upload
                    dbMgr.insertUploadMessage(
                            new UploadMessage(
                                    "StorageLogsModule",
                                    Constants.StorageXmlKey.MESSAGE_TYPE,
                                    writer.toString()
                            )
                    );


                }catch(IOException e){
                    AppLogger.error("Common",e.getMessage(),e);
                }

            }
        }else{
            AppLogger.debug("Common","Analytics configuration Storage log not enable or not configured.");
        }
        AppLogger.debug("Common","Ending of createAndUploadStorageLogs");
    }

    public static final Map<String, Integer> getRequestedPermissions(
            String packageName)
    {

        HashMap<String, Integer> perms = new HashMap<String, Integer>();

        // An empty or null name returns an empty map; an unknown package returns null, so callers
        // must check for both.
        if (!TextUtils.isEmpty(packageName))
        {

            PackageManager pm = MainApplication.getInstance()
                    .getApplicationContext().getPackageManager();

            try
            {
                PackageInfo pinfo = pm.getPackageInfo(packageName,
                        PackageManager.GET_PERMISSIONS);
                if (pinfo != null && pinfo.requestedPermissions != null)
                {
                    // requestedPermissionsFlags exists from API 16; older releases report every
                    // requested permission as granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    {
                        for (int i = 0; i < pinfo.requestedPermissions.length; i++)
                        {

                            // 1 means the GRANTED flag is set and 0 that it is not.
                            if ((pinfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0)
                            {
                                perms.put(pinfo.requestedPermissions[i], 1);
                            }else{
                                perms.put(pinfo.requestedPermissions[i], 0);
                            }
                        }
                    }else{
                        // For devices less than Jellybean
                        for (int i = 0; i < pinfo.requestedPermissions.length; i++)
                        {

                            perms.put(pinfo.requestedPermissions[i], 1);
                        }
                    }
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {
                Log.e("Common", "Could not retrieve info about the package: "
                        + packageName, e);
                perms = null;
            }
        }
        return perms;
    }





	/***
	 * Collects information about the connected Wi-Fi network and stores it in the database.
	 * */

	public static void collectWifiInfo() {

		ConnectivityManager connManager = (ConnectivityManager) MainApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiManager wifi = (WifiManager) MainApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		WifiInformation wifiNetworkInfo = new WifiInformation();


		// Determine WiFi information and update result information accordingly
		NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Only exam WiFi information when WiFi is connected
		if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {

			WifiInfo wifiInfo = wifi.getConnectionInfo();
			// Without connection info or with an empty SSID nothing is stored.
			if(wifiInfo == null || TextUtils.isEmpty(wifiInfo.getSSID())){
				return;
			}

				// Quotes and angle brackets are removed, so "\"Office\"" becomes "Office" and the
				// placeholder "<unknown ssid>" becomes "unknown ssid".
				wifiNetworkInfo.setWifiSsidName(wifiInfo.getSSID().replace("\"", "").replace("<","").replace(">",""));
				wifiNetworkInfo.setWifiBssid(wifiInfo.getBSSID());
				// DhcpInfo packs IPv4 addresses as little-endian ints; intToInetAddress turns each
				// into an InetAddress whose toString starts with "/", which is removed.
				wifiNetworkInfo.setWifiDhcpServerAddress(intToInetAddress(wifi.getDhcpInfo().serverAddress).toString().replace("/", ""));
				wifiNetworkInfo.setWifiDhcpDns1(intToInetAddress(wifi.getDhcpInfo().dns1).toString().replace("/", ""));
				wifiNetworkInfo.setWifiDhcpDns2(intToInetAddress(wifi.getDhcpInfo().dns2).toString().replace("/", ""));
				wifiNetworkInfo.setWifiDhcpGateway(intToInetAddress(wifi.getDhcpInfo().gateway).toString().replace("/", ""));
				wifiNetworkInfo.setWifiDhcpNetmask(intToInetAddress(wifi.getDhcpInfo().netmask).toString().replace("/", ""));

				wifiNetworkInfo.setWifiDhcpLeaseDuration(Integer.toString(wifi.getDhcpInfo().leaseDuration));

				wifiNetworkInfo.setWifiConnected(true);
				wifiNetworkInfo.setWifiIpAdress(intToInetAddress(wifiInfo.getIpAddress()).toString().replace("/", ""));
				wifiNetworkInfo.setWifiConnectionTime(Calendar.getInstance().getTimeInMillis());

				WifiConfiguration wifiConfig = null;
				// The configured network marked CURRENT supplies security and proxy details;
				// without one those fields stay unset.
				List<WifiConfiguration> configuredNetworks = wifi.getConfiguredNetworks();
				for (WifiConfiguration configuredWifi : configuredNetworks) {
					if (configuredWifi.status == WifiConfiguration.Status.CURRENT) {
						wifiConfig = configuredWifi;
						break;
					}
				}

				if (null != wifiConfig) {

					StringBuilder sb = new StringBuilder();

					// Each set bit appends a space and that bit's name: bits 1 and 2 give "
					// WPA_PSK WPA_EAP". The leading space is trimmed when sendWifiConnectivityLog
					// writes the value.
					for (int i = 0; i < wifiConfig.allowedKeyManagement.size(); i++) {
						if (wifiConfig.allowedKeyManagement.get(i)) {

							sb.append(" ");

							if (i < WifiConfiguration.KeyMgmt.strings.length) {
								sb.append(WifiConfiguration.KeyMgmt.strings[i] == null ? "" : WifiConfiguration.KeyMgmt.strings[i].trim());
							}
						}
					}

					wifiNetworkInfo.setWifiKeyMgmt(sb.toString());

					sb.setLength(0);

					for (int i = 0; i < wifiConfig.allowedProtocols.size(); i++) {
						if (wifiConfig.allowedProtocols.get(i)) {

							sb.append(" ");

							if (i < WifiConfiguration.Protocol.strings.length) {
								sb.append(WifiConfiguration.Protocol.strings[i] == null ? "" : WifiConfiguration.Protocol.strings[i].trim());
							}
						}
					}

					wifiNetworkInfo.setWifiProtocol(sb.toString());

					sb.setLength(0);

					for (int i = 0; i < wifiConfig.allowedAuthAlgorithms.size(); i++) {
						if (wifiConfig.allowedAuthAlgorithms.get(i)) {

							sb.append(" ");

							if (i < WifiConfiguration.AuthAlgorithm.strings.length) {
								sb.append(WifiConfiguration.AuthAlgorithm.strings[i] == null ? "" : WifiConfiguration.AuthAlgorithm.strings[i].trim());
							}
						}
					}

					wifiNetworkInfo.setWifiAuth(sb.toString());
					sb.setLength(0);

					// From Oreo the network's own HTTP proxy is read; older releases fall back to
					// the JVM http.proxyHost and http.proxyPort properties, using empty strings
					// when unset.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						if (wifiConfig.getHttpProxy() != null) {
							sb.append(wifiConfig.getHttpProxy().getHost());
							wifiNetworkInfo.setWifiProxyIpAddress(wifiConfig.getHttpProxy().getHost());
							sb.setLength(0);

							sb.append(wifiConfig.getHttpProxy().getPort());
							wifiNetworkInfo.setWifiProxyPort(Integer.toString(wifiConfig.getHttpProxy().getPort()));
							sb.setLength(0);
						}
					} else {
						String proxyHost = System.getProperty("http.proxyHost") == null ? "" : System.getProperty("http.proxyHost");
						String proxyPort = System.getProperty("http.proxyPort") == null ? "" : System.getProperty("http.proxyPort");

						sb.append(proxyHost);
						wifiNetworkInfo.setWifiProxyIpAddress(proxyHost);
						sb.setLength(0);

						sb.append(proxyPort);
						wifiNetworkInfo.setWifiProxyPort(proxyPort);
						sb.setLength(0);
					}

					AppLogger.debug(TAG, "getWifiConfiguration: " + wifiConfig.toString());
				}

				AppLogger.debug(TAG, "collectWifiConnectionLogs:" + wifiNetworkInfo.toString());

				DatabaseManager dbManager = DatabaseManager.getInstance(MainApplication.getInstance().getApplicationContext());
				// One row per network: an unseen one is inserted, a known one is updated using the
				// id of the row found by its SSID.
				if(!dbManager.hasWifiInformation(wifiNetworkInfo)) {
					try {
						dbManager.databaseHelper.getWifiInformationDao().create(wifiNetworkInfo);
					} catch (SQLException e) {
						AppLogger.error(DatabaseManager.TAG, e.getMessage(), e);
					} catch (SQLiteConstraintException e) {
						AppLogger.error(DatabaseManager.TAG, e.getMessage(), e);
					}
				}else{
					// The stored row's id is taken over, so the update reaches that row.
					try {
						wifiNetworkInfo.setId(dbManager.databaseHelper.getWifiInformationDao()
								.queryForEq(WifiInformation.COLUMN_WIFI_SSID_NAME, new SelectArg(wifiNetworkInfo.getWifiSsidName())).get(0).getId());
					} catch (SQLException e) {
						AppLogger.error(DatabaseManager.TAG, e.getMessage(), e);
					}
					dbManager.updateWifiInformation(wifiNetworkInfo);
				}
		}

	}

	// Converts an IPv4 address stored as a little-endian int into an InetAddress.
	private static InetAddress intToInetAddress(int hostAddress) {
		// Example: 0x04030201 gives bytes 01, 02, 03, 04, i.e. 1.2.3.4.
		byte[] addressBytes = {(byte) (0xff & hostAddress), (byte) (0xff & (hostAddress >> 8)), (byte) (0xff & (hostAddress >> 16)), (byte) (0xff & (hostAddress >> 24))};

		try {
			return InetAddress.getByAddress(addressBytes);
		} catch (UnknownHostException e) {
			// A 4-byte array is always a valid IPv4 address, so getByAddress does not throw here.
			throw new AssertionError();
		}
	}

	public static boolean isCorporateSimPresent(int currentSlot, String corporateIccId) {
		boolean isCorporateSimPresent = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			SubscriptionManager subscriptionManager = SubscriptionManager.from(MainApplication.getInstance().getApplicationContext());

			@SuppressLint("MissingPermission") SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(currentSlot);

			// True only when that slot currently holds a subscription with the given ICC id,
			// compared ignoring case; below API 22 the result is always false.
			if(subscriptionInfo != null && StringUtils.equalsIgnoreCase(subscriptionInfo.getIccId(), corporateIccId)){
				AppLogger.debug(TAG, "Corporate sim found on device");
				isCorporateSimPresent = true;
			}else{
				AppLogger.debug(TAG, "Corporate sim not found on device");
			}
		}else{
			AppLogger.debug(TAG, "Device is below lolipop mr1");
		}

		return isCorporateSimPresent;
	}

	public static void uploadSimChangeCompliance() {
		String complianceDetections = new SimDataHandler(MainApplication.getInstance().getApplicationContext()).getSimChangeData();

		AppLogger.debug(TAG, "Sim change compliance: "+complianceDetections);
		// Queued only when the handler returns non-empty text.
		if(complianceDetections != null && !TextUtils.isEmpty(complianceDetections)) {
			UploadMessage msg = new UploadMessage("SIMChangeCompliance", "SIMDetails", complianceDetections);
			DatabaseManager.getInstance(MainApplication.getInstance().getApplicationContext()).insertUploadMessage(msg);
			AppLogger.debug(TAG, "uploadSimDetectionLogs : corporateSimData found");
		}else {
			AppLogger.debug(TAG, "uploadSimDetectionLogs : corporateSimData not found");
		}
	}

	public static boolean isLocationTrackingEnabled(Context context) {
		List<ProfilePayloadHeader> listP = DatabaseManager.getInstance(context).getActiveProfiles();
		if(listP != null && listP.size()>0) {
			ProfilePayloadHeader profile = listP.get(0);
			// Uses the first tracking payload of the first active profile and returns its
			// isTrackLocationDetails flag.
			if (null != profile.getmLocationTrackingPayload() && profile.getmLocationTrackingPayload().size() > 0) {
                return profile.getmLocationTrackingPayload().get(0).isTrackLocationDetails();
			}
		}
		return false;
	}


	public static boolean addSettingsToExcusedApps(){
		boolean isAddedToExcused = false;
		final DeviceStatusPrefs devicePrefs = new DeviceStatusPrefs(MainApplication.getAppContext());
		final boolean isSecured = devicePrefs.isSecureStatus();

		if (isSecured) {
			String kioskAppIds = DatabaseManager.getInstance(MainApplication.getAppContext()).getActiveKioskAppIdentifier();

			// Kiosk app identifiers are stored as JSON text, so the quoted form is searched; that
			// way a longer package name merely containing the text does not match.
			if (kioskAppIds.contains("\"com.android.settings\"")) {
				AppLogger.debug(TAG, "Settings is already allowed app in kiosk so no need to set setting as an excused app.");
			} else {
				ArrayList<String> appsToExcused = new ArrayList<>();
				appsToExcused.add("com.android.settings");
				CommonUtils.broadcastAddExcuseApps(MainApplication.getInstance(), appsToExcused, false);
				// Disabling Notification Panel.
				Intent disableStatusbarExpansion = new Intent(PasscodeIntentService.INTENT_ACTION_DISABLE_STATUS_BAR_EAXPANSION);
				// Sent together with the excuse broadcast; the method returns true only when both
				// were sent.
				MainApplication.getInstance().sendBroadcast(disableStatusbarExpansion);
				isAddedToExcused = true;
			}
		} else {
			AppLogger.debug(TAG, "Device is not in KIOSK mode. No need to add Settings as an excuse app.");
		}
		return isAddedToExcused;
	}

	public static void removeSettingsFromExcusedApps(){
		final DeviceStatusPrefs devicePrefs = new DeviceStatusPrefs(MainApplication.getAppContext());
		final boolean isSecured = devicePrefs.isSecureStatus();

		if (isSecured) {
			String kioskAppIds = DatabaseManager.getInstance(MainApplication.getAppContext()).getActiveKioskAppIdentifier();

			// Mirrors addSettingsToExcusedApps: Settings is removed only when the kiosk does not
			// list it itself.
			if (kioskAppIds.contains("\"com.android.settings\"")) {
				AppLogger.debug(TAG, "Settings is already allowed app in kiosk so no need to remove it from excuse app list.");
			} else {
				CommonUtils.broadcastRemoveExcuseApp(MainApplication.getInstance(), "com.android.settings");
			}
		} else {
			AppLogger.debug(TAG, "Device is not in KIOSK mode. No need to add Settings as an excuse app.");
		}
	}

	public static boolean hasLocationPermissions() {
		// Both fine and coarse location must be granted.
		return ContextCompat.checkSelfPermission(MainApplication.getInstance().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
		&& ContextCompat.checkSelfPermission(MainApplication.getInstance().getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isMarshmallowOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static boolean allPermissionsGranted(final int[] grantResults) {
		boolean allGranted = false;
		// An empty array, as delivered when a request is interrupted, returns false.
		if (grantResults.length > 0) {
			allGranted = true;
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					allGranted = false;
					break;
				}
			}
		}
		return allGranted;
	}

	public static boolean hasStoragePermissions() {
		return ContextCompat.checkSelfPermission(MainApplication.getInstance().getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
		ContextCompat.checkSelfPermission(MainApplication.getInstance().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean hasPhoneStatePermission() {
		return ContextCompat.checkSelfPermission(MainApplication.getInstance().getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean hasAllPermissions() {
		// True only when all four permission groups are granted.
		return hasStoragePermissions() && hasLocationPermissions() && hasContactsPermissions() && hasPhoneStatePermission();
	}

	public static boolean shouldShowLocationRationale(final Activity context) {
		return ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
				ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	public static boolean shouldShowStorageRationale(final Activity context) {
		return ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.READ_EXTERNAL_STORAGE) ||
				ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public static boolean shouldShowContactsRationale(final Activity context) {
		// Uses AND where the other rationale checks use OR: both contacts permissions must call
		// for a rationale.
		return ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.READ_CONTACTS) &&
				ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.GET_ACCOUNTS);
	}

	public static boolean shouldShowPhoneStateRationale(final Activity context) {
		return ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.READ_PHONE_STATE);
	}

	public static boolean hasContactsPermissions() {
		return ContextCompat.checkSelfPermission(MainApplication.getInstance().getApplicationContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(MainApplication.getInstance().getApplicationContext(), Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isLocationTrackingActive() {
		boolean isActive = false;
		boolean isAddressGeofenceEnable = CommonUtils.hasAddressBasedGeofence(MainApplication.getAppContext());
		LocationTrackingPayload locationTrackingPayload = CommonUtils.getLocationTrackingPayload(MainApplication.getAppContext());
		boolean isFindMyDeviceEnabled = CommonUtils.isFindMyDeviceAllowed(MainApplication.getAppContext());

		// Unlike isLocationTrackingRequired, a tracking payload counts only when
		// isTrackLocationDetails is set, and the location mode is not considered.
		if((locationTrackingPayload != null && locationTrackingPayload.isTrackLocationDetails()) || isAddressGeofenceEnable || isFindMyDeviceEnabled){
			isActive = true;
		}
		return isActive;
	}

	public static boolean isDeviceInactive(final Context context){
		boolean isDeviceLocked = false;

		KeyguardManager kgMgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// A keyguard in restricted input mode counts as inactive; otherwise a non-interactive
		// screen does.
		isDeviceLocked = kgMgr != null && kgMgr.inKeyguardRestrictedInputMode();

		if(!isDeviceLocked) {
			PowerManager powerMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// isInteractive took over from isScreenOn at API 20; both report false while the
			// screen is off.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
				isDeviceLocked = powerMgr != null && !powerMgr.isInteractive();
			} else {
				isDeviceLocked = powerMgr != null && !powerMgr.isScreenOn();
			}
		}

		return isDeviceLocked;
	}

	public static void removeKioskExcusedApps(){
		final DeviceStatusPrefs devicePrefs = new DeviceStatusPrefs(MainApplication.getInstance().getApplicationContext());
		final boolean isSecured = devicePrefs.isSecureStatus();

		if (isSecured) {
			String kioskAppIds = DatabaseManager.getInstance(MainApplication.getInstance().getApplicationContext()).getActiveKioskAppIdentifier();

			// Settings and the package installer are removed together when Settings is not a kiosk
			// app; the installer is removed even if the kiosk lists it.
			if (kioskAppIds.contains("\"com.android.settings\"")) {
				AppLogger.debug(TAG, "Settings is already allowed app in kiosk so no need to remove it from excuse app list.");
			} else {
				CommonUtils.broadcastRemoveExcuseApp(MainApplication.getInstance(), "com.android.settings");
				CommonUtils.broadcastRemoveExcuseApp(MainApplication.getInstance(), "com.google.android.packageinstaller");
			}
		} else {
			AppLogger.debug(TAG, "Device is not in KIOSK mode. No need to add Settings as an excuse app.");
		}
	}

	public static void addExcusedApps(){
		final DeviceStatusPrefs devicePrefs = new DeviceStatusPrefs(MainApplication.getInstance().getApplicationContext());
		final boolean isSecured = devicePrefs.isSecureStatus();

		if (isSecured) {
			String kioskAppIds = DatabaseManager.getInstance(MainApplication.getInstance().getApplicationContext()).getActiveKioskAppIdentifier();

			if(kioskAppIds != null && !TextUtils.isEmpty(kioskAppIds)) {
				// Only what the kiosk does not already allow is excused: with Settings listed but
				// not the installer, just the installer is sent.
				if (kioskAppIds.contains("\"com.android.settings\"") && kioskAppIds.contains("\"com.google.android.packageinstaller\"")) {
					AppLogger.debug(TAG, "Settings is already allowed app in kiosk so not setting it as an excused app.");
				} else {
					final ArrayList<String> appsToExcused = new ArrayList<>();

					if (!kioskAppIds.contains("\"com.android.settings\"")) {
						appsToExcused.add("com.android.settings");
					}

					if (!kioskAppIds.contains("\"com.google.android.packageinstaller\"")) {
						appsToExcused.add("com.google.android.packageinstaller");
					}

					CommonUtils.broadcastAddExcuseApps(MainApplication.getInstance(), appsToExcused, false);
					// Disabling Notification Panel.
					Intent disableStatusbarExpansion = new Intent(PasscodeIntentService.INTENT_ACTION_DISABLE_STATUS_BAR_EAXPANSION);
					MainApplication.getInstance().sendBroadcast(disableStatusbarExpansion);
				}
			}else{
				// A null or empty identifier string excuses both apps.
				final ArrayList<String> appsToExcused = new ArrayList<>();
				appsToExcused.add("com.android.settings");
				appsToExcused.add("com.google.android.packageinstaller");
				CommonUtils.broadcastAddExcuseApps(MainApplication.getInstance(), appsToExcused, false);
				// Disabling Notification Panel.
				Intent disableStatusbarExpansion = new Intent(PasscodeIntentService.INTENT_ACTION_DISABLE_STATUS_BAR_EAXPANSION);
				MainApplication.getInstance().sendBroadcast(disableStatusbarExpansion);
			}
		} else {
			AppLogger.debug(TAG, "Device is not in KIOSK mode. No need to add Settings as an excuse app.");
		}
	}

	/**
	 * Runs the device key request off the main thread and shows a toast when no request was made.
	 */
	public static final class DeviceKeyRequestTask extends AsyncTask<Object, Object, Boolean> {
		private Context context = null;
		private AgentPreferences settings = null;

		public DeviceKeyRequestTask(Context context, AgentPreferences settings){
			this.context = context;
			this.settings = settings;
		}

		@Override
		protected final Boolean doInBackground(Object[] objects) {
			boolean flag = false;
			// Three gates: enrolled, online with the server answering testconnection, and a
			// token-used reason other than "NSY". Setting the reason to "NSY" before sending makes
			// later runs skip until another reason is stored, such as ConnectionError from
			// getDeviceKeys or "fence-removal".
			if (settings.isDeviceEnrolledOnServer()) {
				if (isNetworkConnected(context) && checkInternetConnectivity(context)) {
					if (!"NSY".equalsIgnoreCase(settings.getTokenUsedReason())) {
						settings.setTokenUsedReason("NSY");

						AppLogger.info(TAG, "Requesting for device key");
						// The device key XML goes in the tag slot and the class name in the method
						// slot, so the request id starts with this task's class name.
						new AsyncHttpRequest(getDeviceKeys(context, extractHostName(settings.getDcUrl()) + "/dccontrollerc/generatedeviceagentkey", buildDeviceKeyXml(context, settings.getDeviceIdentifier()), this.getClass().getName())).run();
						flag = true;
					} else {
						AppLogger.info(TAG, "The token request is default string or an active key is present on device so not requesting for security token.");
					}
				}
			} else {
				AppLogger.debug(TAG, "Device is not yet enrolled, ignoring device key command.");
			}
			return flag;
		}

		@Override
		protected final void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);

			boolean flag = aBoolean.booleanValue();
			// false covers every skipped case, including not enrolled and a reason already "NSY",
			// yet the toast always speaks of the internet connection.
			if(!flag){
				Toast.makeText(context, "No internet connection found, please try again later.", Toast.LENGTH_LONG).show();
			}
		}
	}


	/**
	 * Same gates and request as DeviceKeyRequestTask, but with logging instead of any UI, so it
	 * can run from the geofence dialog without a second message.
	 */
	public static final class SilentDeviceKeyRequestTask extends AsyncTask<Object, Object, Object> {
		private Context context = null;
		private AgentPreferences settings = null;

		public SilentDeviceKeyRequestTask(Context context, AgentPreferences settings){
			this.context = context;
			this.settings = settings;
		}

		@Override
		protected final Object doInBackground(Object[] objects) {
			if (settings.isDeviceEnrolledOnServer()) {
				if (isNetworkConnected(context) && checkInternetConnectivity(context)) {
					if (!"NSY".equalsIgnoreCase(settings.getTokenUsedReason())) {
						settings.setTokenUsedReason("NSY");

						AppLogger.info(TAG, "Requesting for device key");
						new AsyncHttpRequest(getDeviceKeys(context, extractHostName(settings.getDcUrl()) + "/dccontrollerc/generatedeviceagentkey", buildDeviceKeyXml(context, settings.getDeviceIdentifier()), this.getClass().getName())).run();
					} else {
						AppLogger.info(TAG, "The token request is default string or an active key is present on device so not requesting for security token.");
					}
				} else {
					AppLogger.debug(TAG, "Internet connection not available");
				}
			} else {
				AppLogger.debug(TAG, "Device is not yet enrolled, ignoring device key command.");
			}

			return null;
		}
	}

	public static DialogInterface.OnShowListener createDialogColorListener(final Context context){
		return new DialogInterface.OnShowListener() {
			@Override
			public final void onShow(DialogInterface dialog) {
				try {
					Dialog dialog2 = (Dialog) dialog;
					final Resources res = dialog2.getContext().getResources();

					// The platform title and divider views are found by resource name; where a
					// theme lacks either, the lookup gives null, the exception is caught and
					// logged, and the dialog stays unchanged.
					final TextView alertTitle = (TextView) dialog2.findViewById(res.getIdentifier("android:id/alertTitle", null, null));
					alertTitle.setTextColor(ContextCompat.getColor(context, android.R.color.black));

					int dividerID = res.getIdentifier("android:id/titleDivider", null, null);
					final View titleDivider = dialog2.findViewById(dividerID);
					titleDivider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
				} catch (Exception ex) {
					AppLogger.error(TAG, "titleDivider could not change color");
				}
			}
		};
	}

    public static SamsungKIOSK buildSamsungKiosk(boolean enabled, KioskPayload dto) {
        // Same result as buildKioskConfig.
        return buildKioskConfig(enabled, dto);
    }

    public static String getAppNameFromPackage(String packageName) {
        return getAppLabel(packageName);
    }

    public static long parseTimestampMillis(String dateString) {
        return parseDateToMillis(dateString);
    }

    public static void schedulePendingIntent(Context context, long time, int pendingIntentID) {
        scheduleOfflinePoll(context, time, pendingIntentID);
    }

    public static void startFindMyDevice(Context context) {
        startFindMyDeviceService(context);
    }

    /**
     * Returns the payload's allowed flag, not merely whether a payload exists.
     */
    public static boolean hasFindMyDevicePayload(Context context) {
        return isFindMyDeviceAllowed(context);
    }

    /**
     * Same result as hasAddressBasedGeofence: only address-based fences count.
     */
    public static boolean hasProximityFence(Context context) {
        return hasAddressBasedGeofence(context);
    }

    /**
     * Also delegates to hasAddressBasedGeofence, so it gives the same answer as hasProximityFence.
     */
    public static boolean hasGeofencePayload(Context context) {
        return hasAddressBasedGeofence(context);
    }

    public static LocationTrackingPayload getLocationPayload(Context context) {
        return getLocationTrackingPayload(context);
    }

    public static boolean isLocationComplianceEnabled(Context context) {
        return isLocationTrackingEnabled(context);
    }

    public static boolean hasComplianceProfile(Context context) {
        return hasComplianceRules(context);
    }

    /** The compliance engine acts only once compliance rules are stored */
    public static boolean isComplianceAgentInstalled(Context context) {
        return hasComplianceRules(context);
    }

    /** True while a stored compliance is still non-compliant */
    public static boolean isComplianceCheckRunning(Context context) {
        return hasNonCompliantDevice(context);
    }

    /** True while a compliance violation still asks for the container lock */
    public static boolean isContainerLockDisabled(Context context) {
        return hasLockedContainerViolation(context);
    }

    public static boolean isWorkAccountAdded() {
        return hasWorkAccount();
    }

    public static void startKioskMode(Context context) {
        enableKioskMode(context);
    }

    public static void removeExcusedApps() {
        removeKioskExcusedApps();
    }

    public static void sendProfileToMtmApp(Context context) {
        sendProfileToMtm(context);
    }

    public static void sendPluginCommand(Context context, String msgType, String action, Parcelable payload) {
        // Same checks and routing as sendMessageToSafe, including the null payload check and the
        // device flag.
        sendMessageToSafe(context, msgType, action, payload);
    }

    /** Works out and stores the device's unique id on the first start; AFW start-up reads it from the preferences */
    public static void initDefaults(Context context) {
        DeviceInfo.getUdid(context);
    }

    /** Starts the daily jobs an enrolled device syncs by: the network stats task */
    public static void scheduleSyncJobs(Context context) {
        scheduleNetworkStatsTask(context);
    }

    /** Whether the device can hold a managed (work) profile */
    public static boolean isWorkProfileSupported(Context context) {
        // Needs API 21 and the managed-users system feature; both must hold.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MANAGED_USERS);
    }

    /** Re-arms at boot the sync jobs whose alarms a reboot clears */
    public static void applyBootSettings(Context context) {
        scheduleSyncJobs(context);
    }

    /** Ends the boot handling, whether or not device admin is active: no reboot is pending any more */
    public static void finishBootTask() {
        new AgentPreferences(MainApplication.getInstance()).setRebootPending(false);
    }

    /** Once every permission is granted, a later request again starts by asking for all missing groups */
    public static void markAllPermissionsGranted() {
        DeviceStatusPrefs prefs = new DeviceStatusPrefs(MainApplication.getInstance());
        prefs.editor = prefs.prefs.edit();
        // Writes true under KEY_IS_FIRST_TIME_PERMISSION with a synchronous commit.
        prefs.editor.putBoolean(DeviceStatusPrefs.KEY_IS_FIRST_TIME_PERMISSION, true);
        prefs.editor.commit();
    }

    /** Tells the corporate (enterprise) apps to delete their corporate data */
    public static void removeCorporateApps(Context context) {
        // No component is set: every receiver of the action that holds the enterprise permission
        // is told to delete corporate data.
        context.getApplicationContext().sendBroadcast(new Intent(INTENT_ACTION_DELETE_CORPORATE_DATA),
                "com.fennovo.admin.SECURE_ENTERPRISE");
    }
}
