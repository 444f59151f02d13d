package com.fennovo.android.agent.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovo.android.agent.DateChecksumUtils;
import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.agent.afw.policy.locktask.KioskModeActivity;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.AFWAppPermission;
import com.fennovo.android.agent.model.AnalyticsConfiguration;
import com.fennovo.android.agent.model.KioskPayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.model.StorageInfo;
import com.fennovo.android.agent.model.UploadMessage;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.services.NetworkStatsIntentService;
import com.fennovo.android.madp.logging.AppLogger;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.xmlpull.v1.XmlSerializer;

/**
 * Device-owner helpers that hide, suspend and re-enable apps, set permission policy and enter
 * kiosk mode, plus small lookups used by the agent.
 */
public final class CommonUtils{

    /**
     * Schedule a repeating task for every 24 hrs
     * @param context
     */
    public static void scheduleNetworkStatsTask(Context context){
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 23);
        time.set(Calendar.MINUTE, 59);
        time.set(Calendar.SECOND, 59);
        time.set(Calendar.MILLISECOND, 00);

        Intent intent = new Intent(context, NetworkStatsIntentService.class);
        intent.setAction("com.fennovo.android.agent.services.action.start.service");
        // Request code 0 and FLAG_UPDATE_CURRENT give the same PendingIntent on every call, so
        // scheduling again replaces the existing alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager!=null) {
            // RTC_WAKEUP wakes the device for the run. From KitKat on, repeating alarms are
            // inexact, so the run may drift from the set time.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,time.getTimeInMillis(),86400000L,pendingIntent);
        }
        AppLogger.debug("Common", "Networkstats task has been scheduled successfully");
    }


    public static boolean isMarshmallowOrLater2(){
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }


    /**
     * Before Lollipop this always returns false, since the ownership checks are not made.
     */
    public static boolean isProfileOrDeviceOwner(Context context){
        boolean isProfileOwner=false,isDeviceOwner=false;
        DevicePolicyManager devMgr=(DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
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

    /**
     * Returns the SHA-1 fingerprint of the package's first signing certificate under
     * "SignatureHashKey" and its subject name under "SignatureCommonName". Returns null if the
     * package is unknown or the certificate or digest cannot be produced.
     */
    public static Map<String,String> getSigningCertificateInfo(String packageName){
        try{
            Map<String,String> map=new HashMap<String,String>();
            // Only the first signature is read, so for a package with several signers the others
            // are ignored.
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
            byte[] publicKey=md.digest(x509Cert.getEncoded());
            String hashKey=toColonHexString(publicKey);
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
        return null;
    }

    /**
     * Joins bytes as upper-case two-digit hex separated by colons, for example {0x0A, (byte)0xFF}
     * gives "0A:FF", and an empty array gives "". Integer.toHexString sign-extends negative bytes,
     * so (byte)0xAB becomes "ffffffab" and only the last two digits are kept.
     */
    private static String toColonHexString(byte[] val){
        StringBuilder sb=new StringBuilder(val.length*2);
        for(int i=0;i<val.length;i++){
            String str=Integer.toHexString((int)val[i]);
            int len=str.length();
            // Bytes below 0x10 give a single digit and need a leading zero to keep every group two
            // characters wide.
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

    /**
     * Maps the server code to a policy: 1 is prompt, 2 is auto-grant and 3 is auto-deny. Any other
     * code falls back to prompt.
     */
    public static void applyAppPermissionPolicy(int policy,DevicePolicyManager policyManager,ComponentName adminCmpName){
        int grantedPolicy=DevicePolicyManager.PERMISSION_POLICY_PROMPT;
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
            // This map is only used to put a readable policy name in the log.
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
     * Despite the name, this returns the package names of installed apps whose app name equals
     * appName, ignoring case. Several packages can match, and no match gives an empty list.
     */
    public static final List<String> getPermissionsForPackage(String appName){
        List<String> list=new ArrayList<String>();

        List<InstalledAppCache.AppEntry> appEntries=Collections.unmodifiableList(InstalledAppCache.getInstance().installedApps);
        for(InstalledAppCache.AppEntry entry: appEntries){
            if(StringUtils.equalsIgnoreCase(entry.appName,appName)){
                list.add(entry.packageName);
            }
        }
        return list;
    }

    /**
     * The kiosk activity component is enabled before it is started, because a disabled component
     * cannot be launched. DONT_KILL_APP keeps the agent process running while the change is
     * applied.
     */
    public static void enableKioskMode(Context context){
        Intent act=new Intent(context,KioskModeActivity.class);
        act.setAction("Enable_Kiosk");
        // NEW_TASK is required because the context may not be an Activity.
        act.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PackageManager pm=context.getPackageManager();
        pm.setComponentEnabledSetting(
                new ComponentName(context.getPackageName(),KioskModeActivity.class.getName()),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
        );

        context.startActivity(act);
        AppLogger.info("Common","### Started kiosk mode form kiosk command");

        // The lock-task flag is stored only after the start request has been made.
        DeviceStatusPrefs dsp=new DeviceStatusPrefs(context);
        dsp.setLocktaskModeStatus(true);
        AppLogger.info("Common","### Updated the prefs for lock task mode state");
    }

    /**
     * Sets the grant state of each listed runtime permission, but only on API 23 or later and only
     * for packages present in the installed-app cache. Entries for other packages are logged and
     * skipped.
     */
    public static final void applyAppPermissions(List<AFWAppPermission> listAppPermission){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(listAppPermission!=null && listAppPermission.size()>0){
                DevicePolicyManager devPolicyMgr=(DevicePolicyManager)MainApplication
                        .getInstance2()
                        .getSystemService(Context.DEVICE_POLICY_SERVICE);
                for(AFWAppPermission p: listAppPermission){

                    if(InstalledAppCache.getInstance().findAppByPackage(p.getPackageName())!=null){
                        AppLogger.info("Common","Setting state for permission: "+p.getPermissionName());
                        int requiredState=p.getPermissionStatus();
                        // Status 0 means the permission follows the admin-wide policy. The policy
                        // constants (prompt 0, auto-grant 1, auto-deny 2) share their numbers with
                        // the grant states (default 0, granted 1, denied 2), so the policy value
                        // is passed directly as the grant state.
                        if(requiredState==0){
                            int bleuprintPermissionState=devPolicyMgr.getPermissionPolicy(
                                    DeviceAdmin.getComponentName(MainApplication.getInstance2())
                            );
                            AppLogger.debug("Common","Found default permission state so setting blue print permission as "+bleuprintPermissionState);
                            devPolicyMgr.setPermissionGrantState(
                                    DeviceAdmin.getComponentName(MainApplication.getInstance2()),
                                    p.getPackageName(),
                                    p.getPermissionName(),
                                    bleuprintPermissionState
                            );
                        }else{
                            AppLogger.debug("Common","Setting permission state as "+requiredState);
                            devPolicyMgr.setPermissionGrantState(
                                    DeviceAdmin.getComponentName(MainApplication.getInstance2()),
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

    @TargetApi(23)
    public static final void enableHiddenApps(){
        AgentPreferences pref=new AgentPreferences(MainApplication.getAppContext());
        Set<String> disabledAppList=pref.getDisabledApps();

        DevicePolicyManager dpm=(DevicePolicyManager)MainApplication
                .getInstance2()
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName deviceAdminComp=DeviceAdmin.getComponentName(
                MainApplication.getInstance2()
        );

        if(disabledAppList!=null && disabledAppList.size()>0){
            Iterator<String> iter=disabledAppList.iterator();
            while(iter.hasNext()){
                String appName=iter.next();
                AppLogger.info("Common","Enabling application: "+appName);
                dpm.setApplicationHidden(deviceAdminComp,appName,false);
                iter.remove();
            }
        }
    }

    @TargetApi(24)
    public static final void enableSuspendedApps(){
        AgentPreferences pref=new AgentPreferences(MainApplication.getAppContext());
        Set<String> disabledAppList=pref.getDisabledApps();

        DevicePolicyManager dpm=(DevicePolicyManager)MainApplication.getInstance2().getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName deviceAdminComp=DeviceAdmin.getComponentName(MainApplication.getInstance2());

        if(disabledAppList!=null && disabledAppList.size()>0){
            AppLogger.debug("Common","Trying to enable suspended apps: "+disabledAppList.toString());
            String[] apps=new String[disabledAppList.size()];
            apps=disabledAppList.toArray(apps);
            String[] failedApps=dpm.setPackagesSuspended(deviceAdminComp,apps,false);
            AppLogger.debug("Common","Failed to enable suspended apps: "+Arrays.toString(failedApps));
            disabledAppList=pref.getDisabledApps();
            if(disabledAppList!=null){
                disabledAppList.clear();
                pref.editor=pref.prefs.edit();
                pref.editor.putStringSet("DISABLED_APPS",disabledAppList);
                pref.editor.commit();
            }
        }
    }

    @TargetApi(23)
    public static final void disableSystemApps(){
        List<ApplicationInfo> appList=MainApplication
                .getAppContext()
                .getPackageManager()
                .getInstalledApplications(0);

        DevicePolicyManager dpm=(DevicePolicyManager)MainApplication.getInstance2().getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName deviceAdminComp=DeviceAdmin.getComponentName(MainApplication.getInstance2());
        PackageManager localpm=MainApplication.getAppContext().getPackageManager();
        if(appList!=null && appList.size()>0){
            AgentPreferences pref=new AgentPreferences(MainApplication.getAppContext());
            for(ApplicationInfo app: appList){

                // An app is recorded only if it is not already hidden, is not this agent, has a
                // launcher intent, and is neither the Google search app nor Settings, matched by
                // name or package.
                if(!dpm.isApplicationHidden(deviceAdminComp,app.packageName)){
                    if(!MainApplication.getAppContext().getPackageName().equals(app.packageName)){
                        Intent intent=localpm.getLaunchIntentForPackage(app.packageName);
                        if(intent!=null){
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
                                    // The set is written back and committed once for each app, so
                                    // apps recorded before an interruption stay stored.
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

    @TargetApi(23)
    public static void hideApps(){
        DevicePolicyManager dpm=(DevicePolicyManager)MainApplication.getInstance2().getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName deviceAdminComp=DeviceAdmin.getComponentName(MainApplication.getInstance2());

        AgentPreferences pref=new AgentPreferences(MainApplication.getAppContext());
        Set<String> disabledAppList=pref.getDisabledApps();
        if(disabledAppList!=null && disabledAppList.size()>0){
            for(String app: disabledAppList){
                dpm.setApplicationHidden(deviceAdminComp,app,true);
            }
        }
    }

    @TargetApi(24)
    public static void suspendApps(){
        DevicePolicyManager dpm=(DevicePolicyManager)MainApplication.getInstance2().getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName deviceAdminComp=DeviceAdmin.getComponentName(MainApplication.getInstance2());

        AgentPreferences pref=new AgentPreferences(MainApplication.getAppContext());
        Set<String> disabledAppList=pref.getDisabledApps();
        if(disabledAppList!=null && disabledAppList.size()>0){
            AppLogger.info("Common","Trying to suspend apps: "+disabledAppList.toString());
            String[] idList=new String[disabledAppList.size()];
            idList=disabledAppList.toArray(idList);
            String[] failed=dpm.setPackagesSuspended(deviceAdminComp,idList,true);
            AppLogger.info("Common","Failed to suspend apps: "+Arrays.toString(failed));
        }
    }

    /**
     * Returns true only if an account of type "com.google.work" exists, ignoring case. If there
     * are no accounts, it returns false.
     */
    public static boolean hasWorkAccount(){
        AccountManager accountManager=AccountManager.get(MainApplication.getAppContext());
        Account[] workAccounts=accountManager.getAccounts();
        if(workAccounts!=null && workAccounts.length>0){
            AppLogger.info("Common","Accounts size: "+workAccounts.length);
            for(Account acc: workAccounts){
                AppLogger.info("Common","Account name: "+acc.name);
                AppLogger.debug("Common","Account detail: "+acc.toString());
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

    /**
     * Reads the gservices android_id, which the provider returns in the second column as a decimal
     * string, and returns it in hex. For example "255" becomes "ff", and a negative value such as
     * "-1" becomes "ffffffffffffffff". Returns null when there is no row, fewer than two columns,
     * or a non-numeric value.
     */
    public static String getAndroidId(Context context){
        String query="content://com.google.android.gsf.gservices";
        String idKey="android_id";
        Uri URI_GSERVICES=Uri.parse(query);
        // Parse the gservices AndroidID value
        final String[] params={idKey};
        final Cursor c=context.getContentResolver().query(URI_GSERVICES,null,null,params,null);
        if(!c.moveToFirst()||c.getColumnCount()<2)
            return null;

        try{
            return Long.toHexString(Long.parseLong(c.getString(1)));
        }catch(NumberFormatException e){
            return null;
        }
    }

    /**
     * Builds the kiosk allow-list from the first active profile only. It returns an empty list
     * when there is no active profile or no kiosk payload.
     */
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
                for(KioskPayload kp: listKioskPayload){
                    AppLogger.debug("Common","payload identifier: "+kp.getIdentifier());
                    Gson gson=new Gson();
                    Type listType=new TypeToken<ArrayList<String>>(){}.getType();
                    // Each payload replaces the list rather than adding to it, so with several
                    // payloads only the last one's apps remain, together with the fixed system
                    // packages added below.
                    kioskAllowedApps=gson.fromJson(kp.getAppIdentifier(),listType);
                    kioskAllowedApps.add("android");
                    kioskAllowedApps.add("com.google.android.dialer");
                    kioskAllowedApps.add("com.android.documentsui");
                    kioskAllowedApps.add("com.android.contacts");
                    kioskAllowedApps.add("com.htc.contacts");
                    kioskAllowedApps.add("com.google.android.inputmethod.latin");

                    // The system UI package is allowed only when the payload permits the task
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

    /**
     * Queues a storage log for upload only when the "StorageLogs" analytics configuration exists
     * and is enabled. A null storageInfo produces nothing, and on an IOException no message is
     * stored.
     */
    public static void createAndUploadStorageLogs(@Nullable StorageInfo storageInfo,String actionName){
        AppLogger.debug("Common","Starting of createAndUploadStorageLogs");
        DatabaseManager dbMgr=DatabaseManager.getInstance(MainApplication.getInstance2().getApplicationContext());
        AnalyticsConfiguration anaCfg=dbMgr.getAnalyticsConfiguration("StorageLogs");

        if(anaCfg!=null && anaCfg.getValue()){
            if(storageInfo!=null){

                XmlSerializer xmlSerializer=Xml.newSerializer();
                StringWriter writer=new StringWriter();

                try{
                    xmlSerializer.setOutput(writer);
                    // The XML is a plist-style dict where each key element is followed by its
                    // value element. The nested dict, array and dict must close in reverse order
                    // before endDocument.
                    xmlSerializer.startTag("","dict");

                    xmlSerializer.startTag("","key");xmlSerializer.text("Module");xmlSerializer.endTag("","key");
                    xmlSerializer.startTag("","string");xmlSerializer.text("StorageLogsModule");xmlSerializer.endTag("","string");

                    xmlSerializer.startTag("","key");xmlSerializer.text("RequestType");xmlSerializer.endTag("","key");
                    xmlSerializer.startTag("","string");xmlSerializer.text("StorageLogs");xmlSerializer.endTag("","string");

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
                                // The current time in millis is turned into a string, parsed back,
                                // and formatted in the server date format.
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

    /**
     * Maps each permission the package requests to 1 if granted and 0 if not. It returns an empty
     * map for an empty name or a package that requests nothing, and null for an unknown package.
     */
    public static final Map<String, Integer> getRequestedPermissions(
            String packageName)
    {

        HashMap<String, Integer> perms = new HashMap<String, Integer>();

        if (!TextUtils.isEmpty(packageName))
        {

            PackageManager pm = MainApplication.getInstance2()
                    .getApplicationContext().getPackageManager();

            try
            {
                PackageInfo pinfo = pm.getPackageInfo(packageName,
                        PackageManager.GET_PERMISSIONS);
                if (pinfo != null && pinfo.requestedPermissions != null)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    {
                        for (int i = 0; i < pinfo.requestedPermissions.length; i++)
                        {

                            // requestedPermissionsFlags runs parallel to requestedPermissions, so
                            // the same index describes the same permission.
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

                            // Grant flags do not exist before Jelly Bean, so every requested
                            // permission is reported as granted.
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


}
