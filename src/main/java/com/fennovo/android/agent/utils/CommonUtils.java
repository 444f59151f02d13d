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

/**
 * Common Utility class contains all common methods used across whole application
 */
public final class CommonUtils {
	
	public static final String INTENT_ACTION_ONEMDOCS_CONFIGURE_ACCOUNT = "fennovo.intent.action.OneMDocs_CONFIGURE_ACCOUNT";
	public static final String INTENT_ACTION_DELETE_CORPORATE_DATA = "fennovo.android.intent.action.DELETE_CORPORATE_DATA";
	private static final String INTENT_ACTION_ONEMDOCS_REMOVE_ACCOUNT = "fennovo.intent.action.OneMDocs_REMOVE_ACCOUNT";
	private static final String INTENT_ACTION_ONEMDOCS_UPDATE_CONFIGURATION = "fennovo.intent.action.android.OneMDocs_UPDATE_CONFIGURATION";
	public static final String INTENT_ACTION_REMOVE_KIOSK_RESPONSE = "com.fennovo.ACTION_REMOVE_KIOSK_RESPONSE";
	public static final String INTENT_ACTION_MTM_PROFILE = "com.fennovo.INTENT_ACTION_MTM_PROFILE";
	public static final String KEY_REMOVE_KIOSK_RESPONSE = "REMOVE_KIOSK_RESPONSE";
	public static final String MTM_PROFILE = "mtm_profile";

	private static final String ACTION_PERFORMED = "action_performed";
	private static final String ACTION_SWITCH_WORKSPACE_FLAG = "com.fennovo.agent.SWITCH_WORKSAPCE_FLAG";
	private static final String COMMAND_ID = "CommandUUID";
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

	private static final String TAG = "Common";
	private static AlertDialog alertDialog;
	private static char[] hexDigits = "0123456789abcdef".toCharArray();
	
	//Error handling
	public static final String KEY_ERROR_MSG = "ERROR_MSG";

	/**
	 * Wakes up threads waiting on the kiosk key object, shows the connection error on the
	 * main thread and reports the error status.
	 */
	static void notifyKioskConnectionError(Context context) {
		// notifyAll must be called while holding the same monitor the waiters use, otherwise it
		// throws IllegalMonitorStateException.
		synchronized (KioskDetails.getKeyObject) {
			Log.i(TAG, "Notifying the getKey Object");
			KioskDetails.getKeyObject.notifyAll();
		}
		// The Handler is bound to the main looper, so this method can be called from a background
		// thread while the UI work still runs on the main thread.
		new Handler(context.getApplicationContext().getMainLooper()).post(new ConnectionErrorTask(context));
		new StatusReporter(context).reportStatus("ConnectionError");
	}

	public static boolean isNullOrBlank(String str) {
		// Whitespace-only strings count as blank. trim strips every character up to and including
		// the space.
		return (str == null || str.trim().length() == 0);
	}

