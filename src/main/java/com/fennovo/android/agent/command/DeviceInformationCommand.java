/*
 * Builds device information XML from the requested parameters, the stored FCM registration id and
 * the device UDID. That XML is later sent as the acknowledgement body in place of the default
 * response. runCommand keeps the XML in a field that acknowledgeToServer reads, so the
 * acknowledgement carries it only when it follows a run.
 */
package com.fennovo.android.agent.command;

import android.content.Context;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

/**
 * The device specific information is fetched using @DeviceInfo.
 */
public final class DeviceInformationCommand extends FennoVoCommand {

    private static final String TAG = "DeviceInformation";
    /**
     * Set by runCommand and read by acknowledgeToServer; stays null if building the XML threw.
     */
    private String deviceInformation = null;

    public DeviceInformationCommand(Context context, String uuid) {
        super(context, uuid);
    }

    @Override
    protected final boolean runCommand(String parameters) throws ManagementException {
        boolean commandStatus = false;

        try {
            deviceInformation = new DeviceInfo(context).buildDeviceInfoXml(parameters, agentPreferences.getFcmRegistrationId(), DeviceInfo.getUdid(context));
            // An empty or null result makes the command report false, but the field still keeps
            // whatever was built.
            if (StringUtils.isNotEmpty(deviceInformation)) {
                commandStatus = true;

                // The full XML is logged only in debuggable builds.
                if (MainApplication.getInstance().isDebuggable()) {
                    AppLogger.debug(TAG, "Getting Device information: " + deviceInformation);
                }
            }
        } catch (MdmException e) {
            // Build failures are mapped to queryDeviceInfoError, keeping the original cause.
            throw new ManagementException(e.getMessage(), ErrorCatalog.getInstance().queryDeviceInfoError, e.getCause());
        }

        return commandStatus;
    }

    @Override
    protected final void acknowledgeToServer(String serviceUrl, String responseXml) {
        AppLogger.debug(TAG, "Sending ACK to server [" + commandUuid + "]");

        // Any non-null result replaces the response, including an empty string.
        if (deviceInformation != null) {
            responseXml = deviceInformation;
        }

        AcknowledgeServerHelper.getInstance().sendAcknowledgement(context, serviceUrl, responseXml, TAG);
    }
}
