/*
 * Fetches the app-compliance XML from the device controller, stores it in preferences, and turns
 * changes in its blacklist into app disable and enable requests. onHandleIntent reads the
 * blacklist from the stored XML and posts the device UDID and registration id, signed when the
 * device is enrolled. It then saves the response, reads the blacklist again and compares the old
 * and new package lists. Newly blacklisted packages are sent for disabling and dropped ones for
 * enabling, but only when DeviceInfo reports the safe or htc flag.
 */
package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.InstalledAppCache.AppEntry;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.compliance.ComplianceParser;
import com.fennovo.android.agent.handler.AppEnableDisableHandler;
import com.fennovo.android.agent.network.HttpApiSignature;
import com.fennovo.android.agent.network.HttpClientFactory;
import com.fennovo.android.agent.network.SignableRequest;
import com.fennovo.android.agent.network.NetworkConstants;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.ui.settings.details.AppComplianceDetails;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AppComplianceService extends IntentService {

	private static final String TAG = "AppComplianceService";
	
	private static final String APP_COMPLIANCE_URL = "/dccontrollerc/getappscompliance";
	
	private AgentPreferences preferences;
	
	// Compliance
	private HashMap<String, ArrayList<AppEntry>> complianceMap;
	private List<AppEntry> blacklistedApps = null;
	private List<String> userAppPackages; // packages of currently installed
												// user apps
	
	private ArrayList<String> appsToDisable = new ArrayList<>();
	/**
	 * Both change lists are instance fields reused across intents, so onHandleIntent clears them
	 * before each run.
	 */
	private ArrayList<String> appsToEnable = new ArrayList<>();
	
	 

	public AppComplianceService() {
		super("AppComplianceService");

	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// getBlacklistedPackages reads the XML through this field, so it must be assigned before
		// any call to that method.
		preferences = new AgentPreferences(getApplicationContext());
		appsToDisable.clear();
		appsToEnable.clear();

		String dcUrl = preferences.getDcUrl();
		
		// A dcUrl of "NSY", in any case, skips the request entirely and reports that no XML was
		// found.
		if(!"NSY".equalsIgnoreCase(dcUrl)){
			
		try {
			boolean selfSigned = preferences.isSelfSignedCertificate();
			MainApplication.getInstance().getUserAgent();
			OkHttpClient client = HttpClientFactory.createClient(selfSigned, null);

			SignableRequest httpRequest = new SignableRequest();
			// The fixed path is appended to the host part extracted from the stored DC URL.
			String requestUrl = CommonUtils.extractHostName(preferences.getDcUrl()) + APP_COMPLIANCE_URL;
			httpRequest.setMethodName(NetworkConstants.HttpMethod.POST.toString());

			FormBody.Builder formBuilder = new FormBody.Builder();
			// Each field is added both to the form body that is posted and to the SignableRequest.
			// The request passed to buildSignature therefore carries the same values as the form.
			formBuilder.add("UDID", DeviceInfo.getUdid(getApplicationContext()));
			httpRequest.setParameter("UDID", DeviceInfo.getUdid(getApplicationContext()));
			formBuilder.add("RegistrationID", preferences.getFcmRegistrationId());
			httpRequest.setParameter("RegistrationID", preferences.getFcmRegistrationId());
			final FormBody body = formBuilder.build();

			httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");

			
			

			// The date header is added before signing, so it is part of the request given to
			// buildSignature and of the headers sent.
			HttpClientFactory.addDateHeader(httpRequest);
			// Unenrolled devices send the request without an Authorization header. Enrolled ones
			// also put an RSA signature of that value in 1m-signature when enabledFlag is set.
			if (MainApplication.getInstance().preferences.isDeviceEnrolledOnServer()) {
				String signature = HttpApiSignature.buildSignature(httpRequest);
				httpRequest.setHeader("Authorization", signature);

				if (MainApplication.getInstance().enabledFlag) {

					httpRequest.setHeader("1m-signature",
							HttpApiSignature.signWithRsa(signature));

				}

				AppLogger.debug(TAG, "Signature generated");
			}

			
			// The headers collected on the SignableRequest become the OkHttp headers. execute()
			// blocks on the IntentService worker thread.
			Response response = client
					.newCall(new Request.Builder().url(requestUrl)
							.headers(Headers.of(Collections.unmodifiableMap(httpRequest.headers)))
							.post(body)
							.build()).execute();

			
			String responseStr = response.body().string();
			AppLogger.debug(TAG, "And got response as [ "+responseStr+" ]");
			

			
			// The blacklist is read before and after storing the response so the old and new
			// package lists can be compared. A non-success status leaves the stored XML untouched.
			if (responseStr != null && response.isSuccessful()) {
				List<String> existingPackages = getBlacklistedPackages();
				preferences.setAppComplianceXml(responseStr);
				List<String> newPackages = getBlacklistedPackages();
				// With both lists non-empty, old [a, b] and new [b, c] give enable [a] and disable
				// [c].
				if (existingPackages.size() > 0 && newPackages.size() > 0) {
					for (String packageName : existingPackages) {
						if (!newPackages.contains(packageName)) {
							appsToEnable.add(packageName);
						}
					}
					for (String packageName : newPackages) {
						if (!existingPackages.contains(packageName)) {
							appsToDisable.add(packageName);
						}
					}
				} else if (existingPackages.isEmpty()) {
					// With no previous blacklist, every new entry is disabled. For example, []
					// then [c] gives disable [c].
					for (String packageName : newPackages) {
						appsToDisable.add(packageName);
					}
				} else if (newPackages.isEmpty()) {
					// When the blacklist is now empty, every old entry is re-enabled. If both
					// lists are empty, nothing is queued.
					for (String packageName : existingPackages) {
						appsToEnable.add(packageName);
					}
				}

				if (appsToDisable != null && appsToDisable.size() > 0) {
					// Requests go out only when the safe or htc flag is set. Otherwise the
					// computed list is dropped, but the new XML stays saved.
					if (new DeviceInfo(MainApplication.getInstance()).isSafeFlagSet() || new DeviceInfo(MainApplication.getInstance()).isHtcFlagSet()) {
						new AppEnableDisableHandler(MainApplication.getInstance())
								.sendEnableDisableMessage(
										"app_enable_disable",
										appsToDisable, "disable_app");

							
					}
				}
				if (appsToEnable != null && appsToEnable.size() > 0) {
					
					if (new DeviceInfo(MainApplication.getInstance()).isSafeFlagSet() || new DeviceInfo(MainApplication.getInstance()).isHtcFlagSet()) {
						new AppEnableDisableHandler(MainApplication.getInstance())
								.sendEnableDisableMessage(
										"app_enable_disable",
										appsToEnable, "enable_app");

							
					}
				}
				
				// This runs after a successful save whether or not anything was enabled or
				// disabled.
				AppComplianceDetails.sendRefreshBroadcast(this, "xml stored successfully");
				
				Intent intentAppInstallUninstall = new Intent();
				intentAppInstallUninstall.setAction("com.fennovo.agent.compliance.ACTION_APP_INSTALLED_UNISTALLED");
				MainApplication.getInstance().broadcastToSelf(intentAppInstallUninstall);
				
			}else{
				AppComplianceDetails.sendRefreshBroadcast(this, "xml_not_found");
			}
			

		} catch (Exception e) {
			// Any failure, including network errors, is only logged, and no refresh broadcast is
			// sent on this path.
			AppLogger.error(TAG, e.getMessage());
		}
		}else{
			AppComplianceDetails.sendRefreshBroadcast(this, "xml_not_found");
		}

	}

	/**
	 * Starts the service with no action or extras; onHandleIntent does not read the intent.
	 */
	public static void startService(Context context) {
		Intent intent = new Intent(context, AppComplianceService.class);

		context.startService(intent);
	}

	/**
	 * Parses the stored XML and returns the package names from the "Blacklisted" list. Returns an
	 * empty list when there is no XML list or no such key. As a side effect it fills
	 * userAppPackages with the packages of every installed user app.
	 */
	private List<String> getBlacklistedPackages() {
		List<String> pkg = new ArrayList<String>();
		ComplianceParser managedAppsComplianceParser = new ComplianceParser(
				preferences.getAppComplianceXml());
		// complianceMap and blacklistedApps are overwritten on every call. After the second call
		// in onHandleIntent, they reflect the newly stored XML.
		complianceMap = managedAppsComplianceParser.getComplianceLists();
		if (complianceMap != null && complianceMap.size() > 0) {

			if (complianceMap.get("Blacklisted") != null) {
				blacklistedApps = complianceMap
						.get("Blacklisted");

				List<AppEntry> userApps = Collections
						.unmodifiableList(InstalledAppCache.getInstance().userApps);

				userAppPackages = new ArrayList<String>();
				userAppPackages.clear();

				for (AppEntry appEntry : userApps) {
					userAppPackages.add(appEntry.packageName);
				}
				for (AppEntry blacklistedApp : blacklistedApps) {
					AppLogger.debug(TAG,
							"Blacklisted App: " + blacklistedApp.appName
									+ " , "
									+ blacklistedApp.packageName);
					pkg.add(blacklistedApp.packageName);
				}

			} else {
				AppLogger
						.info(TAG,
								"No blacklisted apps found");
			}
		}
		return pkg;
	}
}
