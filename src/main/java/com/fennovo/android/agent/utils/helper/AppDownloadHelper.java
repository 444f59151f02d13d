/*
 * Downloads an APK into a folder on external storage, either through a signed enrollment POST or
 * an unsigned form POST, and reports where it was saved. downloadApp calls downloadApkToStorage.
 * That method checks network and storage, guards the target path, opens one of the two streams and
 * copies it to disk, then returns a status string that downloadApp maps to a path or null.
 * Separately, broadcastEdmStatusCheck asks a manufacturer-specific receiver about device admin
 * status. downloadReceiver handles DownloadManager completion: it matches the finished id against
 * the downloadId field, records downloadedPath, wakes threads waiting on
 * EnrollmentHandshakeActivity.appDownloadMutex, and then unregisters itself.
 */
package com.fennovo.android.agent.utils.helper;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import com.fennovo.android.agent.EnrollmentHandshakeActivity;
import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.network.EnrollmentHttpClient;
import com.fennovo.android.agent.network.HttpApiSignature;
import com.fennovo.android.agent.network.HttpClientFactory;
import com.fennovo.android.agent.network.HttpRequest;
import com.fennovo.android.agent.network.SignableRequest;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public final class AppDownloadHelper {

	private static final String TAG = "AppDownloadHelper";
	/**
	 * Resolved once at class load from the external storage root. Each external download lands
	 * here as apkName plus ".apk".
	 */
	private final static String EXTERNAL_STORAGE_LOCATION = Environment.getExternalStorageDirectory() + "/1mobilityApps";
	/**
	 * Status codes passed from downloadApkToStorage to downloadApp. Only the two APP_DOWNLOADED
	 * values lead to a non-null path.
	 */
	private static final String INTERNET_NOT_AVAILABLE = "internet_not_available";
	private static final String EXTERNAL_STORAGE_UNMOUNTED = "external_storage_unmounted";
	private static final String APPLICATION_NOT_FOUND = "app_not_found";
	private static final String UNKNOWN_ERROR = "unknown_error";
	private static final String APP_DOWNLOADED_ON_EXTERNAL_STORAGE = "app_downloaded_on_external_store";
	private static final String APP_DOWNLOADED_ON_INTERNAL_STORAGE = "app_downloaded_on_internal_store";
	
	/**
	 * Read only by downloadReceiver, which queries the manager for the row whose id equals
	 * downloadId.
	 */
	private DownloadManager downloadManager;
	private long downloadId;
	private Context context;
	/**
	 * Written by downloadReceiver after a successful DownloadManager download. downloadApp uses a
	 * local of the same name and leaves this field alone.
	 */
	public String downloadedPath;
	private DeviceStatusPrefs edmInfo;
	private AgentPreferences preferences;

	public AppDownloadHelper(Context context) {
		this.context = context;
		this.preferences = new AgentPreferences(context);
		edmInfo = new DeviceStatusPrefs(context);
	}

	/**
	 * Returns an absolute path for the two success statuses and null for all others (offline,
	 * unmounted storage, app not found, unknown error). The flag chooses the signed enrollment
	 * stream over the plain HTTP stream.
	 */
	public final String downloadApp(String apkName, String downloadUrl, final boolean isDownloadThroughEnrollment) {
		String downloadedPath = null;
		String downloadReponse = downloadApkToStorage(apkName, downloadUrl, isDownloadThroughEnrollment);
		if (INTERNET_NOT_AVAILABLE.equalsIgnoreCase(downloadReponse)) {
			AppLogger.debug(TAG, "APK can not be downloaded. Check internet connection...");
		} else if (APP_DOWNLOADED_ON_EXTERNAL_STORAGE.equalsIgnoreCase(downloadReponse)) {
			AppLogger.debug(TAG, "Application downloaded on external storage ...");
			downloadedPath = EXTERNAL_STORAGE_LOCATION + "/" + apkName + ".apk";
		} else if (APP_DOWNLOADED_ON_INTERNAL_STORAGE.equalsIgnoreCase(downloadReponse)) {
			AppLogger.debug(TAG, "Application downloaded on INTERNAL storage ...");
			downloadedPath = new File(context.getFilesDir(), apkName).getAbsolutePath();
		}
		return downloadedPath;
	}

	/**
	 * Reports the outcome as a status string instead of throwing. Null arguments, a path outside
	 * the folder, or an IOException give UNKNOWN_ERROR. No network gives INTERNET_NOT_AVAILABLE,
	 * and unmounted storage gives EXTERNAL_STORAGE_UNMOUNTED. A null stream or a malformed URL
	 * gives APPLICATION_NOT_FOUND. A full copy gives APP_DOWNLOADED_ON_EXTERNAL_STORAGE.
	 */
	private String downloadApkToStorage(String apkName, String downloadUrl, final boolean isDownloadThroughEnrollment) {
		String downloadReponse;
		FileOutputStream fos = null;
		InputStream inputStream = null;

		if (apkName == null || downloadUrl == null) {
			return UNKNOWN_ERROR;
		}
		if (CommonUtils.isNetworkConnected(context)) {
			try {
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					File folder = new File(EXTERNAL_STORAGE_LOCATION);
					if (!folder.exists()) {
						// The mkdir result is ignored. If the folder still does not exist, opening
						// the output stream throws and the status becomes UNKNOWN_ERROR.
						folder.mkdir();
					}
					File f = new File(EXTERNAL_STORAGE_LOCATION, apkName + ".apk");
					// apkName comes from the caller and may contain ".." or separators. For
					// example, "../x" resolves to the storage root, outside the folder, and is
					// rejected. An IOException from canonical resolution is caught below as
					// UNKNOWN_ERROR.
					if (!isInsideFolder(folder, f)) {
						AppLogger.error(TAG, "Apk name resolves outside the download folder: " + apkName);
						return UNKNOWN_ERROR;
					}
					File requiredFile = new File(EXTERNAL_STORAGE_LOCATION + "/" + apkName + ".apk");
					if (requiredFile.exists()) {
						AppLogger.debug(TAG,
								"Apk File already exist on users device so we need to detelete this first");
						requiredFile.delete();
					}
					// Opening the output creates or truncates the file before any network request.
					// If no stream is obtained afterwards, a zero-length file stays at this path.
					fos = new FileOutputStream(f);
					if (isDownloadThroughEnrollment) {
						inputStream = openEnrollmentStream(downloadUrl);
					} else {
						inputStream = openHttpStream(downloadUrl);
					}

					if (inputStream != null) {
						// Copies in 1 KB chunks until read returns -1 at end of stream. A return
						// of 0 also ends the loop.
						byte[] buff = new byte[1024];
						for (;;) {
							int len = inputStream.read(buff);
							if (len <= 0)
								break;
							fos.write(buff, 0, len);

						}
						downloadReponse = APP_DOWNLOADED_ON_EXTERNAL_STORAGE;
						// Closing here lets a failed close surface as an IOException, giving
						// UNKNOWN_ERROR. The quiet close in finally then has nothing left to do.
						fos.close();
					} else {
						downloadReponse = APPLICATION_NOT_FOUND;
					}
				} else {
					downloadReponse = EXTERNAL_STORAGE_UNMOUNTED;
				}
			} catch (MalformedURLException e) {
				AppLogger.error(TAG, e.getMessage(), e);
				downloadReponse = APPLICATION_NOT_FOUND;
			} catch (IOException e) {
				AppLogger.error(TAG, e.getMessage(), e);
				downloadReponse = UNKNOWN_ERROR;
			} finally {
				// Runs on every exit, including the early rejected-path return, and accepts null
				// streams. Closing inputStream also releases an OkHttp response body handed over
				// by openEnrollmentStream.
				IOUtils.closeQuietly(fos);
				IOUtils.closeQuietly(inputStream);
			}
		} else {
			downloadReponse = INTERNET_NOT_AVAILABLE;
		}
		return downloadReponse;
	}

	/**
	 * Canonical paths resolve "." and ".." (and, on most file systems, symlinks) before comparing.
	 * The trailing separator stops a sibling such as ".../1mobilityAppsOld" from matching the base
	 * ".../1mobilityApps". The folder itself never matches.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.startsWith(base + File.separator);
	}

	/**
	 * Returns the response body stream of a signed POST that carries device identity fields, or
	 * null in four cases: the device is not enrolled, the URL is null or empty, the status is
	 * outside 200–299, or an exception is thrown. The caller owns the returned stream.
	 */
	private InputStream openEnrollmentStream(String url) {
		InputStream inputStream = null;
		OkHttpClient client = null;
		SignableRequest httpRequest = new SignableRequest();
		String dcUrl;
		String edmVersion;
		String deviceManufacture;
		String agentVersion;
		String registrationId;
		String osVersion;
		String deviceIdentifier;
		String udid;

		agentVersion = MainApplication.getInstance().getVersionName();
		edmVersion = edmInfo.getEdmVersion();
		deviceManufacture = CommonUtils.getManufacturer();
		registrationId = preferences.getFcmRegistrationId();
		osVersion = android.os.Build.VERSION.RELEASE;
		udid = DeviceInfo.getUdid(context);
		deviceIdentifier = preferences.getDeviceIdentifier();

		httpRequest.setParameter("AgentVersion", agentVersion);
		// CurrentEDMVersion is added only when known. The other fields are set even when null and
		// become empty strings in the form body.
		if (edmVersion == null || StringUtils.isEmpty(edmVersion)) {
			AppLogger.debug(getClass().getSimpleName(), "Device EDM version is null or empty");
		} else {
			httpRequest.setParameter("CurrentEDMVersion", edmVersion);
		}

		if (deviceManufacture == null) {
			deviceManufacture = "Unknown";
			AppLogger.debug(getClass().getSimpleName(), "Device manufacture is null");
		}
		httpRequest.setParameter("DeviceManufacture", deviceManufacture);
		httpRequest.setParameter("OSVersion", osVersion);
		httpRequest.setParameter("UDID", udid);
		httpRequest.setParameter("RegistrationID", registrationId);
		httpRequest.setParameter("DeviceIdentifier", deviceIdentifier);
		httpRequest.setURL(url);
		httpRequest.setMethodName(HttpRequest.HttpMethod.POST.toString());

		// This check uses this helper's preferences, while the signing branch below reads
		// MainApplication's preferences.
		if (preferences.isDeviceEnrolledOnServer() && url != null && StringUtils.isNotEmpty(url)) {
			dcUrl = url;
			try {
				Response response;
				boolean selfSign = preferences.isSelfSignedCertificate();
				MainApplication.getInstance().getUserAgent();
				client = HttpClientFactory.createClient(selfSign, null);
				FormBody.Builder formBuilder = new FormBody.Builder();
				// Each parameter becomes a form field. A null value is sent as "" because
				// StringUtils.equalsIgnoreCase(null, null) is true. For example, RegistrationID
				// null becomes RegistrationID=.
				Iterator<String> iterator = Collections.unmodifiableMap(httpRequest.getPrameters()).keySet()
						.iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					formBuilder.add(key, StringUtils
							.equalsIgnoreCase(Collections.unmodifiableMap(httpRequest.getPrameters()).get(key),
									null) ? "" : Collections.unmodifiableMap(httpRequest.getPrameters()).get(key));
				}
				FormBody formBody = formBuilder.build();
				httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
				// Content-Type and the date header are set on httpRequest before buildSignature
				// reads it. The signature is then added as another header on the same object.
				HttpClientFactory.addDateHeader(httpRequest);
				if (MainApplication.getInstance().preferences.isDeviceEnrolledOnServer()) {
					String signature = HttpApiSignature.buildSignature(httpRequest);
					httpRequest.setHeader("Authorization", signature);
					// The RSA signature over the Authorization value is added only when the
					// application's enabledFlag is set.
					if (MainApplication.getInstance().enabledFlag) {
						String rsaSig = HttpApiSignature.signWithRsa(signature);
						httpRequest.setHeader("1m-signature", rsaSig);
					}
					AppLogger.debug(TAG, "Signature added to request");
				}
				// Headers are copied from httpRequest after signing, so the Authorization and
				// 1m-signature values go out with the form body to dcUrl.
				Request.Builder build = new Request.Builder().url(dcUrl)
						.headers(Headers.of(Collections.unmodifiableMap(httpRequest.getHeaders()))).post(formBody);
				Request request = build.build();
				response = client.newCall(request).execute();
				if (!response.isSuccessful()) {
					AppLogger.error(TAG, "Download failed with status " + response.code());
					// The failed response is closed here because no stream is returned to the
					// caller to release it.
					response.close();
					return null;
				}

				ResponseBody body = response.body();
				
				// The response is left open on purpose. The caller reads and closes this stream,
				// which releases the connection.
				inputStream =  body.byteStream();
			} catch (IOException e) {
				AppLogger.error(TAG, e.getMessage());
			} catch (Exception e) {
				AppLogger.error(TAG, e.getMessage());

			}
		} else {
			AppLogger.debug(getClass().getSimpleName(), "Device is not enrolled");
		}
		return inputStream;

	}

	/**
	 * Posts an empty, unsigned form through EnrollmentHttpClient. The result is the content
	 * stream, or null when there is no response or reading the content fails.
	 */
	private InputStream openHttpStream(String downloadUrl) {
		InputStream inputStream = null;
		EnrollmentHttpClient enrollmentHttpClient = null;
		HashMap<String, String> postParams;
		Response httpResponse;
		postParams = new HashMap<String, String>();
		// Uses the same self-signed certificate preference as the enrollment path.
		enrollmentHttpClient = new EnrollmentHttpClient(preferences.isSelfSignedCertificate());
		httpResponse = enrollmentHttpClient.postForm(downloadUrl, postParams);
		AppLogger.debug(TAG, "Received http response in downloadEDMAppToSDCard ");
		AppLogger.debug(TAG, "Getting  InputStream Response");
		try {
			// postForm gives null for any status but 200, as openEnrollmentStream gives no stream.
			inputStream = httpResponse == null ? null : EnrollmentHttpClient.getContentStream(httpResponse);
		} catch (IllegalStateException e) {
			AppLogger.error(TAG, e.getMessage());
		} catch (IOException e) {
			AppLogger.error(TAG, e.getMessage());
		}

		return inputStream;
	}

	/**
	 * Only reports whether InstalledAppCache holds the package name; no device admin state is
	 * queried here.
	 */
	public static boolean isDeviceAdminActive(String packageName) {
		return InstalledAppCache.getInstance().containsPackage(packageName);

	}

	/**
	 * Receivers must hold the com.fennovo.admin.SECURE_ENTERPRISE permission to get this
	 * broadcast.
	 */
	public static void broadcastEdmStatusCheck(Context context) {

		/*
		 * Asks the EDM agent whether its device admin is active.
		 */
		AppLogger.debug(TAG, "Broadcasting intent to get status of EDM's Device Admin.");

		Intent intent = new Intent("fennovo.intent.action.CHECK_EDM_ACTIVE");
		// The ELMKey extra is attached only when the handshake activity holds a non-empty key.
		if (StringUtils.isNotEmpty(EnrollmentHandshakeActivity.ELM_KEY_VAL)) {
			intent.putExtra("ELMKey", EnrollmentHandshakeActivity.ELM_KEY_VAL);
		}

		String manufacturerName = CommonUtils.getManufacturer();
		// For manufacturer "abc", the target is package com.fennovo.android.abc, class
		// com.fennovo.android.abc.receiver.EDMStatusReceiver. When the manufacturer is null, the
		// intent is sent by action alone.
		if (manufacturerName != null) {

			intent.setClassName("com.fennovo.android." + manufacturerName,
					"com.fennovo.android." + manufacturerName + ".receiver.EDMStatusReceiver");
			AppLogger.debug(TAG, "package: com.fennovo.android." + manufacturerName + " class: com.fennovo.android."
					+ manufacturerName + ".receiver.EDMStatusReceiver");
		} else {
			AppLogger.debug(TAG, "Manufacturer is null");
		}
		context.sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");
	}

	/**
	 * Public so callers can register it for DownloadManager completion. It unregisters itself
	 * through the application context after every broadcast, matching or not. That call throws if
	 * the receiver was registered on another context.
	 */
	public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		@Override
		public final void onReceive(Context context, Intent intent) {
			Cursor downloadCursor = null;
			AppLogger.debug(TAG, "In download receiver....");

			try {
				long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				// -1 is the default when the extra is missing. Any other id must equal the
				// downloadId field, so broadcasts for other downloads are ignored but still
				// unregister the receiver.
				if (downloadId != -1 && AppDownloadHelper.this.downloadId == downloadId) {
					DownloadManager.Query downloadQuery = new DownloadManager.Query();
					downloadQuery.setFilterById(downloadId);
					downloadCursor = downloadManager.query(downloadQuery);

					// Filtering by one id yields at most one row. An empty cursor ends handling
					// without logging.
					if (downloadCursor.moveToFirst()) {
						int downloadStatus = downloadCursor
								.getInt(downloadCursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

						if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
							downloadedPath = downloadCursor
									.getString(downloadCursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
							AppLogger.debug(TAG, "Downloading of data just finished");
							AppLogger.debug(TAG, "Downloaded file is [ " + downloadedPath + "]");
							AppLogger.debug(TAG, "Installing application ...");

							// downloadedPath is assigned before notifyAll, so woken waiters can
							// read it. A failed download wakes no one.
							synchronized (EnrollmentHandshakeActivity.appDownloadMutex) {
								AppLogger.debug(TAG, "Notifying Thread................");
								EnrollmentHandshakeActivity.appDownloadMutex.notifyAll();
							}
						} else {
							AppLogger.debug(TAG, "Downloading failed...");
						}
					}
				}
			} catch (Exception e) {
				// Any exception, including a null cursor from the query, is logged here. The
				// cursor is still closed in finally.
				AppLogger.error(TAG, "Error downloading ", e);
			} finally {
				if (downloadCursor != null)
					downloadCursor.close();
			}

			context.getApplicationContext().unregisterReceiver(downloadReceiver);

		}
	};
}