	public static String getSystemProperty(String key) {
		BufferedReader reader = null;
		try {
			// Runs the getprop shell command and keeps only the first line of its output. It
			// returns null on IOException or when the command prints nothing.
			Process process = Runtime.getRuntime().exec("getprop " + key);
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
			String result = reader.readLine();
			return result;
		} catch (IOException e) {
			AppLogger.error(TAG, "Unable to read sysprop " + key + " " + e.getMessage());
			return null;
		} finally {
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
		// A network that is still connecting counts as connected.
		boolean status = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		return status;
	}

	public static String extractHostName(String icdpuri) {
		// "NSY" is matched regardless of case and mapped to a display value instead of being
		// parsed.
		if ("NSY".equalsIgnoreCase(icdpuri)) {
			icdpuri = "Not Found";
		} else {
			int pos = icdpuri.indexOf('/', icdpuri.indexOf("//") + 2);
			// With no path separator, the string comes back unchanged. A null argument throws
			// NullPointerException.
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
		// Values under 1000, including every negative value, print as a plain count, for example
		// "999 B".
		if (bytes < 1000L) {
			formatted = bytes + " B";
		} else {
			// Picks the unit by the base-1000 logarithm: 1500 gives 1.058, so exponent 1, prefix
			// 'K' and "1.5 KB". Long.MAX_VALUE (about 9.2e18) reaches exponent 6, which is 'E',
			// the last letter, so the lookup stays in range for any long.
			int exponent = (int) (Math.log(bytes) / Math.log(1000.0));
			String prefix = "" + "KMGTPE".charAt(exponent - 1);
			formatted = String.format("%.1f %sB", Double.valueOf(bytes / Math.pow(1000.0, exponent)), prefix);
		}
		return formatted;
	}

	public static void showNoConnectionDialog(final Context context) {
		AppLogger.info(TAG, "Showing no connection dialog");
		// The dialog needs a context that can host a window, in practice an Activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setMessage(R.string.net_connection_msg);
        builder.setTitle(R.string.net_connection_title);
        builder.setPositiveButton(R.string.net_connection_opt_settings, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                // NEW_TASK is required to start an activity from a context that may not be an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        
        // The empty listeners leave only the default behaviour, which is to dismiss the dialog.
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
		// A read-only mount (MEDIA_MOUNTED_READ_ONLY) returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static void sendMessageToSafe(Context context, String msgType, String action, Parcelable payload) {
		// A null payload is dropped silently before the SAFE flag is checked.
		if(payload==null){
			AppLogger.info(TAG, "Minimum required params is/are null. Can't send this message to SAFE application");
			return;
		}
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
		// With a known manufacturer the broadcast is explicit to that package's ProfileReceiver.
		// Otherwise it goes out by action only.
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
		// Only receivers holding the SECURE_ENTERPRISE permission get this broadcast.
		context.getApplicationContext().sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");		
	} 
	
	public static void sendMapMessageToSafe(Context context, String msgType, String action, HashMap<String,Object> payload) {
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
		// The map is attached only when adding restrictions. For other messages the payload is
		// never sent and may be null. action is read only when msgType matches, and a null action
		// then throws.
		if("msg_restriction".equalsIgnoreCase(msgType) && action.equalsIgnoreCase("action_add")) {
			intent.putExtra("delta_map", payload);
		}
		intent.putExtra("msg_type", msgType);
		intent.putExtra("action_on_msg", action);	
		context.getApplicationContext().sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");		
	}
	
	public static void sendCertificateMessageToSafe(Context context, String msgType, String action,
			Parcelable payload, String certName,String certPayload, String certPassword) {
		// Only the parcelable payload is checked. The certificate name, data and password may be
		// null and are passed on as they are.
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
		
		// StringUtils.isNotEmpty rejects null and "", but a whitespace-only payload still goes
		// through.
		if(!StringUtils.isNotEmpty(accountPayload))
		{
			
			AppLogger.error(TAG, "Account payload is null, cannot broadcast payload to 1MEE Sync");
			throw new MdmException("Account payload is null, cannot broadcast payload to 1MEE Sync");
		}

		// Workspace-managed apps are reached through the workspace delegator activity, not by a
		// direct broadcast.
		boolean hasManagedApplication = hasManagedApplication(context, "com.fennovo.eas.mob.ui.activity");
		if(hasManagedApplication)
		{
			AppLogger.debug(TAG, "1MEE Sync is workspace app, so sending broadcast to workspace");

			/** Targeted App Launch Info **/
			Bundle bundle = new Bundle();
			bundle.putString(KEY_TARGET_ACTION, "com.fennovo.admin.SECURE_ENTERPRISE_EMAIL_INTENT");
			bundle.putString(KEY_PACKAGE_NAME, "com.fennovo.eas.mob.ui.activity");
			bundle.putString(KEY_TARGET_CLASS_NAME, "com.fennovo.eas.mob.ui.activity.OneMobBCReceiver");
			// The bundle tells the delegator which action, package and receiver class to target.
			// The launch flag is false.
			bundle.putBoolean(KEY_LAUNCH_FLAG, false);

			Intent runtimeIntent = new Intent();
			runtimeIntent.setClassName("com.android.appwrapping.workspace", "com.android.appwrapping.workspace.ui.ProfileDelegatorActivity");
			runtimeIntent.putExtra(KEY_INTENT_EXTRA_ENTERPRISE_EMAIL, accountPayload);
			runtimeIntent.putExtra(KEY_EXTRA_INFO, bundle);
			// NEW_TASK is needed because the activity is started from the application context.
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
			context.getApplicationContext().sendBroadcast(intent, SECURE_PERMISSION_ENTERPRISE_EMAIL);		
		}
	}
	
	/**
	 * Unlike broadcastEmailAccountPayload, this method always broadcasts directly and never checks
	 * for a workspace app.
	 */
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
		
		// Only zero is rejected. Negative IDs pass.
		if(accountId == 0)
		{
			
			AppLogger.error(TAG, "Invalid account ID, cannot broadcast to 1MEE");
			throw new MdmException("Account payload is null, cannot broadcast payload to 1MEE");
		}

		int oMailVersionCode = new PackageInfoHelper(context).getAppVersionCode("com.fennovo.android.mail");
		// Version codes up to 4 use the old format: the ID goes in a top-level extra. Newer
		// versions expect it inside the key_extra_info bundle, together with the enforced_pin
		// flag.
		boolean isPreviousVersion = (oMailVersionCode <= 4)?true:false;
		
		String oneMmailApplicationStatus = DatabaseManager.getInstance(context).getApplicationStatus("com.fennovo.android.mail");
		// This check throws unless the database reports the app as MANAGED. It runs after the
		// version lookup but before anything is sent.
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

			if(!isPreviousVersion) {
				// On the workspace route enforced_pin is false. On the direct broadcast to newer
				// versions it is true.
				bundle.putBoolean(KEY_INTENT_EXTRA_ENFORCED_PIN, false);
				bundle.putInt(KEY_INTENT_EXTRA_ENTERPRISE_EMAIL, accountId);
			}

			Intent runtimeIntent = new Intent();
			runtimeIntent.setClassName("com.android.appwrapping.workspace", "com.android.appwrapping.workspace.ui.ProfileDelegatorActivity");
			runtimeIntent.putExtra(KEY_EXTRA_INFO, bundle);
			// In the old format the ID rides on the delegator intent itself, not in the bundle.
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
			if(isPreviousVersion) {
				intent.putExtra(KEY_INTENT_EXTRA_ENTERPRISE_EMAIL, accountId);
				// The old-format broadcast carries no permission. The newer format requires
				// SECURE_ENTERPRISE_EMAIL.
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
	
	public static void broadcastOneMSyncAccountId(Context context, int accountId) throws MdmException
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
		if(!ApplicationInstaller.AppInstallStatus.MANAGED.label.equals(oneMsyncApplicationStatus))
		{
			AppLogger.error(TAG, "1MEE app is not managed, please contact your administrator.");
			throw new MdmException("1MEE app is not managed, please contact your administrator.");
		}

		boolean hasManagedApplication = hasManagedApplication(context, "com.fennovo.android.onemsync");
		// Only the non-workspace case sends anything. For a workspace-managed OneMSync this method
		// returns without sending and without raising an error.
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
			// This uses the general SECURE_ENTERPRISE permission, not the email-specific one used
			// for 1MEE.
			context.getApplicationContext().sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");
		}
	}
}
