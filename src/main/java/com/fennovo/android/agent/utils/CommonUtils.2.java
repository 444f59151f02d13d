package com.fennovo.android.agent.utils;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.handler.ApplicationInstaller;
import com.fennovo.android.agent.handler.DeviceWipeHandler;
import com.fennovo.android.agent.handler.KioskHandler;
import com.fennovo.android.agent.model.CalDavPayload;
import com.fennovo.android.agent.model.CardDavPayload;
import com.fennovo.android.agent.model.KioskPayload;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.services.PollIntentService;
import com.fennovo.android.agent.utils.helper.DeviceKeyHelper;
import com.fennovo.android.agent.utils.helper.PackageInfoHelper;
import com.fennovo.android.aidl.EmailConfig;
import com.fennovo.android.aidl.ExchangeConfig;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public final class CommonUtils {
    public static void sendWorkspaceSwitchBroadcast(Context context, Boolean mode) {
        PackageInfoHelper packageInfoHelper = new PackageInfoHelper(MainApplication.getInstance());
		// Nothing is sent when the mail app is missing; only an info line is logged.
		if (packageInfoHelper.isPackageInstalled("com.fennovo.android.mail")) {
	        Intent broadcast = new Intent();
	        broadcast.setAction("com.fennovo.agent.SWITCH_WORKSAPCE_FLAG");
	
	        ComponentName receiver;
	        receiver = new ComponentName("com.fennovo.android.mail",
	                "com.fennovo.android.mail.receivers.FennoVoReceiver");
	
	        broadcast.setComponent(receiver);
	        broadcast.putExtra("workspace_flag", mode);
	
	        PackageInfoHelper helper = new PackageInfoHelper(context);
	        int versionCode = helper.getAppVersionCode("com.fennovo.android.mail");
	        // Mail app versions 4 and below get the broadcast with no permission. Later versions
	        // receive it only if they hold SECURE_ENTERPRISE_EMAIL.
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
        // A null context or payload throws before anything is broadcast.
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
            broadcast.putExtra("EMAIL_ADDRESS", payload.getEmailAddress());
            
            PackageInfoHelper packageInfoHelper = new PackageInfoHelper(context);
            int versionCode = packageInfoHelper.getAppVersionCode("com.fennovo.android.mail");
        	// Same version rule as the workspace switch broadcast: versions 4 and below need no
        	// receiver permission.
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

            // Unlike the mail app broadcasts, there is no version check here. The receiver must
            // always hold SECURE_ENTERPRISE.
            context.getApplicationContext().sendBroadcast(broadcast,
                    "com.fennovo.admin.SECURE_ENTERPRISE");
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void sendKioskPayload(Context context, String msgType, String action, KioskPayload payload) {
        // A null payload is only logged at debug level. Nothing is sent and no error reaches the
        // caller.
        if (payload == null ) {
            AppLogger.debug(TAG, "Minimum required params are null. Can't send this message to SecureLauncher application");
        } else {
            Intent intent = new Intent();
            intent.setAction("com.fennovo.admin.SECURE_ENTERPRISE_INTENT");
            intent.setClassName("com.fennovo.onemkiosk", "com.fennovo.onemkiosk.receiver.KioskDataReceiver");
            intent.putExtra("msg_type", msgType);
            intent.putExtra("action_on_msg", action);
            // Defaults to JSON lists. The branch below overwrites it with false for kiosk versions
            // under 14, so the extra is always present.
            intent.putExtra(IID_APP_INFO_JSON_FORMAT, true); //version 14 or later use this format
            //Cleanup the payload String so it doesn't include extra "" (double quotes)
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the ArrayList<String> element type, which
            // erasure would otherwise drop, so Gson builds a list of strings.
            Type listType = new TypeToken<ArrayList<String>>() {}.getType();
            ArrayList<String> tempNameList = gson.fromJson(payload.getOriginalAppNameForKiosk(), listType);
            // Serialized before the version branch may rewrite the payload, so ORIGINAL_APP_NAMES
            // reaches every kiosk version as a JSON array.
            String originalAppNames= gson.toJson(tempNameList);
        	PackageInfoHelper helper = new PackageInfoHelper(context);
        	int versionCode = helper.getAppVersionCode("com.fennovo.onemkiosk");
        	// Kiosk versions below 14 take comma-joined text instead of JSON arrays. For example,
        	// ["Mail","Maps"] becomes "Mail,Maps," since a comma follows each name.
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
                // This overwrites the caller's payload, so after the call it holds the text form
                // rather than the JSON form.
                payload.setAppNameForKiosk(humanReadableNames);
                payload.setAppIdentifierForKiosk(packageNames);
                intent.putExtra(IID_APP_INFO_JSON_FORMAT, false); //version less than 14 use text format
            }
            AppLogger.debug(TAG, "Sending Intent to SecureLauncher Application");
            intent.putExtra("ORIGINAL_APP_NAMES",originalAppNames);

        	// The checks must run from the highest version down, because each branch also accepts
        	// every later version. Versions 20 and up get V3, exactly 19 gets V2, 15 to 18 get V1,
        	// and anything below 15 gets the original form.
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
            // Asks the platform to let the receiver read the wallpaper uri carried in
            // EXTRA_STREAM.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Only receivers holding SECURE_ENTERPRISE get the payload.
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
        AppLogger.debug(TAG, "Sending Intent to SecureLauncher Application");
        Intent intent = new Intent();
        intent.setAction("com.fennovo.admin.SECURE_ENTERPRISE_INTENT");
        intent.setClassName("com.fennovo.onemkiosk", "com.fennovo.onemkiosk.receiver.KioskDataReceiver");
        intent.putExtra("msg_type", msgType);
        intent.putExtra("action_on_msg", action);
        context.getApplicationContext().sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");
    }

    /**
     * Declared after the methods that use it; static constants can be referenced from method
     * bodies regardless of order.
     */
    private static final String TAG = "Common";

    /**
     * Extra key telling the kiosk app whether the app lists in the payload are JSON arrays or
     * comma-joined text.
     */
    private static final String IID_APP_INFO_JSON_FORMAT = "id_app_info_json_format";

    public static boolean isEnabled() {
        return true;
    }

    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;

        // Only Samsung and HTC are reduced to lowercase short names. Any other manufacturer comes
        // back exactly as Build.MANUFACTURER reports it.
        if (Build.MANUFACTURER.toLowerCase(Locale.US).contains("samsung")) {
            manufacturer = "samsung";
        } else if (Build.MANUFACTURER.toLowerCase(Locale.US).contains("htc")) {
            manufacturer = "htc";
        }

        return manufacturer;
    }

    /**
     * The payload is placed verbatim between plist tags with no XML declaration. A null input
     * gives a null result.
     */
    public static String wrapInPlist(String thePayload) {
        if (thePayload != null) {
            String validPList;

            validPList = "<plist version=\"1.0\">" + thePayload + "</plist>";

            return validPList;
        } else {
            return null;
        }
    }

    public static boolean isLargeScreen(Context context) {
        // Only the size bits of screenLayout are compared. XLARGE has a higher value than LARGE,
        // so both count as large.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void removeEdmAdmin(Context context) {
        AppLogger.debug(TAG, "Broadcasting intent to remove EDM Admin.");
        Intent intent = new Intent("fennovo.intent.action.EDM_ADMIN_REMOVE");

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
        // The wipe flag is cleared only after the removal broadcast has been sent.
        DeviceWipeHandler.isEnterpriseWipeCommand = false;
    }

    /**
     * readLine strips line terminators, so "a\nb" comes back as "ab". Bytes are decoded with the
     * platform default charset. After an IOException, the text read so far is returned. Closing
     * the reader also closes inputStream.
     */
    public static String readStreamToString(InputStream inputStream) {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            AppLogger.error(TAG, "Input output exception", e);
        } finally {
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
        return value.split(",");
    }
    
    
	/**
	 * Formatting to HH:mm:ss and parsing back drops the date. The result is the time of day as
	 * epoch millis on 1 January 1970 in the default time zone. With a UTC zone, 14:30:00 yields
	 * 52200000. Only compare it with values from parseTimeToMillis, which use the same basis.
	 */
	public static long getCurrentTimeMillis() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		Date dt = new Date();
		AppLogger.debug("Common","currnt time:"+sdf.format(dt));
		long currTime=parseTimeToMillis(sdf.format(dt));
		AppLogger.debug("Common","currnt time in millis:"+currTime);
		return currTime;
	}
    
    /**
     * Expects the same HH:mm:ss pattern as getCurrentTimeMillis, seconds included, so both return
     * values on the same basis.
     */
    public static long parseTimeToMillis(String timeToParse)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(timeToParse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }
    
    /**
     * "EEEE" formats with the default locale, so the day name follows the device language, such as
     * "Monday" in English.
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
    	// FLAG_CANCEL_CURRENT cancels any pending intent with the same request code and a matching
    	// intent. Scheduling again with the same ID therefore replaces the earlier alarm, while
    	// different IDs run side by side.
    	PendingIntent pendingIntent = PendingIntent.getService(context, pendingIntentID, intent, PendingIntent.FLAG_CANCEL_CURRENT);//create a new pending intent
    	if (pendingIntent != null) {
    		if (alarmManager == null) {
    			AppLogger.debug(TAG, "Alarm manager is null ");
    		}
    		// RTC_WAKEUP measures from wall-clock time and wakes the device. The time is in
    		// milliseconds, so 900000 fires after 15 minutes, as the log line reports.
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
  	   	// Falls back to "(unknown)" when the package is not installed.
  	   	final String applicationName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
  		return applicationName;
    }
    

    /**
     * Whitespace is removed from both labels and case is ignored, so "Secure Mail" matches an app
     * labelled "securemail". Every matching package is returned, and the list is empty when none
     * match.
     */
    public static ArrayList<String> findPackagesByLabel(String label) {
    	ArrayList<String> packages = new ArrayList<String>();
    	PackageManager pm = MainApplication.getAppContext().getPackageManager();
    	List<PackageInfo> apps = pm.getInstalledPackages(PackageManager.GET_META_DATA);

        for (int i1 = 0; i1 < apps.size(); i1++) {
            PackageInfo p = apps.get(i1);
            String appLabel = p.applicationInfo.loadLabel(pm).toString();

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
            CalDavPayload newPayload = new CalDavPayload();
            // The fresh payload only builds the parcelable. Its third argument is always passed as
            // null, and the result travels under the ACCOUNT_NAME key.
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
    	String organizationName = mdmDatabaseMgr.getUserProfileValue("OrganizationName");
		String supportEmail = new DeviceStatusPrefs(context).getSupportEmail();
    	String status = mdmDatabaseMgr.getApplicationStatus("com.fennovo.android.davsync");
		// Launching happens only when the stored status equals the MANAGED title. Any other
		// status, including none, shows the not-managed toast instead.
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
				// DavSync versions above 1 get only the account extras. Version 1 and below also
				// receive OrganizationName and SupportEmail.
				if(versionCode > 1) {
					Intent intent = new Intent();
					intent.setClassName(
							"com.android.appwrapping.workspace", 
							"com.android.appwrapping.workspace.ui.ProfileDelegatorActivity");
					intent.putExtra("account_id", accId);
					intent.putExtra("is_calDav", isCalDav);
					intent.putExtra(
							"key_extra_info", bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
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
				// Versions above 1 open ContactListActivity. Older ones open MainActivity along
				// with the organization and support details.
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
			// "1M DAV" fills the placeholder in the not-managed message.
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
        // Nothing is disabled or uploaded unless consumeDeviceKey returns true. On false, the
        // kiosk is left as it is.
        if (consumeDeviceKey(context, name)) {
            KioskHandler kioskHandler = new KioskHandler(context);
            kioskHandler.disableKiosk();
            DatabaseManager databaseManager = DatabaseManager.getInstance(context);
            String usedWhen = databaseManager.getDeviceKeysByKey(name).getUsedWhen();
            DeviceKeyHelper deviceKeyHelper = new DeviceKeyHelper(context);
            String postString = deviceKeyHelper.buildDeviceKeyXml(name,
                    "KIOSK Removal",
                    usedWhen);
            new DeviceKeyHelper(context);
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
        // No component is set, so every receiver for this action that holds SECURE_ENTERPRISE gets
        // the response.
        intent.setAction("com.fennovo.ACTION_REMOVE_KIOSK_RESPONSE");
        intent.putExtra("REMOVE_KIOSK_RESPONSE", removeKioskRespone);
        // The error text is always attached, even when removal succeeded; the receiver decides
        // whether to show it.
        intent.putExtra("ERROR_MSG", context.getResources().getString(
                R.string.error_invalid_key));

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
        // Both values go into the XML verbatim, and the whole document, UDID included, is written
        // to the debug log.
        String deviceKey = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"+
                "<key>UDID</key><string>"+DeviceInfo.getUdid(context)+"</string>" +
                "<key>DeviceIdentifier</key><string>" + deviceKeyType + "</string></dict></plist>";
        AppLogger.debug(TAG, "DeviceKeyXML: " + deviceKey);
        return deviceKey;
    }
    

}
