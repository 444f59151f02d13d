package com.fennovo.android.agent.command.executor;

import android.content.Context;
import android.content.Intent;

import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.command.AcknowledgeServerHelper;
import com.fennovo.android.agent.command.AnalyticsConfigurationCommand;
import com.fennovo.android.agent.command.AppComplianceUpdateCommand;
import com.fennovo.android.agent.command.ClearPasscodeCommand;
import com.fennovo.android.agent.command.ComplianceCommand;
import com.fennovo.android.agent.command.DefaultPermissionPolicyCommand;
import com.fennovo.android.agent.command.DeleteProfileCommand;
import com.fennovo.android.agent.command.DeviceInformationCommand;
import com.fennovo.android.agent.command.DeviceKeyCommand;
import com.fennovo.android.agent.command.DeviceLockCommand;
import com.fennovo.android.agent.command.DeviceWipeCommand;
import com.fennovo.android.agent.command.EmailCommand;
import com.fennovo.android.agent.command.EnableSettingsCommand;
import com.fennovo.android.agent.command.EnterpriseWipeCommand;
import com.fennovo.android.agent.command.EulaUpdateCommand;
import com.fennovo.android.agent.command.GeofenceCommand;
import com.fennovo.android.agent.command.InstallAppWrapProfileCommand;
import com.fennovo.android.agent.command.InstallMtmProfileCommand;
import com.fennovo.android.agent.command.InstallOneMBrowserProfileCommand;
import com.fennovo.android.agent.command.InstallProfileCommand;
import com.fennovo.android.agent.command.InstalledApplicationCommand;
import com.fennovo.android.agent.command.ListInstalledCertificatesCommand;
import com.fennovo.android.agent.command.ListInstalledProfileCommand;
import com.fennovo.android.agent.command.LocateDeviceCommand;
import com.fennovo.android.agent.command.ManagedApplicationCommand;
import com.fennovo.android.agent.command.PushApplicationCommand;
import com.fennovo.android.agent.command.RegistrationIdUpdateCommand;
import com.fennovo.android.agent.command.RemoteViewCommand;
import com.fennovo.android.agent.command.RemoveApplicationCommand;
import com.fennovo.android.agent.command.RemoveComplianceCommand;
import com.fennovo.android.agent.command.RemoveContentMgtProfileCommand;
import com.fennovo.android.agent.command.RemoveMtmProfileCommand;
import com.fennovo.android.agent.command.RemoveOneMBrowserProfileCommand;
import com.fennovo.android.agent.command.ResetPasscodeCommand;
import com.fennovo.android.agent.command.RestrictionInformationCommand;
import com.fennovo.android.agent.command.SelectiveWipeCommand;
import com.fennovo.android.agent.command.SendMessageCommand;
import com.fennovo.android.agent.command.UpdateCommunicationModeCommand;
import com.fennovo.android.agent.command.base.BaseCommand;
import com.fennovo.android.agent.command.base.ErrorCommandResponse;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.services.DeviceDeenrollmentIntentService;
import com.fennovo.android.agent.utils.Constants.RequestType;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs the command a server reply carries. The reply is a plist dictionary holding RequestType,
 * CommandUUID and the command's arguments; the command's answer goes back to the server, whose
 * reply carries the next command, until NoMoreCommand.
 */
public final class CommandExecuter {
    private static final String TAG = "CommandExecuter";

    private final Context context;

    public CommandExecuter(Context context) {
        this.context = context;
    }

    public final void execute(String serverReply) {
        run(PListParserHelper.parseDictFromString(serverReply));
    }

    public final void processStream(InputStream serverReply) {
        run(PListParserHelper.parseDictFromStream(serverReply));
    }

