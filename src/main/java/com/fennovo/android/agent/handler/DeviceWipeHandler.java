/*
 * Carries out an enterprise wipe on an enrolled device. It removes browser profiles, default
 * bookmarks, managed apps and synced accounts, then clears the database. When the agent is a
 * profile or device owner on API 21 or later, it also calls wipeData. It then removes device
 * admin, clears the preferences, and stops the agent's services and alarms. wipeDevice returns the
 * device data URL and FCM registration id, read just before the preferences are cleared, so they
 * outlive the clear. A device that is not enrolled is left alone, and an empty map is returned.
 */
package com.fennovo.android.agent.handler;

import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.UserManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.j256.ormlite.dao.Dao;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.agent.admin.PolicyPreferences;
import com.fennovo.android.agent.command.base.CommandContext;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.error.UploadException;
import com.fennovo.android.agent.model.DefaultBookmarks;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.services.AppBlockerServiceV1;
import com.fennovo.android.agent.services.DeviceLocationServiceCheck;
import com.fennovo.android.agent.services.LocationUpdaterService;
import com.fennovo.android.agent.services.NativeEmailLockerService;
import com.fennovo.android.agent.services.UserLocationIntentService;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.IntentUtils;
import com.fennovo.android.madp.downloads.DownloadManager;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class DeviceWipeHandler{

    public Context context;
    public static final String SERVER_ACK_KEY = "server_ack_key";
    public static final String REGISTERATION_KEY = "device_registeration_key";
    public static final String TAG = DeviceWipeHandler.class.getSimpleName();
    private CommandContext settings;
    public DeviceCommands deactivator = null;
    private ProfileCommands profileHandler;
    /**
     * Static, so it holds for the whole process. wipeDevice sets it to true before the device
     * cleanup, and this class never resets it.
     */
    public static boolean isEnterpriseWipeCommand = false;
    private AgentPreferences preferences = null;
    private DatabaseManager dbHelper = null;
    public DeviceWipeHandler(Context context, CommandContext agentSettings){
        this.context = context;
        this.settings = agentSettings;
        dbHelper = DatabaseManager.getInstance(context);
        profileHandler = new ProfileCommands(context, settings);
    }

    /**
     * deleteInstanceId is a blocking network call, so it runs in the AsyncTask background. An
     * IOException is only logged.
     */
    public final class FirebaseIdDeleteTask extends AsyncTask {
        @Override
        protected final Object doInBackground(Object... objects) {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId();
            } catch (IOException e) {
                AppLogger.error(DeviceWipeHandler.TAG, e.getMessage(), e);
            }

            return null;
        }
    }

    public final HashMap<String, String> wipeDevice() {
        preferences = new AgentPreferences(context);
        HashMap<String, String> serverAckMap = new HashMap<String, String>();
        // The enrolment check guards every step. The preferences object is rebuilt on each call,
        // so the latest stored state is read.
        if (preferences.isDeviceEnrolledOnServer()) {
            AppLogger.debug(TAG, "Removing profile");
            dbHelper.deleteAllBrowserProfiles();
                OneMBrowserProfileHandler broserHandler = new OneMBrowserProfileHandler(context);
                broserHandler.sendProfileRemoval("fennovo.android.intent.action.DE_ENROLL");
            try {
                // A failed bookmark delete is logged and the wipe carries on.
                deleteDefaultBookmarks();
            } catch (UploadException e) {
                AppLogger.error(TAG, "Error deleting bookmarks from db");
            }
            AccountCommands accountCommands = new AccountCommands(context);
            accountCommands.broadcastToDavSync("com.fennovo.ACTION_DEENROLL");
            try {
                DeviceCommands deviceCommand = new DeviceCommands(context) ;
                // A failure to remove managed apps is logged and does not stop the wipe.
                deviceCommand.wipeManagedApplications(false);
            } catch (MdmException e) {
                AppLogger.error(TAG,"Failed to remove managed apps on enterprise wipe",e);
            }
            // Runs asynchronously, so the id may still be being deleted when this method returns.
            new FirebaseIdDeleteTask().execute();
            NativeEmailLockerService.restartBlocking(context);
            isEnterpriseWipeCommand = true;
            profileHandler.cleanUpDevice(true,null);
            DatabaseManager.getInstance(context).clearAllTables();
            if(CommonUtils.isProfileOrDeviceOwner(context)){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    final DevicePolicyManager devicePolicyManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                    // For a device owner on API 23 or later, the factory-reset user restriction is
                    // lifted before wipeData. In every other case the empty branch does nothing.
                    if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M || !devicePolicyManager.isDeviceOwnerApp(context.getPackageName())){
                    } else {
                        devicePolicyManager.clearUserRestriction(DeviceAdmin.getComponentName(context), UserManager.DISALLOW_FACTORY_RESET);
                    }
                    // For a device owner, wipeData resets the device. For a profile owner, it
                    // removes the managed profile. The flags value 0 asks for no extra wiping.
                    devicePolicyManager.wipeData(0);
                }
            }
            deactivator = new DeviceCommands(context);
            AppLogger.debug(TAG, "Deactivating Android Agent");
            deactivator.removeDeviceAdmin();
            // Read here, before the preferences are cleared a few lines below, because these
            // values are returned to the caller.
            String serverAck = preferences.getDcUrl();
            String regKey =  preferences.getFcmRegistrationId();
            serverAckMap.put(SERVER_ACK_KEY, serverAck);
            serverAckMap.put(REGISTERATION_KEY, regKey);
            AgentPreferences agentPreferences = new AgentPreferences(context);
            // A fresh editor is assigned before clear and commit. commit writes synchronously, so
            // the cleared state is stored before the services are stopped.
            agentPreferences.editor = agentPreferences.sharedPreferences.edit();
            agentPreferences.editor.clear();
            agentPreferences.editor.commit();
            DeviceStatusPrefs deviceStatusPrefs = new DeviceStatusPrefs(context);
            deviceStatusPrefs.editor = deviceStatusPrefs.sharedPreferences.edit();
            deviceStatusPrefs.editor.clear();
            deviceStatusPrefs.editor.commit();
