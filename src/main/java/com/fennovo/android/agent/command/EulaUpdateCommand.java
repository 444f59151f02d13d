/*
 * Turns a Base64-encoded EULA command into an HTML text file on external storage and notifies the
 * user so they can open it. runCommand decodes the payload, wraps it in a plist and parses it into
 * a dictionary. For the EULAUpdate request type it builds HTML from a fixed header, the EULAName
 * value and a Base64-decoded EULADescription. saveEulaToSdCard then requires mounted external
 * storage, creates the EULA folder when needed, writes Eula.txt and posts a notification that
 * opens EulaActivity. Each failure throws an EulaException carrying the ErrorCatalog entry for the
 * stage that failed.
 */
package com.fennovo.android.agent.command;

import com.dd.plist.NSString;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;

import com.fennovo.android.agent.EulaActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.EulaException;
import com.fennovo.android.agent.notification.NotificationHelper;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;


import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * The agent command
 */
public final class EulaUpdateCommand extends FennoVoCommand {

    // Logger tag
    private static final String TAG = "EulaUpdateCommand";
    /**
     * Static, so all instances share one dictionary, and each run replaces it with the newly
     * parsed one.
     */
    private static HashMap<String,Object> aPlistHashMap = new HashMap<String,Object>();

    /**
     * Public, non-final text pieces placed into the HTML; a label and its value are joined without
     * a space, so "Name:" and a name of Terms give "Name:Terms".
     */
    public static String EULA_HEADER_STRING = "<b>End User License Agreement (EULA)</b>";
    public static String EULA_NAME_TITLE = "Name:";
    public static String EULA_DESCRIPTION_TITLE =  "Description:";
    /**
     * Holds the constructor's context in a field that hides the inherited one; acknowledgeToServer
     * reads super.context, while saveEulaToSdCard reads this field.
     */
    private Context context = null;
    /**
     * Only EULAUpdate is accepted; any other value, null included, fails with an
     * unknown-request-type error, and only after the payload has been parsed.
     */
    private String requestType = null;

    /**
     * Constructor
     * @param context The application context
     * @param commandUuid The command UUID
     * @param requestType The request type
     */
    public EulaUpdateCommand(Context context, String commandUuid, String requestType) {
        super(context, commandUuid);
        this.context = context;
        this.requestType = requestType;
    }