    private void run(HashMap<String, Object> command) {
        String requestType = text(command, RequestType.REQUEST_TYPE);
        String uuid = text(command, "CommandUUID");
        if (requestType == null || RequestType.NO_MORE_COMMAND.equals(requestType)) {
            AppLogger.debug(TAG, "No command to run: " + requestType);
            return;
        }
        AppLogger.debug(TAG, "Running command " + requestType + " [" + uuid + "]");
        BaseCommand cmd = null;
        String parameter = uuid;
        // The commands that read a dictionary get the command's own entries: CommandUUID and its arguments.
        command.remove(RequestType.REQUEST_TYPE);
        switch (requestType) {
            case RequestType.DEVICE_INFO: cmd = new DeviceInformationCommand(context, uuid); break;
            case RequestType.DEVICE_APPS: cmd = new InstalledApplicationCommand(context, uuid); break;
            case RequestType.CERTIFICATES_INFO: cmd = new ListInstalledCertificatesCommand(context, uuid); break;
            case RequestType.LIST_PROFILE: cmd = new ListInstalledProfileCommand(context, uuid); break;
            case RequestType.MANAGE_APPLICATION_LIST: cmd = new ManagedApplicationCommand(context, uuid); break;
            case RequestType.AFW_RESTRICTION_INFORMATION: cmd = new RestrictionInformationCommand(context, uuid); break;
            case RequestType.DEVICE_RESTRICTION_INFORMATION: cmd = new RestrictionInformationCommand(context, uuid); parameter = requestType; break;
            case RequestType.DEVICE_WIPE: cmd = new DeviceWipeCommand(context, uuid); break;
            case RequestType.ENTERPRISE_WIPE: cmd = new EnterpriseWipeCommand(context, uuid); break;
            case RequestType.SELECTIVE_WIPE: cmd = new SelectiveWipeCommand(context, uuid); break;
            case RequestType.APPLICATION_UNINSTALLED: MainApplication.getInstance().broadcastToSelf(new Intent(DeviceDeenrollmentIntentService.ONE_MOBILITY_ACTION_START_DEENROLLMENT).putExtra("CommandUUID", uuid)); return;
            case RequestType.LOCK_DEVICE: cmd = new DeviceLockCommand(context, uuid); break;
            case RequestType.CLEAR_PASSCODE: cmd = new ClearPasscodeCommand(context, uuid); break;
            case RequestType.CHANGE_PASSCODE: cmd = new ResetPasscodeCommand(context, uuid); parameter = text(command, "Passcode"); break;
            case RequestType.WIPE_EMAIL_DATA:
            case RequestType.WIPE_EXCHANGE_DATA: cmd = new EmailCommand(context, uuid, text(command, "Identifier")); break;
            case RequestType.INSTALL_PROFILE: cmd = new InstallProfileCommand(context, uuid); parameter = text(command, "Payload"); break;
            case RequestType.DELETE_PROFILE: cmd = new DeleteProfileCommand(context, uuid); parameter = text(command, "Identifier"); break;
            case RequestType.INSTALL_CONTENT_MANAGEMENT_PROFILE: cmd = new ContentMgtProfileInstaller(context, uuid); parameter = text(command, "Payload"); break;
            case RequestType.REMOVE_CONTENT_MANAGEMENT_PROFILE: cmd = new RemoveContentMgtProfileCommand(context, uuid); parameter = text(command, "Identifier"); break;
            case RequestType.INSTALL_ONE_M_BROWSER_PROFILE: cmd = new InstallOneMBrowserProfileCommand(context, uuid); parameter = text(command, "Payload"); break;
            case RequestType.REMOVE_ONE_M_BROWSER_PROFILE: cmd = new RemoveOneMBrowserProfileCommand(context, uuid); parameter = text(command, "Identifier"); break;
            case RequestType.INSTALL_THREATMANAGEMENT_PROFILE: cmd = new InstallMtmProfileCommand(context, uuid); parameter = text(command, "Payload"); break;
            case RequestType.REMOVE_THREATMANAGEMENT_PROFILE: cmd = new RemoveMtmProfileCommand(context, uuid); parameter = text(command, "Identifier"); break;
            case RequestType.INSTALL_APP_WRAP_PROFILE: cmd = new InstallAppWrapProfileCommand(context, uuid); parameter = text(command, "Payload"); break;
            case RequestType.SET_DEFAULT_APP_PERMISSION: cmd = new DefaultPermissionPolicyCommand(context, uuid, command); break;
            case RequestType.INSTALL_APPLICATION: cmd = new PushApplicationCommand(context, uuid, command); break;
            case RequestType.REMOVE_APPLICATION: cmd = new RemoveApplicationCommand(context, uuid, command); break;
            case RequestType.LOCATE_DEVICE: cmd = new LocateDeviceCommand(context, uuid, command); break;
            case RequestType.REMOTE_CONTROL:
            case RequestType.DEVICE_SCREEN_CAPTURE: cmd = new RemoteViewCommand(context, uuid, command); break;
            case RequestType.ADD_DEVICE_COMPLIANCE: cmd = new ComplianceCommand(context, uuid, command); break;
            case RequestType.REMOVE_DEVICE_COMPLIANCE: cmd = new RemoveComplianceCommand(context, uuid); parameter = text(command, "Identifier"); break;
            case RequestType.ENABLE_DEVICE_SETTINGS: cmd = new EnableSettingsCommand(context, uuid, command); break;
            case RequestType.UPDATE_GEOFENCE_COMMAND:
            case RequestType.REMOVE_GEOFENCE_COMMAND: cmd = new GeofenceCommand(context, uuid, requestType); parameter = text(command, "Payload"); break;
            case RequestType.UPDATE_EULA_COMMAND: cmd = new EulaUpdateCommand(context, uuid, requestType); parameter = text(command, "Payload"); break;
            case RequestType.UPDATE_COMMUNIACTION_MODE: cmd = new UpdateCommunicationModeCommand(context, uuid, command); break;
            case RequestType.SEND_MESSAGE: cmd = new SendMessageCommand(context, uuid); parameter = text(command, "Message"); break;
            case RequestType.APP_COMPLIANCE_UPDATE: cmd = new AppComplianceUpdateCommand(context, uuid); break;
            case RequestType.GENERATE_AGENT_KEY: cmd = new DeviceKeyCommand(context, uuid, command); break;
            case RequestType.REGISTRATION_ID_UPDATED: cmd = new RegistrationIdUpdateCommand(context, uuid,
                    text(command, "RegistrationID"), text(command, RequestType.REGISTRATION_ID_UPDATED)); break;
            case RequestType.ANALYTICS_CONFIGURATION:
                NSDictionary configurations = (NSDictionary) command.get("Configurations");
                cmd = new AnalyticsConfigurationCommand(context, uuid,
                        configurations == null ? null : configurations.getHashMap());
                break;
            default:
                notSupported(uuid, requestType);
                return;
        }
        cmd.execute(parameter);
    }

    /**
     * Answers a request type that no command handles with commandNotSupportedError.
     */
    private void notSupported(String uuid, String requestType) {
        AppLogger.info(TAG, "Command not supported: " + requestType);
        AgentPreferences preferences = new AgentPreferences(context);
        ArrayList<ErrorInfo> errors = new ArrayList<ErrorInfo>(1);
        errors.add(ErrorCatalog.getInstance().commandNotSupportedError);
        String xml = new ErrorCommandResponse(uuid, DeviceInfo.getUdid(context),
                preferences.getFcmRegistrationId(), "", errors).getXML();
        AcknowledgeServerHelper.getInstance().sendAcknowledgement(context, preferences.getDcUrl(), xml, TAG);
    }

    /**
     * The text of a string argument, or the Base64 text of a data argument; null when absent.
     */
    private static String text(HashMap<String, Object> command, String key) {
        Object value = command.get(key);
        if (value instanceof NSData) {
            return ((NSData) value).getBase64EncodedData();
        }
        return value == null ? null : value.toString();
    }
}
