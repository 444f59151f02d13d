/*
 * Queries the device's installed certificates and sends the result to the server as the
 * acknowledgement body. runCommand stores the list built from the command text, the FCM
 * registration id and the device UDID. acknowledgeToServer sends that list, or the given response
 * when none was stored.
 */
package com.fennovo.android.agent.command;

import android.content.Context;

import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.error.ScreenshotException;
import com.fennovo.android.agent.utils.CertificateUtils;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

public final class ListInstalledCertificatesCommand extends FennoVoCommand {

    private static final String TAG = "ListInstalledCertificates";
    /**
     * Non-null only after a successful query. Otherwise the acknowledgement falls back to the
     * given responseXml.
     */
    private String installedCertificatesResult;

    public ListInstalledCertificatesCommand(Context context, String commandUuid) {
        super(context, commandUuid);
    }

    @Override
    protected final boolean runCommand(final String text) throws ManagementException {
        AppLogger.debug(TAG, "Getting list of installed certificates");

        try {
            CertificateUtils certificateUtils = new CertificateUtils(context);
            // The request text is passed to the certificate query unchanged, together with the
            // push registration id and the UDID.
            installedCertificatesResult = certificateUtils.getInstalledCertificates(text, agentPreferences.getFcmRegistrationId(), DeviceInfo.getUdid(context));
        } catch (MdmException e) {
            ErrorInfo error = ErrorCatalog.getInstance().queryCertificatesError;

            throw new ScreenshotException(e.getMessage(), error);
        }
        return true;
    }

    @Override
    protected final void acknowledgeToServer(String serviceUrl, String responseXml) {
        AppLogger.debug(TAG, "Sending ACK to server [" + commandUuid + "]");

        // The certificate list, when present, replaces the given responseXml as the acknowledgement body.
        String result = installedCertificatesResult != null ? installedCertificatesResult : responseXml;
        AcknowledgeServerHelper.getInstance()
                .sendAcknowledgement(context, serviceUrl, result, TAG);
    }
}