    /**
     * Called to run the agent command
     * @param XmlCommand The Base64 encoded EULA XML.
     */
    @Override
    protected final boolean runCommand(String XmlCommand) throws EulaException {
        AppLogger.debug(TAG, "Executing Eula Update Command");
        // A null or empty payload fails with eulaParseError before anything is decoded.
        if(StringUtils.isNotEmpty(XmlCommand)) {
            try {
                // The decoded text is wrapped in a plist before parsing.
                byte[] dataBytes = Base64.decode(XmlCommand,Base64.DEFAULT);
                // UTF-8 is named explicitly here, and UnsupportedEncodingException is the only
                // exception this method catches; problems in Base64 decoding or plist parsing are
                // not caught here.
                String dataXml = CommonUtils.wrapInPlist(new String(dataBytes, "UTF-8"));
                aPlistHashMap = PListParserHelper.parseDictFromString(dataXml);
                if("EULAUpdate".equals(requestType)){
                    // A null or empty dictionary fails with eulaUpdateError, and no file is
                    // written.
                    if(aPlistHashMap!=null && aPlistHashMap.size() > 0){
                        StringBuffer bufHtml = new StringBuffer();
                        bufHtml.append(EULA_HEADER_STRING);
                        bufHtml.append("<br>");
                        bufHtml.append("<br>");
                        // toStringOrEmpty lets a missing name produce the label alone.
                        bufHtml.append(EULA_NAME_TITLE + PListParserHelper.toStringOrEmpty(((NSString)aPlistHashMap.get("EULAName"))));
                        bufHtml.append("<br>");
                        bufHtml.append("<br>");
                        bufHtml.append(EULA_DESCRIPTION_TITLE);
                        bufHtml.append("<br>");
                        // The description is itself Base64 inside the plist and is decoded with
                        // the platform default charset; a missing value gives zero bytes, so the
                        // HTML ends at the line break after the description label.
                        byte[] eulaDescriptionBytes = Base64.decode(PListParserHelper.toStringOrEmpty(((NSString)aPlistHashMap.get("EULADescription"))), Base64.DEFAULT);
                        if(eulaDescriptionBytes.length>0)
                            bufHtml.append(new String(eulaDescriptionBytes));
                        else
                            AppLogger.debug(TAG, "Eula description is empty");
                        // The command returns true once this returns; folder or I/O failures inside
                        // it throw an EulaException.
                        saveEulaToSdCard(bufHtml.toString());
                        return true;
                    }else{
                        AppLogger.info(TAG,"Failed to update, eula map is null");
                        ErrorCatalog errorCatalog = ErrorCatalog.getInstance();
                        ErrorInfo errorInfo =  ErrorCatalog.appendMessage(errorCatalog.eulaUpdateError, "Failed to update, eula map is null");
                        throw new EulaException("Empty eula map", errorInfo);
                    }
                }else{
                    ErrorCatalog errorCatalog = ErrorCatalog.getInstance();
                    ErrorInfo errorInfo =  ErrorCatalog.appendMessage(errorCatalog.eulaParseError, "Unknown request type");
                    // A null request type adds an empty string to the exception message.
                    throw new EulaException("Unknown request type " + (requestType == null ? "" : requestType), errorInfo);
                }

            } catch (UnsupportedEncodingException e) {
                AppLogger.error(TAG,"Failed to encode to UTF-8",e);
                ErrorCatalog errorCatalog = ErrorCatalog.getInstance();
                ErrorInfo errorInfo =  ErrorCatalog.appendMessage(errorCatalog.eulaParseError, "Failed to encode to UTF-8");
                throw new EulaException("Failed to process eula", errorInfo, e);
            }
        }else{
            ErrorCatalog errorCatalog = ErrorCatalog.getInstance();
            ErrorInfo errorInfo =  ErrorCatalog.appendMessage(errorCatalog.eulaParseError, "EULA xml is empty");
            throw new EulaException("Eula xml is empty", errorInfo);
        }
    }


    /**
     * Called to acknowledge to the server
     * @param serviceUrl The URL the acknowledgement is posted to
     * @param responseXml The response to send
     */
    @Override
    protected final void acknowledgeToServer(String serviceUrl, String responseXml) {
        AcknowledgeServerHelper.getInstance().sendAcknowledgement(super.context, serviceUrl, responseXml, TAG);
    }


