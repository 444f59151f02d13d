/*
 * Removes the managed application named by the Identifier argument and reports the result.
 * runCommand checks the arguments, cancels any download for the first managed-application record
 * of that identifier, deletes that record's downloaded file if it exists, then asks DeviceCommands
 * to uninstall the app and keeps the returned map in uninstallResponse. acknowledgeToServer reads
 * that map and appIdentifier. If it runs before runCommand has stored them, it finds null and
 * sends responseXml unchanged. An MdmException from the steps in the try block is rethrown as
 * QueryException carrying appRemoveError.
 */
package com.fennovo.android.agent.command;

import com.dd.plist.NSString;

import android.content.Context;

import com.fennovo.android.agent.command.base.BaseCommand;
import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.error.QueryException;
import com.fennovo.android.agent.handler.DeviceCommands;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.agent.notification.NotificationHelper;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class RemoveApplicationCommand extends FennoVoCommand {

	private static final String           IDENTIFIER = "Identifier";

	private static final String  TAG = "RemoveApplication";
	/**
	 * Response right now is null
	 */
	private Map<String, Object> uninstallResponse = null;
	/**
	 * Map Containing Profile
	 */
	private HashMap<String, Object> applicationArguments;
	/**
	 * Main Profile Identifier
	 */
	private String appIdentifier = null;

	public RemoveApplicationCommand(Context context, String commandUUID, HashMap<String, Object> commandArguments) {
		super(context, commandUUID);
		// The map is kept by reference and read only by runCommand, which takes the Identifier
		// entry from it.
		this.applicationArguments = commandArguments;
		this.context = context;
	}

	@Override
	protected final boolean runCommand(String profileResponse) throws ManagementException {

		// A null or empty map fails before any lookup, so nothing is cancelled, deleted or
		// uninstalled.
		if ((applicationArguments == null) || (applicationArguments.isEmpty())) {
			ErrorInfo errorInfo = ErrorCatalog.appendMessage( ErrorCatalog.getInstance().appRemoveError, "Application map is empty");
			throw new QueryException("Application map is empty", errorInfo);
		}

		// A missing entry becomes an empty string, which the next check rejects. A present entry
		// must be an NSString for the cast to succeed.
		appIdentifier = PListParserHelper.toStringOrEmpty((NSString) applicationArguments.get(IDENTIFIER));

		// The double negation means the command fails when the identifier is empty.
		if (!StringUtils.isNotEmpty(appIdentifier)) {
			ErrorInfo errorInfo = ErrorCatalog.appendMessage( ErrorCatalog.getInstance().appRemoveError, "Application identifier not set");
			throw new QueryException("Application identifier not set", errorInfo);
		}

		AppLogger.debug(TAG, "Removing Application [" + PListParserHelper.toStringOrEmpty((NSString) applicationArguments.get(IDENTIFIER)) + "]");

		try {

			// For this one fixed identifier, CommonUtils is called before any lookup or uninstall
			// step.
			if ("com.fennovo.android.onemsync".equals(appIdentifier)) {
				CommonUtils.setOneMSyncAdminRemovable(context);
			}

			List<ManagedApplication> apps = DatabaseManager.getInstance(context).getApplicationInfo(appIdentifier);
			// Only the first matching record's download is cancelled. With no record the app is
			// just logged and removal still continues.
			if(apps.size()>0) {
				NotificationHelper notificationHelper = new NotificationHelper(context, NotificationHelper.NotificationChannelType.GENERAL);
				NotificationHelper.cancelDownload(apps.get(0));
			} else {
				AppLogger.debug(TAG, "The unpublished application " + appIdentifier + " not present in managed application table");
			}

			/**
			 * To check if the applcation exists in the Managed Application Table
			 * If the application exists then delete the app from local path
			 */
			String identifier = appIdentifier;
			List<ManagedApplication> appdata = DatabaseManager.getInstance(context).getApplicationInfo(identifier);
			// The file path comes from the first record only. The file is deleted only when it
			// exists, so a record whose file is already gone skips this step.
			if((appdata!=null)&&(appdata.size()>0)) {
				String appPath = appdata.get(0).getDownloadedFilePath();
				File file = new File(appPath);
				if (file.exists()) {
					AppLogger.debug(TAG, "Deleting file: " + file.toString());
					file.delete();
				}
			}

			DeviceCommands deviceCommands = new DeviceCommands(context);
			// The returned map is kept for the acknowledgement. True is returned only when the
			// uninstall call returns without throwing MdmException.
			uninstallResponse = deviceCommands.removeApplication(appIdentifier);
			return true;
		} catch (MdmException e) {
			// The MdmException message serves both as the new exception's message and as the text
			// appended to appRemoveError.
			ErrorInfo errorInfo = ErrorCatalog.appendMessage( ErrorCatalog.getInstance().appRemoveError, e.getMessage());
			throw new QueryException(e.getMessage(), errorInfo);
		}
	}

	@Override
	protected final void acknowledgeToServer(String serviceUrl, String responseXml) {

		// A null or empty response leaves responseXml unchanged. Whenever the map is non-empty,
		// VersionCode must be an Integer, since it is unboxed to int.
		if ((null != uninstallResponse) && (uninstallResponse.size() > 0)) {
			AppLogger.debug(TAG, "Creating success response for app remove command: " + appIdentifier);
			String version = (String) uninstallResponse.get("Version");
			int versionCode = (Integer) uninstallResponse.get("VersionCode");
			// Arguments fill the template in this order: command UUID, device UDID, FCM
			// registration id, identifier, version, then version code as text, e.g. VersionCode 42
			// becomes "42".
			responseXml = String.format(BaseCommand.ACK_NOTIFICATION_APP_UNINSTALL.toString(), commandUuid,
					deviceUdid, agentPreferences.getFcmRegistrationId(), appIdentifier, version,
					String.valueOf(versionCode));
		} else {
			AppLogger.debug(TAG, "Response app of app remove command is either null or empty");
		}

		AppLogger.debug(TAG, "Sending ACK to server [" + commandUuid + "]");
		// The acknowledgement is sent in both branches. An empty or null response sends the
		// responseXml that was passed in.
		AcknowledgeServerHelper.getInstance().sendAcknowledgement(this.context, serviceUrl, responseXml, TAG);
	}
}
