/*
 * Asks the device's enrollment server whether a newer EDM installer exists and, if one does,
 * downloads it and opens a pop-up activity with the saved file. onStart resets the static flag and
 * runs EdmUpdateCheckTask, which builds a signed form POST in the background. On the main thread
 * that task parses the plist reply. An EDMInstallerURL key starts EdmDownloadTask, while an
 * "error" key or an empty reply stops the service. A successful download starts
 * ServicePopUpActivity with the file path under FILE_NAME, and a failed one stops the service.
 */
package com.fennovo.android.agent.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.network.HttpApiSignature;
import com.fennovo.android.agent.network.HttpClientFactory;
import com.fennovo.android.agent.network.SignableRequest;
import com.fennovo.android.agent.network.HttpMethod;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.receivers.ELMKeyRequestReceiver;
import com.fennovo.android.agent.ui.ServicePopUpActivity;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.agent.utils.helper.AppDownloadHelper;
import com.fennovo.android.madp.logging.AppLogger;

import com.dd.plist.NSString;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class EDMUpdateService extends Service {

    /**
     * Appended to the host taken from the stored DC URL in fetchEdmXml to form the check endpoint.
     */
    private static final String                         EDM_UPDATE_METHOD   = "/dccontrollerc/checkedm";
    /**
     * Intent extra key under which EdmDownloadTask hands the downloaded apk path to
     * ServicePopUpActivity.
     */
    public static final String                          FILE_NAME           = "filename";

    public static final String TAG          = EDMUpdateService.class.getSimpleName();

    /**
     * Static, so it is shared across the process; onStart sets it to false on every start and
     * nothing in this class sets it to true.
     */
    public static boolean                               edmAppInstalledStatus = false;

    @Override
    public void onCreate() {

    }

    @Override
    public IBinder onBind(final Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(final Intent intent, final int startId) {
        // Every startService call reaches here again, so each call resets the flag and launches a
        // fresh check task.
        edmAppInstalledStatus = false;
        new EdmUpdateCheckTask().execute();
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Starting a service that is already running delivers another onStart, so each call triggers a
     * new server check; a null context only logs.
     */
    public static void startEdmUpdate(Context context) {
        if (context != null) {
            context.startService(new Intent(context, EDMUpdateService.class));
        } else {
            AppLogger.debug(TAG, "Context is null cannot start service");
        }
    }

    public static void startUpdate(Context context) {
        startEdmUpdate(context);
    }

    /**
     * Hands the EDM app the ELM license key the agent holds from enrollment, as it gets it on request.
     */
    public static void checkLicense(Context context) {
        // onReceive is called directly with an empty Intent, so it runs synchronously on the
        // caller's thread rather than as a delivered broadcast.
        new ELMKeyRequestReceiver().onReceive(context, new Intent());
    }

    /**
     * The tasks call this when the reply is empty, when it carries an error, or when the download
     * fails.
     */
    public static void stopEdmUpdate(Context context) {
        if (context != null) {
            context.stopService(new Intent(context, EDMUpdateService.class));
        } else {
            AppLogger.debug(TAG, "Context is null cannot stop service");
        }
    }



    private final class EdmUpdateCheckTask extends AsyncTask<Void, Void, String> {

        /**
         * Supplies the enrollment state, DC URL, certificate mode, registration ID and device
         * identifier used to build the request.
         */
        private AgentPreferences    fetcher                             = new AgentPreferences(EDMUpdateService.this);

        @Override
        protected final String doInBackground(final Void... arg0) {
            return fetchEdmXml();
        }

        @Override
        protected final void onPostExecute(final String result) {
            super.onPostExecute(result);
            String downloadURL = null;
            // fetchEdmXml returns null when the device is not enrolled or the request throws, so
            // both cases end here and stop the service.
            if (result != null && StringUtils.isNotEmpty(result)) {
                HashMap<String, Object> dataFromXMLString = new HashMap<String, Object>();
                PListParserHelper pListParserHelper = new PListParserHelper();
                // The reply is a plist dictionary whose values are plist objects, which is why the
                // installer URL is cast to NSString below.
                dataFromXMLString = pListParserHelper.parseDictFromString(result);
                // If the dictionary has neither EDMInstallerURL nor error, nothing further happens
                // and the service stays started.
                if (dataFromXMLString.containsKey("EDMInstallerURL")) {
                    downloadURL = PListParserHelper.toStringOrEmpty(
                            (NSString) dataFromXMLString.get("EDMInstallerURL")).toString();
                    if (downloadURL != null && StringUtils.isNotEmpty(downloadURL)) {
                        String[] split;
                        // For "host/files/edm-2.apk" the split gives ["host", "files",
                        // "edm-2.apk"], so apkName is "edm-2.apk"; split drops trailing empty
                        // strings, so a URL ending in "/" yields the segment before it.
                        split = downloadURL.split("/");
                        // The last path segment of the installer URL is the apk file name
                        String apkName = split[split.length - 1];
                        String safeURL = downloadURL;
                        new EdmDownloadTask(EDMUpdateService.this, apkName, safeURL).execute();
                    } else {
                        AppLogger.debug(TAG, "EDM installer URL is null or empty");
                    }
                } else if (dataFromXMLString.containsKey("error")) {
                    AppLogger.debug(this.getClass().getSimpleName(), "There is no updated EDM on server so ignoring...");
                    stopEdmUpdate(EDMUpdateService.this);
                }
            } else {
                AppLogger.debug(TAG, "Response String is null or empty ");
                stopEdmUpdate(EDMUpdateService.this);
            }
        }

        /**
         * Collects the form parameters first, then sends the POST only if the device is enrolled;
         * returns the response body, or null when nothing was sent or the call failed.
         */
        private String fetchEdmXml() {
            AppLogger.debug(TAG, "Getting Updated EDM XML");
            SignableRequest request = new SignableRequest();

            request.setMethodName(HttpMethod.POST.toString());
            // AgentVersion, CurrentEDMVersion and DeviceManufacture are added only when non-empty,
            // whereas OSVersion, UDID, RegistrationID and DeviceIdentifier are always set even if
            // null.
            if (StringUtils.isNotEmpty(MainApplication.getInstance().getVersionName())) {
                request.setParameter("AgentVersion", MainApplication.getInstance().getVersionName());
            }
            String edmVersion = null;
            try {
                // If the vendor package is not installed, the exception is logged and
                // CurrentEDMVersion is left out.
                edmVersion = getPackageManager().getPackageInfo(DeviceInfo.getVendorPackage(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                AppLogger.warn(TAG, "EDM package name not found", e);
            }

            if (StringUtils.isNotEmpty(edmVersion)) {
                request.setParameter("CurrentEDMVersion", edmVersion);
            } else {
                AppLogger.debug(TAG, "Device EDM version is null or empty returning null");
            }
            String manufacture = CommonUtils.getManufacturer();
            if (StringUtils.isNotEmpty(manufacture)) {
                request.setParameter("DeviceManufacture", manufacture);
            } else {
                AppLogger.debug(TAG, "Device manufacture is null returning");
            }
            request.setParameter("OSVersion", android.os.Build.VERSION.RELEASE);
            request.setParameter("UDID",
                    com.fennovo.android.agent.utils.DeviceInfo.getUdid(EDMUpdateService.this.getApplicationContext()));
            request.setParameter("RegistrationID",
                    fetcher.getFcmRegistrationId());
            request.setParameter("DeviceIdentifier", fetcher.getDeviceIdentifier());

            String response = null;
            // When not enrolled, no request is made and null is returned, which onPostExecute
            // treats as an empty reply.
            if (fetcher.isDeviceEnrolledOnServer()) {
                try {
                    boolean isSelfSignedCertificate = fetcher.isSelfSignedCertificate();
                    MainApplication.getInstance().getUserAgent();
                    OkHttpClient okHttpClient = HttpClientFactory.createClient(isSelfSignedCertificate, null);
                    String safeURL = CommonUtils.extractHostName(fetcher.getDcUrl()) + EDM_UPDATE_METHOD;
                    request.setUrl(safeURL);
                    FormBody.Builder formBodyBuilder = new FormBody.Builder();
                    // Each parameter becomes a form field; StringUtils.equalsIgnoreCase(value,
                    // null) is true only for null, so null values are sent as empty strings.
                    for (String key : request.getParameters().keySet()) {
                        String value = request.getParameters().get(key);
                        if (StringUtils.equalsIgnoreCase(value, null)) {
                            value = "";
                        }
                        formBodyBuilder.add(key, value);
                    }
                    RequestBody requestBody = formBodyBuilder.build();
                    // These headers are placed on the SignableRequest before buildSignature
                    // receives it, so reordering these steps changes what the signature is built
                    // from.
                    request.setHeader("Content-Type", "application/x-www-form-urlencoded");
                    HttpClientFactory.addDateHeader(request);
                    // Enrollment is checked again through the application's preferences;
                    // Authorization is added only when enrolled, and the RSA header only when
                    // getEnabledFlag is also true.
                    if (MainApplication.getInstance().getPreferences().isDeviceEnrolledOnServer()) {
                        String signature = HttpApiSignature.buildSignature(request);
                        request.setHeader("Authorization", signature);
                        if (MainApplication.getInstance().getEnabledFlag()) {
                            request.setHeader("1m-signature", HttpApiSignature.signWithRsa(signature));
                        }
                        AppLogger.debug(TAG, "Signature added to request");
                    }

                    // Create request for remote resource.
                    okhttp3.Request httpRequest = new okhttp3.Request.Builder()
                            .url(request.getUrl())
                            .headers(Headers.of(request.getHeaders()))
                            .post(requestBody)
                            .build();

                    // Runs synchronously on the background thread; the status code is not
                    // inspected, so any body that arrives is returned for parsing.
                    Response execute = okHttpClient.newCall(httpRequest).execute();
                    response = execute.body().string();
                } catch (IOException e) {
                    // Any failure is logged and response stays null.
                    AppLogger.error(TAG, e.getMessage());
                } catch (Exception e) {
                    AppLogger.error(TAG, e.getMessage());
                }

            } else {
                AppLogger.debug(TAG, "Device is not enrolled or namevaluepair is null or empty");
            }
            return response;
        }

    }

    /**
     * Non-static inner class, so it can pass the enclosing service to stopEdmUpdate.
     */
    final class EdmDownloadTask extends AsyncTask<Void, Void, String> {

        private String              apkName;
        private String              safeURL;
        private AppDownloadHelper   downloader;
        private Context             context;
        
        public EdmDownloadTask(Context context, String apkName, String safeURL)
        {
            this.context = context;
            this.apkName = apkName;
            this.safeURL = safeURL;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            AppLogger.debug(TAG, "EDM App download task started...");
        }

        @Override
        protected final String doInBackground(final Void... params) {
            String filePath = null;
            // Missing inputs leave filePath null, which onPostExecute treats as a failed download.
            if (context != null && StringUtils.isNotEmpty(apkName) && StringUtils.isNotEmpty(safeURL)) {
                downloader = new AppDownloadHelper(context);
                filePath = downloader.downloadApp(apkName, safeURL, true);
            } else {
                AppLogger.debug(TAG, "Apk name or safeURL is null");
            }
            return filePath;
        }

        @Override
        protected final void onPostExecute(final String filePath) {
            super.onPostExecute(filePath);
            if (filePath != null && filePath.length() > 0) {
                AppLogger.debug(TAG, "Downloaded Edm apk");
                // NEW_TASK is needed because the context is a service, not an activity; CLEAR_TOP
                // removes activities above an existing pop-up instance in its task.
                Intent pop = new Intent(context, ServicePopUpActivity.class);
                pop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pop.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pop.putExtra(FILE_NAME, filePath);
                context.startActivity(pop);
            } else {
                AppLogger.debug(TAG, "Cannot Download Edm apk");
                stopEdmUpdate(EDMUpdateService.this);
            }
        }
    }
}
