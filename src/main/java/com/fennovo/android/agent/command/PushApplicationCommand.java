/*
 * Handles a server push asking the device to install an application: runCommand reads the install
 * parameters and compares the published version with any installed copy and with the
 * managed-application table. It then updates that table and the AFW permissions, and starts an
 * install prompt, a download or a kiosk step. The outcome is kept as a Result string in resultMap.
 * acknowledgeToServer reads that map, so it depends on runCommand having run first on the same
 * instance.
 */
package com.fennovo.android.agent.command;

import com.dd.plist.NSNumber;
import com.dd.plist.NSString;

import android.content.Context;

import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.command.base.BaseCommand;
import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.CommunicationException;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.handler.ApplicationInstaller;
import com.fennovo.android.agent.handler.KioskHandler;
import com.fennovo.android.agent.model.AFWAppPermission;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.agent.notification.NotificationHelper;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class PushApplicationCommand extends FennoVoCommand {
    private static final String TAG = "PushApplication";

    /**
     * Copy of the command uuid, used as the request id in every error notification that
     * acknowledgeToServer builds.
     */
    private String requestId;
    private HashMap<String, Object> applicationDetails;

    /**
     * Status value passed with every error notification; outcomes that are not errors never reach
     * appInstalledNotification.
     */
    private static final String ERROR = "Error";

    // Stays empty when runCommand throws, so acknowledgeToServer sends the error ack unchanged.
    private Map<String, Object> resultMap = new HashMap<>();

    /**
     * Keeps the raw details map as given; nothing is parsed until runCommand builds an
     * ApplicationInstaller from it.
     */
    public PushApplicationCommand(Context context, String uuid, HashMap<String, Object> applicationDetails) {
        super(context, uuid);
        requestId = uuid;
        this.applicationDetails = applicationDetails;
    }

    @Override
    protected boolean runCommand(String parameter) throws ManagementException {
        AppLogger.debug(TAG, "Pushing new Application to device");

        // Never set to false: every failure leaves the method by an exception, so a normal return
        // always reports success.
        boolean success = true;

        // Null or empty details fail before any installer or database work, with an internal error
        // rather than the install error used in the catch below.
        if(applicationDetails == null || applicationDetails.isEmpty()){
            ErrorCatalog errorCatalog = ErrorCatalog.getInstance();
            ErrorInfo errorInfo = errorCatalog.createInternalError("Application details missing");
            throw new ManagementException("Application details missing",errorInfo);
        }

        try {

            // The steps below read and write this instance's public fields (installParams,
            // packageName, managedApps, trusted), so this one installer carries state between all
            // the calls that follow.
            ApplicationInstaller applicationInstaller = new ApplicationInstaller(context, applicationDetails);
            Map<String,Object> finalMap = new HashMap<>();
            // Missing or empty install parameters skip all work and still report Success.
            if(applicationInstaller.installParams != null && !applicationInstaller.installParams.isEmpty()){
                String appType = PListParserHelper.toStringOrEmpty((NSString) applicationInstaller.installParams.get("ApplicationType"));
                applicationInstaller.packageName = PListParserHelper.toStringOrEmpty((NSString) applicationInstaller.installParams.get("ApplicationID"));
                // An empty or missing ApplicationID throws MdmException, which the catch below
                // turns into a CommunicationException carrying the install error.
                if (!StringUtils.isNotEmpty(applicationInstaller.packageName)) {
                    throw new MdmException("Package not set in the xml");
                }
                // appInfo is non-null only when the cache holds an installed package with this
                // name; it chooses between the installed and not-installed branches.
                InstalledAppCache.AppEntry appInfo = InstalledAppCache.getInstance().findAppByPackage(applicationInstaller.packageName);
                String versionCode;
                // Enterprise apps compare by the numeric ApplicationVersionCode turned into its
                // decimal string (42 becomes "42"); other types compare by the ApplicationVersion
                // string as given.
                if ("Enterprise".equalsIgnoreCase(appType))
                    versionCode = String.valueOf(PListParserHelper.toInt((NSNumber) applicationInstaller.installParams.get("ApplicationVersionCode")));
                else
                    versionCode = PListParserHelper.toStringOrEmpty((NSString) applicationInstaller.installParams.get("ApplicationVersion"));

                // Only a null versionCode matches here, not an empty one. acknowledgeToServer has
                // no case for "unknown_error", so the incoming responseXml is sent.
                if (StringUtils.equalsIgnoreCase(versionCode, null)) {
                    AppLogger.error("ApplicationInstaller","Version code for " + applicationInstaller.packageName + " is invalid in profile");
                    finalMap.put("Result", "unknown_error");
                } else if (appInfo != null ) {
                    AppLogger.info("ApplicationInstaller","Application "+applicationInstaller.packageName+" already installed");
                    List<ManagedApplication> managedApplications = applicationInstaller.dbHelper.getApplicationInfo(applicationInstaller.packageName);
                    if (managedApplications.size() > 0) {
                        AppLogger.info("ApplicationInstaller","Application "+applicationInstaller.packageName+" is already present in managed application table");
                        // A download left in progress by an earlier push has its notification
                        // cancelled before the row's status changes.
                        if (ApplicationInstaller.AppInstallStatus.DOWNLOADING.label.equalsIgnoreCase(managedApplications.get(0).getStatus())) {
                            NotificationHelper notificationHelper = new NotificationHelper(applicationInstaller.context, NotificationHelper.NotificationChannelType.GENERAL);
                            NotificationHelper.cancelDownload(managedApplications.get(0));
                        }
                        // compareVersions is called again for each else-if, so the same comparison
                        // is recomputed; any result other than LOWER, HIGHER or EQUAL falls to the
                        // last else and reports Success.
                        if ("LOWER".equalsIgnoreCase(ApplicationInstaller.compareVersions(versionCode, appType, appInfo))) {
                            AppLogger.info("ApplicationInstaller","Published application version is lower than the installed application version");
                            // The installed copy is newer, so nothing is fetched; the row is
                            // marked MANAGED and, for AFW, the stored permissions are replaced and
                            // applied.
                            DatabaseManager.updateStatusByBundle(applicationInstaller.packageName, ApplicationInstaller.AppInstallStatus.MANAGED.label);
                            if ("AFW".equalsIgnoreCase(appType)) {
                                applicationInstaller.dbHelper.deleteAfwAppPermissions(applicationInstaller.packageName);
                                List<AFWAppPermission> afwAppPermissionList = applicationInstaller.getPermissions(managedApplications.get(0));
                                applicationInstaller.dbHelper.insertAfwAppPermissions(afwAppPermissionList);
                                CommonUtils.applyAppPermissions(afwAppPermissionList);
                            }
                            // acknowledgeToServer matches this resource string and formats the two
                            // version fields stored beside it into the error message.
                            finalMap.put("Result", applicationInstaller.context.getString(R.string.higher_version_already_installed));
                            finalMap.put("CurrentVersionName", appInfo.versionName);
                            finalMap.put("CurrentVersionCode", appInfo.versionCode);

                        } else if ("HIGHER".equalsIgnoreCase(ApplicationInstaller.compareVersions(versionCode, appType, appInfo))) {
                            AppLogger.info("ApplicationInstaller","Published application version is higher than the installed application version");
                            // The row is first marked DOWNLOADING and then re-read into
                            // managedApps, so the later status changes act on the fresh row.
                            applicationInstaller.populateApplication(managedApplications.get(0), ApplicationInstaller.AppInstallStatus.DOWNLOADING.label);
                            applicationInstaller.managedApps = applicationInstaller.dbHelper.getApplicationInfo(applicationInstaller.packageName);
                            // Here the branch is chosen by the type stored in the table row, not
                            // by the pushed ApplicationType that the other branches use.
                            if ("Public".equalsIgnoreCase(managedApplications.get(0).getApplicationType())) {
                                applicationInstaller.populateApplication(applicationInstaller.managedApps.get(0),ApplicationInstaller.AppInstallStatus.INSTALL_PENDING.label);
                                applicationInstaller.promptInstall(applicationInstaller.packageName);
                            } else if ("Enterprise".equalsIgnoreCase(managedApplications.get(0).getApplicationType())) {
                                // Keeps the text after the last slash of the stored path as the
                                // file name, so a/b/app.apk gives app.apk; a path with no slash is
                                // used whole, because lastIndexOf returns -1 and the substring
                                // starts at 0.
                                String downloadedPath = managedApplications.get(0).getApplicationPath().substring(managedApplications.get(0).getApplicationPath().lastIndexOf("/") + 1);
                                applicationInstaller.downloadApp(downloadedPath, managedApplications.get(0).getApplicationPath());
                            } else if ("AFW".equalsIgnoreCase(managedApplications.get(0).getApplicationType())) {
                                ManagedApplication managedApplication = applicationInstaller.managedApps.get(0);
                                applicationInstaller.populateApplication(managedApplication, ApplicationInstaller.AppInstallStatus.INSTALL_PENDING.label);
                                List<AFWAppPermission> afwAppPermissionList = applicationInstaller.getPermissions(managedApplication);
                                // The old AFW permission rows are deleted before the new list is
                                // inserted, so the table holds only the current list.
                                applicationInstaller.dbHelper.deleteAfwAppPermissions(applicationInstaller.packageName);
                                applicationInstaller.dbHelper.insertAfwAppPermissions(afwAppPermissionList);
                                // Silent AFW installs skip promptInstall; all other AFW installs
                                // ask the user.
                                if (managedApplication.isInstallSilently()) {
                                    AppLogger.debug("ApplicationInstaller",managedApplication.getBundleIdentifier()+" afw application will install silently so no need to show any popup");
                                } else {
                                    AppLogger.debug("ApplicationInstaller","Initiating pop up to install afw app: " + applicationInstaller.packageName);
                                    applicationInstaller.promptInstall(applicationInstaller.packageName);
                                }
                            }
                            finalMap.put("Result", "Success");
                        } else if ("EQUAL".equalsIgnoreCase(ApplicationInstaller.compareVersions(versionCode, appType, appInfo))) {
                            AppLogger.info("ApplicationInstaller","Published application version is equal than the installed application version");
                            // Same version: the app is put back under management without any
                            // download.
                            DeviceStatusPrefs mDeviceStatusPrefs = new DeviceStatusPrefs(applicationInstaller.context);
                            // Set before populateApplication and notifyIfTrusted run on this same
                            // installer, so the value is in place when they do.
                            applicationInstaller.trusted = applicationInstaller.dbHelper.isTrustedManagedApp(applicationInstaller.packageName);
                            applicationInstaller.populateApplication(managedApplications.get(0),ApplicationInstaller.AppInstallStatus.MANAGED.label);
                            // When the secure-status preference is false, the pending kiosk
                            // configuration is applied now; when it is true, nothing more is done.
                            if (!mDeviceStatusPrefs.isSecureStatus()) {
                                AppLogger.info("ApplicationInstaller","Invoking KIOSK");
                                new KioskHandler(applicationInstaller.context).applyPendingKiosk();
                            } else {
                                AppLogger.info("ApplicationInstaller","Device is already in KIOSK mode");
                            }
                            applicationInstaller.notifyIfTrusted(applicationInstaller.packageName);
                            if("AFW".equalsIgnoreCase(managedApplications.get(0).getApplicationType())){
                                List<AFWAppPermission> afwAppPermissionList = applicationInstaller.getPermissions(managedApplications.get(0));
                                applicationInstaller.dbHelper.deleteAfwAppPermissions(applicationInstaller.packageName);
                                applicationInstaller.dbHelper.insertAfwAppPermissions(afwAppPermissionList);
                                CommonUtils.applyAppPermissions(afwAppPermissionList);
                            }
                            // This text makes acknowledgeToServer send an error notification
                            // carrying the same message.
                            finalMap.put("Result", "Application already installed");
                        }else finalMap.put("Result", "Success");
                    } else {
                        // Installed but untracked: a new row is created with
                        // createManagedApplication instead of an existing one being updated.
                        AppLogger.info("ApplicationInstaller","Application "+applicationInstaller.packageName+" is not present in managed application table");
                        if ("LOWER".equalsIgnoreCase(ApplicationInstaller.compareVersions(versionCode, appType, appInfo))) {
                            AppLogger.info("ApplicationInstaller","Published application version is lower than the installed application version");
                            applicationInstaller.createManagedApplication(ApplicationInstaller.AppInstallStatus.MANAGED.label);
                            // The new row takes the installed copy's version name and code, not
                            // the pushed values.
                            DatabaseManager.updateVersionNameAndCode(appInfo.versionName,appInfo.versionCode,applicationInstaller.packageName);
                            applicationInstaller.notifyIfTrusted(applicationInstaller.packageName);
                            if ("AFW".equalsIgnoreCase(appType)) {
                                applicationInstaller.dbHelper.deleteAfwAppPermissions(applicationInstaller.packageName);
                                List<AFWAppPermission> afwAppPermissionList = applicationInstaller.getPermissions(applicationInstaller.managedApps.get(0));
                                applicationInstaller.dbHelper.insertAfwAppPermissions(afwAppPermissionList);
                                CommonUtils.applyAppPermissions(afwAppPermissionList);
                            }
                            finalMap.put("Result", applicationInstaller.context.getString(R.string.higher_version_already_installed));
                            finalMap.put("CurrentVersionName", appInfo.versionName);
                            finalMap.put("CurrentVersionCode", appInfo.versionCode);

                        } else if ("HIGHER".equalsIgnoreCase(ApplicationInstaller.compareVersions(versionCode, appType, appInfo))) {
                            AppLogger.info("ApplicationInstaller","Published application version is higher than the installed application version");
                            applicationInstaller.createManagedApplication(ApplicationInstaller.AppInstallStatus.DOWNLOADING.label);
                            applicationInstaller.managedApps = applicationInstaller.dbHelper.getApplicationInfo(applicationInstaller.packageName);
                            if ("Public".equalsIgnoreCase(appType)) {
                                applicationInstaller.populateApplication(applicationInstaller.managedApps.get(0),ApplicationInstaller.AppInstallStatus.INSTALL_PENDING.label);
                                applicationInstaller.promptInstall(applicationInstaller.packageName);
                            } else if ("Enterprise".equalsIgnoreCase(appType)) {
                                // The download name is the last segment of ManifestURL, so
                                // a/b/app.apk gives app.apk; an empty or slash-free URL is used as
                                // it is.
                                String manifestUrl = PListParserHelper.toStringOrEmpty((NSString) applicationInstaller.installParams.get("ManifestURL"));
                                String downloadedPath = manifestUrl.substring(manifestUrl.lastIndexOf("/") + 1);
                                applicationInstaller.downloadApp(downloadedPath, manifestUrl);
                            } else if ("AFW".equalsIgnoreCase(appType)) {
                                ManagedApplication managedApplication = applicationInstaller.managedApps.get(0);
                                applicationInstaller.populateApplication(managedApplication, ApplicationInstaller.AppInstallStatus.INSTALL_PENDING.label);
                                applicationInstaller.dbHelper.deleteAfwAppPermissions(applicationInstaller.packageName);
                                List<AFWAppPermission> afwAppPermissionList = applicationInstaller.getPermissions(managedApplication);
                                applicationInstaller.dbHelper.insertAfwAppPermissions(afwAppPermissionList);
                                if (managedApplication.isInstallSilently()) {
                                    AppLogger.debug("ApplicationInstaller",managedApplication.getBundleIdentifier()+" afw application will install silently so no need to show any popup");
                                } else {
                                    AppLogger.debug("ApplicationInstaller","Initiating pop up to install afw app: " + applicationInstaller.packageName);
                                    applicationInstaller.promptInstall(applicationInstaller.packageName);
                                }
                            }
                            finalMap.put("Result", "Success");
                        } else if ("EQUAL".equalsIgnoreCase(ApplicationInstaller.compareVersions(versionCode, appType, appInfo))) {
                            AppLogger.info("ApplicationInstaller","Published application version is equal than the installed application version");
                            DeviceStatusPrefs mDeviceStatusPrefs = new DeviceStatusPrefs(applicationInstaller.context);
                            applicationInstaller.trusted = applicationInstaller.dbHelper.isTrustedManagedApp(applicationInstaller.packageName);
                            // Unlike the tracked EQUAL branch, this one creates the row after
                            // reading the trusted flag, instead of updating an existing row.
                            applicationInstaller.createManagedApplication(ApplicationInstaller.AppInstallStatus.MANAGED.label);
                            if (!mDeviceStatusPrefs.isSecureStatus()) {
                                AppLogger.info("ApplicationInstaller","Invoking KIOSK");
                                new KioskHandler(applicationInstaller.context).applyPendingKiosk();
                            } else {
                                AppLogger.info("ApplicationInstaller","Device is already in KIOSK mode");
                            }
                            applicationInstaller.notifyIfTrusted(applicationInstaller.packageName);
                            if("AFW".equalsIgnoreCase(appType)){
                                List<AFWAppPermission> afwAppPermissionList = applicationInstaller.getPermissions(applicationInstaller.managedApps.get(0));
                                applicationInstaller.dbHelper.deleteAfwAppPermissions(applicationInstaller.packageName);
                                applicationInstaller.dbHelper.insertAfwAppPermissions(afwAppPermissionList);
                                CommonUtils.applyAppPermissions(afwAppPermissionList);
                            }
                            finalMap.put("Result", "Application already installed");
                        }else finalMap.put("Result", "Success");
                    }
                } else {
                    // Not installed: an existing row is reset to DOWNLOADING or a new row is
                    // created, then the install path is chosen by the pushed type.
                    AppLogger.info("ApplicationInstaller","Application "+applicationInstaller.packageName+" not yet installed on device");
                    List<ManagedApplication> managedApplications = applicationInstaller.dbHelper.getApplicationInfo(applicationInstaller.packageName);
                    if (managedApplications.size() > 0) {
                        AppLogger.info("ApplicationInstaller","Application "+applicationInstaller.packageName+"is already present in managed application table.");
                        if (ApplicationInstaller.AppInstallStatus.DOWNLOADING.label.equalsIgnoreCase(managedApplications.get(0).getStatus())) {
                            NotificationHelper notificationHelper = new NotificationHelper(applicationInstaller.context, NotificationHelper.NotificationChannelType.GENERAL);
                            NotificationHelper.cancelDownload(managedApplications.get(0));
                        }
                        applicationInstaller.populateApplication(managedApplications.get(0),ApplicationInstaller.AppInstallStatus.DOWNLOADING.label);
                    } else {
                        AppLogger.info("ApplicationInstaller","Adding application "+applicationInstaller.packageName+ " in managed application table");
                        applicationInstaller.createManagedApplication(ApplicationInstaller.AppInstallStatus.DOWNLOADING.label);
                    }
                    if ("Public".equalsIgnoreCase(appType)) {
                        AppLogger.info("ApplicationInstaller","Showing popup to install app "+applicationInstaller.packageName+" from play store");
                        applicationInstaller.managedApps = applicationInstaller.dbHelper.getApplicationInfo(applicationInstaller.packageName);
                        applicationInstaller.populateApplication(applicationInstaller.managedApps.get(0),ApplicationInstaller.AppInstallStatus.INSTALL_PENDING.label);
                        applicationInstaller.promptInstall(applicationInstaller.packageName);
                    } else if ("Enterprise".equalsIgnoreCase(appType)) {
                        AppLogger.info("ApplicationInstaller","Initiating download of enterprise app "+applicationInstaller.packageName);
                        String manifestUrl = PListParserHelper.toStringOrEmpty((NSString) applicationInstaller.installParams.get("ManifestURL"));
                        String downloadedPath = manifestUrl.substring(manifestUrl.lastIndexOf("/") + 1);
                        applicationInstaller.downloadApp(downloadedPath, manifestUrl);
                    } else if ("AFW".equalsIgnoreCase(appType)) {
                        // The row is fetched by package name after it was created or updated just
                        // above.
                        ManagedApplication managedApplication = applicationInstaller.dbHelper.getApplicationInfo(applicationInstaller.packageName).get(0);
                        applicationInstaller.populateApplication(managedApplication, ApplicationInstaller.AppInstallStatus.INSTALL_PENDING.label);
                        List<AFWAppPermission> afwAppPermissionList = applicationInstaller.getPermissions(managedApplication);
                        applicationInstaller.dbHelper.deleteAfwAppPermissions(applicationInstaller.packageName);
                        applicationInstaller.dbHelper.insertAfwAppPermissions(afwAppPermissionList);
                        if (managedApplication.isInstallSilently()) {
                            AppLogger.debug("ApplicationInstaller",managedApplication.getBundleIdentifier()+" afw application will install silently so no need to show any popup");
                        } else {
                            AppLogger.debug("ApplicationInstaller","Initiating pop up to install afw app: " + applicationInstaller.packageName);
                            applicationInstaller.promptInstall(applicationInstaller.packageName);
                        }
                    }
                    // This branch reports Success for every type, including a type that matches
                    // none of the three.
                    finalMap.put("Result", "Success");
                }
            }else {
                AppLogger.error("ApplicationInstaller","No applications to install");
                finalMap.put("Result", "Success");
            }
            // Assigned only here, so resultMap never holds a partly filled map.
            resultMap = finalMap;
        } catch (MdmException exception) {
            // MdmException from the installer steps becomes a CommunicationException with the
            // catalog's install error and the same message; other exceptions pass through
            // unchanged.
            String message = exception.getMessage();

            ErrorCatalog errorCatalog = ErrorCatalog.getInstance();
            ErrorInfo errorInfo = errorCatalog.appInstallError;
            throw new CommunicationException(message,errorInfo);
        }

        return success;
    }

    @Override
    protected void acknowledgeToServer(String serviceUrl, String responseXml) {
        AppLogger.info(TAG, "PushApplication result " + resultMap);
        // Only the result strings listed below produce an error ack. Any other result, including
        // Success, sends the incoming responseXml unchanged.
        String result = (String) resultMap.get("Result");
        if ("Application already installed".equals(result)) {
            responseXml = BaseCommand.appInstalledNotification(requestId, DeviceInfo.getUdid(context), "Application already installed", ERROR);
        } else if ("Url not available".equals(result)) {
            responseXml = BaseCommand.appInstalledNotification(requestId, DeviceInfo.getUdid(context), "Url not available", ERROR);
        } else if ("Application already downloaded".equals(result)) {
            responseXml = BaseCommand.appInstalledNotification(requestId, DeviceInfo.getUdid(context), "Application already downloaded", ERROR);
        } else if (MainApplication.getInstance().getString(R.string.higher_version_already_installed).equals(result)) {
            // The resource text serves as a MessageFormat pattern: CurrentVersionName fills
            // argument 0 and CurrentVersionCode, as a string, fills argument 1.
            result = MessageFormat.format(result,resultMap.get("CurrentVersionName"),resultMap.get("CurrentVersionCode").toString());
            responseXml = BaseCommand.appInstalledNotification(requestId, DeviceInfo.getUdid(context),result,ERROR);
        } else {
            AppLogger.info(TAG,"App installed successfully");
        }
        AppLogger.debug(TAG, "Sending ACK to server [" + commandUuid + "]");

        // Sent to the serviceUrl argument, whether or not responseXml was replaced above.
        AcknowledgeServerHelper.getInstance().sendAcknowledgement(context, serviceUrl, responseXml, TAG);
    }

}
