package com.fennovo.android.agent.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;
import com.fennovo.android.agent.DateChecksumUtils;
import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.command.executor.CommandExecuter;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.handler.ApplicationInstaller;
import com.fennovo.android.agent.model.DeviceKeys;
import com.fennovo.android.agent.model.ExchangeEmailAccount;
import com.fennovo.android.agent.model.KioskPayload;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.model.SimpleEmailAccount;
import com.fennovo.android.agent.network.HttpClientFactory;
import com.fennovo.android.agent.network.HttpRequest;
import com.fennovo.android.agent.network.LoggingCallback;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.ui.settings.corporate.KioskDetails;
import com.fennovo.android.agent.utils.helper.PackageInfoHelper;
import com.fennovo.android.madp.downloads.DownloadManager2;
import com.fennovo.android.madp.downloads.callback.ConnectionTypes;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.communicator.message.SamsungKIOSK;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public final class CommonUtils {

    //region Fields
    private static char[] hexDigits = "0123456789abcdef".toCharArray();
    private static final String TAG = "Common";

    /**
     * Creates a Request object which will post a Device Keys Request.
     *
     * @param tag    a unique tag for this request
     * @param method prefix of the request id
     * @return a Request object for the Device Keys Request
     */
    public static HttpRequest getDeviceKeys(final Context context, String serverUrl, String tag, String method) {
        HttpRequest httpRequestObj = HttpRequest
                .create(method + System.currentTimeMillis(), serverUrl, HttpRequest.HttpMethod.POST.toString(),
                        MainApplication.getInstance2().enabledFlag, new LoggingCallback() {
                            @Override
                            public void dataReceived(String method, byte[] data, Map<String, String> headers) {
                                if (method != null) {

                                    if (method.trim().equalsIgnoreCase("failure")) {
                                        AppLogger.debug(TAG, "Failed");
                                        AgentPreferences prefs = new AgentPreferences(context);
                                        prefs.setTokenUsedReason("ConnectionError");
                                    } else {
                                        AppLogger.verbose(TAG, "Response for " + method + " is: " + method);
                                        if (data != null) {
                                            CommandExecuter executer = new CommandExecuter(context);
                                            executer.execute(new String(data));
                                        } else {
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
        if (helper.isPackageInstalled(mtmAppName)) {
            String status = DatabaseManager.getInstance(context).getApplicationStatus(mtmAppName);
            if (ApplicationInstaller.AppInstallStatus.MANAGED.label.equals(status)) {
                AppLogger.debug(TAG, "Sending broadcast to MTM app");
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
        intent.setAction("INTENT_ACTION_INVALID_KIOSK_KEY");
        intent.putExtra("KEY_REMOVE_KIOSK_RESPONSE", isResponse);
        context.getApplicationContext().sendBroadcast(intent);

    }

    public static String getCurrentDateString() {
        String dateString = "d-MMM-yyyy hh:mm aa";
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
        if (path != null && path.trim().length() > 0) {
            MessageDigest md;
            DigestInputStream dis = null;
            try {
                if (new File(path).exists()) {
                    int i;
                    byte[] buffer = new byte[1024];
                    md = MessageDigest.getInstance("MD5");
                    dis = new DigestInputStream(new FileInputStream(path), md);
                    while (dis.read(buffer) != -1) {
                    }

                    byte[] digest = md.digest();

                    StringBuilder sb = new StringBuilder(32);

                    for (i = 0; i < digest.length; i++) {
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
        DownloadManager2.init(context, new ConnectionTypes(), new DownloadPostProcessorFactory());

        DownloadManager2 manager = DownloadManager2.getInstance();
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

    private static AlertDialog alertDialog;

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
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        // Create the alert dialog
        alertDialog = builder.create();

        // Showing the alert dialog
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    public static boolean isKioskVersionSupported() {
        boolean isKIOSKversionSupported = false;
        String kioskAppName = "com.fennovo.onemkiosk";
        if (InstalledAppCache.getInstance().containsPackage(kioskAppName)) {
            PackageInfoHelper helper = new PackageInfoHelper(MainApplication.getInstance2());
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
        if (deviceKeys != null && deviceKeys.size() > 0) {
            for (DeviceKeys deviceKeys2 : deviceKeys) {
                if (deviceKeys2.getKey().equals(key)) {
                    AppLogger.info(TAG, "Entered key found in the database");
                    Date serverUTCTime = null;
                    try {
                        String serverUTCDateStr = DateChecksumUtils.formatServerDate(Calendar.getInstance()
                                .getTime());
                        serverUTCTime = DateChecksumUtils.parseServerDate(serverUTCDateStr);
                    } catch (ParseException e) {
                        AppLogger.error(TAG, "Exception while getting UTC time for server " + e.getMessage(), e);
                    }
                    deviceKeys2.setKeyStatus(false);
                    String dateString = DateChecksumUtils.parseMillisString(String.valueOf(serverUTCTime.getTime()));
                    deviceKeys2.setUsedWhen(DateChecksumUtils.parseServerDate(dateString));
                    try {
                        dbManager.databaseHelper.getDeviceKeysDao().update(deviceKeys2);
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

        if (accounts != null && accounts.length > 0 && accountName != null) {
            AppLogger.debug(TAG, "Looking for account: " + accountName);
            for (Account account : accounts) {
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
            MainApplication.getInstance2().getUserAgent();

            OkHttpClient client = HttpClientFactory.createClient(acceptUntrusted, null);
            AgentPreferences preference = new AgentPreferences(appContext);
            if (!(preference.getDcUrl()).equalsIgnoreCase("NSY")) {
                String url = extractHostName(preference.getDcUrl()) + "/dccontrollerc/testconnection";
                AppLogger.debug(TAG, "Check internet connectivity using server connection api");
                Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                if (response.code() == 200) {
                    AppLogger.debug(TAG, "Received success response code");
                } else {
                    AppLogger.debug(TAG, "Received failure response code: " + response.code());
                    status = false;
                }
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


}
