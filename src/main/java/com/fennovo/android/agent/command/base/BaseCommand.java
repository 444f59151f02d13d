package com.fennovo.android.agent.command.base;

import android.content.Context;

import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for agent commands. Each command gets its context, preferences and device UDID at
 * construction, builds a response, and reports it to the server through acknowledgeToServer.
 */
public abstract class BaseCommand {
   
    /**{@value}*/
    private static final String TAG = "BaseCommand";
    /**{@value}*/
    protected static final String CMD_EXECUTED_OK = "Acknowledged";
    /**{@value}*/
    protected static final String CMD_EXECUTED_ERROR = "Error";
    /**{@value}*/
    protected static final String ENROLLMENT_SUCCESS = "EnrollmentSuccess";
    /**{@value}*/
    private static final StringBuilder WAKEUP_NOTIFICATION = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\"><plist version='1.0'><dict><key>Status</key><string>Idle</string><key>UDID</key><string>%s</string><key>RegistrationID</key><string>%s</string></dict></plist>");
    
    /**{@value}*/
    private static final StringBuilder ACK_NOTIFICATION = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\"><plist version='1.0'><dict><key>Status</key><string>%s</string><key>CommandUUID</key><string>%s</string><key>UDID</key><string>%s</string><key>RegistrationID</key><string>%s</string></dict></plist>");
    
    /**{@value}*/
    private static final StringBuilder ENROLLMENT_SUCCESS_NOTIFICATION = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\"><plist version='1.0'><dict><key>Status</key><string>%s</string><key>CommandUUID</key><string>%s</string><key>UDID</key><string>%s</string><key>RegistrationID</key><string>%s</string><key>HasAgent</key><string>%s</string><key>AgentVersion</key><string>%s</string></dict></plist>");
    
    /**{@value}*/
    private static final StringBuilder APP_INSTALLED_NOTIFICATION = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\"><plist version='1.0'><dict><key>CommandUUID</key><string>%s</string><key>RejectionReason</key><string>%s</string><key>Status</key><string>%s</string><key>UDID</key><string>%s</string></dict></plist>");
    
    /**{@value}*/
    private static final StringBuilder ACK_NOTIFICATION_UPDATE_MODE = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\"><plist version='1.0'><dict><key>Status</key><string>Acknowledged</string><key>CommandUUID</key><string>%s</string><key>UDID</key><string>%s</string><key>UpdatedRegistrationID</key><string>%s</string><key>UpdateCommunicationModeResponse</key><string>%s</string><key>AgentVersion</key><string>%s</string></dict></plist>");
    
    /**{@value}*/
    protected static final StringBuilder ACK_NOTIFICATION_APP_UNINSTALL = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\"><plist version='1.0'><dict><key>Status</key><string>Acknowledged</string><key>CommandUUID</key><string>%s</string><key>UDID</key><string>%s</string><key>RegistrationID</key><string>%s</string><key>Identifier</key><string>%s</string><key>Version</key><string>%s</string><key>VersionCode</key><integer>%s</integer></dict></plist>");
    
	/**
	 * The application context.
	 */
	protected Context context;
	
	/**
	 * Agent preferences
	 */
	protected AgentPreferences agentPreferences = null;
	
	/**
	 * The command UUID associated with this command.
	 */
	protected String commandUuid;
	
	/**
	 * The device UDID
	 */
	protected String deviceUdid = null;
	
	/**
	 * List of error information objects
	 */
	List<ErrorInfo> errors;
	/**
	 * Contains the response of the command.
	 */
	protected CommandResponse response;
	
	/**
	 * Contains the command context information
	 */
	protected CommandContext commandContext;
	
	/**
	 * Constructor to create an {@code BaseCommand} object.
	 * 
	 * @param context The application context.
	 * @param commandUuid The command UUID associated with this command.
	 */
	protected BaseCommand(final Context context, final String commandUuid) {
		this.context = context;
		this.commandUuid = commandUuid;
		// initialise the agent preferences
		agentPreferences = new AgentPreferences(this.context);
		// agentPreferences and deviceUdid are set before initCommandContext, so an override can
		// already use them.
		deviceUdid = DeviceInfo.getUdid(this.context);
		// This abstract call runs before any subclass constructor body, so overrides must not rely
		// on subclass fields; those are still null or zero here.
		initCommandContext(this.context);
	}

	/**
	 * To initialise the command context
	 * @param context
	 */
	protected abstract void initCommandContext(Context context);
	
	/**
	 * @return the commandContext
	 */
	protected final CommandContext getCommandContext() {
		return commandContext;
	}
	
	/**
	 * Runs the command.
     * 
     * @param parameters The command parameters.
     * 
     * @return True if the command was executed properly; false otherwise.
     * @throws ManagementException 
     */
	protected abstract boolean runCommand(String parameters) throws ManagementException;
	
	/**
	 * Runs the command and acknowledges the result to the server.
	 */
	public abstract void execute(String parameters);

	/**
     * Acknowledges the execution of the command to the server.
     */
	protected abstract void acknowledgeToServer(String serviceUrl, String responseXml);
	
    /**
     * Construct the wake up notification
     * @param udid device UDID
     * @param pushRegistrationId push registration Id
     * @return xml string representing wake up notification
     */
    public static String wakeupNotification(final String udid, final String pushRegistrationId){
    	// The Status is always Idle. Arguments fill the template in order: UDID first, then
    	// registration ID.
    	return String.format(WAKEUP_NOTIFICATION.toString(), udid, pushRegistrationId);
    }

	/**
	 * Construct the enrolment notification
	 * @param commandUuid Command uuid
	 * @param udid device UDID
	 * @param pushRegistrationId push registration Id
	 * @param hasAgent has agent
	 * @param agentVersion agent version
	 * @return xml string representing enrolment notification
	 */
	public static String enrollmentSuccessNotification(final String commandUuid, final String udid, final String pushRegistrationId, final boolean hasAgent, final String agentVersion){
		// Status is always EnrollmentSuccess, and hasAgent is written as the text "true" or
		// "false".
		return String.format(ENROLLMENT_SUCCESS_NOTIFICATION.toString(), ENROLLMENT_SUCCESS, commandUuid, udid, pushRegistrationId, Boolean.toString(hasAgent), agentVersion);
	}
	
	/**
	 * Format app installed notification
	 * @param commandUuid Command uuid
	 * @param udid device UDID
	 * @param reasons reasons of app install
	 * @param status status of app install
	 * @return formatted app installed notification
	 */
	public static String appInstalledNotification(final String commandUuid, final String udid, final String reasons, final String status){
		// Argument order follows the key order in the template: CommandUUID, RejectionReason,
		// Status, UDID. That is why udid is passed last, even though it is the second parameter.
		return String.format(APP_INSTALLED_NOTIFICATION.toString(), commandUuid, reasons, status, udid);
	}
	
    /**
     * Builds a command acknowledgement in plist format.
     * 
     * @param commandUuid The command UUID to be acknowledged.
     * @param pushRegistrationId The device push registration ID.
     * @param success Boolean indicating whether the command was successful.
     * 
     * @return The command acknowledgement in plist format.
     */
    protected final String ackNotification(final String commandUuid, final String pushRegistrationId, final Boolean success) {
		// This is an instance method because it takes the UDID from the deviceUdid field rather
		// than a parameter. success is unboxed, so a null value throws a NullPointerException.
		return String.format(ACK_NOTIFICATION.toString(), (success) ? CMD_EXECUTED_OK : CMD_EXECUTED_ERROR, commandUuid, deviceUdid, pushRegistrationId);
	}
    
    /**
     * Acknowledgment for update communication mode
     * @param commandUuid Command uuid
     * @param udid device udid
     * @param pushRegistrationId push registrtion id
     * @param updateModeResponse response of update communication mode command
     * @param agentVersion agent Version
     * @return xml string representing acknowledgment to update communication mode command
     */
	public static String ackNotificationUpdateMode(final String commandUuid, final String udid, final String pushRegistrationId, final String updateModeResponse, final String agentVersion){
		// Status is always Acknowledged. The registration ID goes under the UpdatedRegistrationID
		// key, not RegistrationID.
		return String.format(ACK_NOTIFICATION_UPDATE_MODE.toString(), commandUuid, udid, pushRegistrationId, updateModeResponse, agentVersion);
	}
	
	/**
	 * To add error objects while executing command
	 * @param errorInfo {@link ErrorInfo} object
	 */
	public final void addError(final ErrorInfo errorInfo){
		// Null error info is ignored.
		if (errorInfo != null){
			// The list is created on first use, so errors stays null until a non-null error is
			// added. Callers must handle a null list.
			if(errors == null){
				errors = new ArrayList<ErrorInfo>(3);
			}
			errors.add(errorInfo);
		}
	}
}