    /**
     * Save eula in sdcard file.
     */
    private void saveEulaToSdCard(String data) throws EulaException{
        boolean isCreationSuccess = true;
        // Unmounted external storage fails with eulaSdcardError before any folder or file is
        // touched.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            AppLogger.debug(TAG, "SDCard not mounted");
            ErrorCatalog errorCatalog = ErrorCatalog.getInstance();
            ErrorInfo errorInfo =  ErrorCatalog.appendMessage(errorCatalog.eulaSdcardError, "SDCARD is not mounted");
            throw new EulaException("Empty eula map", errorInfo);
        }else {
            // The same location constant is read by EulaActivity, which the notification opens.
            File externalStorageFile = new File(EulaActivity.EXTERNAL_STORAGE_LOCATION_EULA);
            String stringToFile = data;
            if (!externalStorageFile.exists()) {
                // mkdir() creates only the last directory, so its parent must exist. If this
                // fails, the file and notification are skipped and the command fails.
                isCreationSuccess = externalStorageFile.mkdir();
            }
            InputStream inputStream = null;
            // getBytes uses the platform default charset; the copy loop writes the same bytes in
            // 1024-byte chunks, so a 2500-byte page takes reads of 1024, 1024 and 452, then -1
            // ends the loop.
            byte[] inputBuffer = stringToFile.getBytes();
            OutputStream outputStream = null;
            inputStream = new ByteArrayInputStream(inputBuffer);

            try {
                int read = 0;
                // Thrown inside the try block, so the finally block still closes the input stream.
                if(!isCreationSuccess){
                    AppLogger.debug(TAG, "Folder on path " + EulaActivity.EXTERNAL_STORAGE_LOCATION_EULA + " not created");
                    ErrorInfo errorInfo = ErrorCatalog.appendMessage(ErrorCatalog.getInstance().eulaSdcardError, "Eula folder not created");
                    throw new EulaException("Eula folder not created", errorInfo);
                }else{
                    // FileOutputStream replaces any earlier Eula.txt, so the file holds only the
                    // latest EULA.
                    outputStream = new FileOutputStream(new File(EulaActivity.EXTERNAL_STORAGE_LOCATION_EULA + File.separator + "Eula.txt"));
                    byte[] bytes = new byte[1024];
                    while ((read = inputStream.read(bytes)) != -1) {
                        outputStream.write(bytes, 0, read);
                    }
                    // With a null context the notification is skipped, but the file is already
                    // written and the command still succeeds.
                    if(context!=null) {
                        NotificationHelper notificationHelper = new NotificationHelper(context, NotificationHelper.NotificationChannelType.GENERAL);
                        String dataFmt = notificationHelper.context.getResources().getString(R.string.eula_notification_title);
                        String title = MessageFormat.format(dataFmt, notificationHelper.context.getResources().getString(R.string.notification_eula));
                        String dataFmt2 = notificationHelper.context.getResources().getString(R.string.eula_notification_description);
                        String description = MessageFormat.format(dataFmt2, notificationHelper.context.getResources().getString(R.string.notification_eula));
                        Intent intentC = new Intent();
                        intentC.setClass(notificationHelper.context, EulaActivity.class);
                        intentC.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Masking with 0xfffffff keeps 28 bits, so the cast always gives a
                        // non-negative request code that follows the clock; FLAG_UPDATE_CURRENT
                        // updates the extras of a matching pending intent.
                        PendingIntent pendingIntent = PendingIntent.getActivity(notificationHelper.context, (int) (System.currentTimeMillis() & 0xfffffff), intentC, PendingIntent.FLAG_UPDATE_CURRENT);

                        NotificationCompat.Builder builder = null;

                        // The channel id is passed directly as GeneralChannel, alongside the
                        // helper built for the GENERAL channel type.
                        builder = new NotificationCompat.Builder(notificationHelper.context, "GeneralChannel");


                        builder.setColor(notificationHelper.context.getResources().getColor(R.color.blue_brand_color));
                        builder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.icon_notification).setTicker(description)
                                .setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title)
                                .setOnlyAlertOnce(false)
                                .setContentText(description);

                        // A fixed id means a later EULA notification replaces the earlier one
                        // rather than adding another.
                        NotificationHelper.mNotificationManager.notify(1337, builder.build());
                    }
                }
            } catch (IOException e) {
                //Logging exception
               AppLogger.error(TAG, "Input output exception", e);
               // Failures while opening or writing the file become eulaSdcardError.
               ErrorInfo errorInfo = ErrorCatalog.appendMessage(ErrorCatalog.getInstance().eulaSdcardError, "Failed to write eula file");
               throw new EulaException("Failed to write eula file", errorInfo, e);
            }finally{
                try {
                    // inputStream is created before the try block, so it is never null here.
                    inputStream.close();
                } catch (IOException e) {
                    //Logging exception
                    AppLogger.error(TAG, "Input output exception", e);
                }

                try {
                    // outputStream stays null when the folder check fails or opening the file
                    // throws; close failures are only logged and do not replace an exception
                    // already thrown.
                    if(outputStream!=null)
                        outputStream.close();
                } catch (IOException e) {
                    //Logging exception
                    AppLogger.error(TAG, "Input output exception", e);
                }
            }
        }
    }
}