/*
* Stop all services of agent on de-enrollment
* */
            NativeEmailLockerService.stopBlocking(context);
            LocationUpdaterService.cancelTrackingScheduler(context);
            AppBlockerServiceV1.stop(context);
/*
* Pending intent will stop location alarm on de-enrollment
* */
            Intent locationIntent = new Intent(MainApplication.getInstance(), UserLocationIntentService.class);
            locationIntent.setAction("Fetch_Location");
            int LOCATION_INTENT_NO = 55555;
            // A pending intent is matched by request code and intent, so this cancel only reaches
            // one created with the same code, service and action.
            PendingIntent pendingIntent = PendingIntent.getService(MainApplication.getInstance(), LOCATION_INTENT_NO, locationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            IntentUtils.cancelPendingIntent(MainApplication.getInstance(), pendingIntent);
            PolicyPreferences policyPreferences = new PolicyPreferences(context);
            policyPreferences.clearPolicy();

            /*Broadcast to dismiss progress bar*/
            Intent notifyDialog = new Intent("ONE_MOBILITY_ACTION_DISMISS_PROGRESS_DIALOG");
            MainApplication.getInstance().sendBroadcast(notifyDialog);
            
            /*Pending intents for checking device location information*/
            Intent locationCheckIntent = new Intent(MainApplication.getInstance(), DeviceLocationServiceCheck.class);
            int LOCATION_CHECK_NO = 66666;
            PendingIntent checkIntent = PendingIntent.getService(MainApplication.getInstance(), LOCATION_CHECK_NO, locationCheckIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            IntentUtils.cancelPendingIntent(MainApplication.getInstance(), checkIntent);
            // DownloadManager.getInstance can return null here. In that case nothing is stopped
            // and only a log line is written.
            DownloadManager manager = DownloadManager.getInstance();
            if (manager != null) {
                manager.stopService(false);
            } else {
                AppLogger.debug(TAG,"Got null download manager object.");
            }
        } else {
            AppLogger.info(TAG, "Nothing to wipe as device is not enrolled");
        }
        return serverAckMap;
    }

    /**
     * Deletes each stored default bookmark row through its DAO. The first SQLException ends the
     * loop and is rethrown as UploadException, leaving later rows in place. wipeDevice logs it and
     * carries on.
     */
    private void deleteDefaultBookmarks() throws UploadException {
        AppLogger.debug(TAG, "Removing default bookmarks");
        List<DefaultBookmarks> defaultBookmarks = DatabaseManager.getInstance(context).getDefaultBookmarks();
        if (defaultBookmarks != null && defaultBookmarks.size() > 0) {
            BookmarksHandler mBookmarksHandler = new BookmarksHandler(context);
            DatabaseManager db =		DatabaseManager.getInstance(context);
            for(DefaultBookmarks bookmarks : defaultBookmarks){
                try {
                    Dao<DefaultBookmarks, ?> bookmarksDao = db.databaseHelper.getDefaultBookmarksDao();
                    bookmarksDao.delete(bookmarks);
                } catch (SQLException e) {
                    AppLogger.error(DatabaseManager.TAG, e.getMessage(), e);
                    throw new UploadException("Error deleting default booksmark", e);
                }
            }
        } else {
            AppLogger.info(TAG, "No default bookmarks to remove");
        }
    }
}
