/*
 * Receives upload-related intents and drives a shared UploadService. The UploadService is kept in
 * the application's serviceHelper field and created on first use, so pending uploads and the
 * failure count carry over between intents. onIntent starts normal or high-priority uploads
 * depending on the action and roaming, reschedules the initial upload alarm, and handles upload
 * responses by clearing or removing pending entries, counting errors, or reporting success.
 */
package com.fennovo.android.agent.services;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;
import com.dd.plist.XMLPropertyListParser;

import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.network.RequestQueue;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.agent.utils.IntentUtils;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.intenthandlers.BaseIntentHandler;

public class UploadIntentService extends BaseIntentHandler {
	public static final String DATA_UPLOAD_RESPONSE_INTENT = "DATA_UPLOAD_RESPONSE_INTENT";
	public static final String UPLOAD_IN_NW_INTENT = "DATA_UPLOAD_INTENT";
	public static final String INITIAL_UPLOAD_INTENT = "INITIAL_UPLOAD_INTENT";
	public static final String POSTPONE_DATA_UPLOAD_INTENT = "POSTPONE_DATA_UPLOAD_INTENT";
	public static final String HIGH_PRIORITY_UPLOAD_INTENT = "HIGH_PRIORITY_UPLOAD_INTENT";
	public static final String POSTPONE_HIGH_DATA_UPLOAD_INTENT = "POSTPONE_HIGH_DATA_UPLOAD_INTENT";
	/**
	 * Ids for scheduled alarms; onIntent passes INITIAL_UPLOAD_UNIQUE_ID when it reschedules the
	 * initial upload.
	 */
	public static final int POSTPONE_HIGH_DATA_UPLOAD_UNIQUE_ID = 44444;
	public static final int INITIAL_UPLOAD_UNIQUE_ID = 22222;
	public static final int POSTPONE_DATA_UPLOAD_UNIQUE_ID = 33333;
	public static final String ACTION_DATA_UPLOAD_COMPLETE = "ACTION_DATA_UPLOAD_COMPLETE";
	private static final String TAG = "UploadIntentService";
	public static final String FORCE_UPLOAD = "ForceUpload";
	public static final int UPLOAD_RETRY_TIMER = 60000;
	public static final int DEFAULT_PRIORITY = RequestQueue.Priority.LOW - 1;
	public static final int HIGH_PRIORITY = RequestQueue.Priority.HIGH - 1;
	private MainApplication application = MainApplication.getInstance();
	public UploadIntentService() {
		super("Upload Intent Service", AgentState.ACTIVATED);
	}

	@Override
	protected void onInitialize() {
	}

	@Override
	protected void onUninitialize() {
	}

	@Override
	protected void onIntent(Intent intent) {
		AppLogger.debug(TAG,"Upload Intent "+intent.getAction());
		MainApplication app = application;
		// Created lazily and stored on the application so each intent uses the same instance and
		// its state.
		if(app.serviceHelper == null) {
			app.serviceHelper = new UploadService();
		}
		UploadService uploadService = app.serviceHelper;
		DeviceInfo info = new DeviceInfo(application);
		boolean roaming = info.isNetworkRoaming();
		boolean forceFlag =intent.getBooleanExtra(FORCE_UPLOAD, false);
		// Normal uploads are skipped while roaming unless the intent carries ForceUpload set to
		// true.
		if(intent.getAction().compareTo(UPLOAD_IN_NW_INTENT) == 0 && (!roaming || forceFlag)) {
			if(forceFlag) {
				AppLogger.debug(TAG, "Uploading data since force upload is set to true");
			}

			uploadService.uploadData();
		}
		// The initial upload reschedules its own alarm at the heartbeat interval before uploading,
		// and it uploads even while roaming.
		if(intent.getAction().compareTo(INITIAL_UPLOAD_INTENT) == 0 ) {
			IntentUtils.scheduleServiceAlarm(MainApplication.getInstance(), MainApplication.getInstance().getHeartbeatSyncInterval(), INITIAL_UPLOAD_INTENT, UploadIntentService.class, INITIAL_UPLOAD_UNIQUE_ID);
			uploadService.uploadData();
		}
		if(intent.getAction().compareTo(DATA_UPLOAD_RESPONSE_INTENT) == 0) {
			// Response extras: RequestSuceeded, DATA holding the server body and RequestType
			// naming the upload; without a RequestType the response is ignored.
			boolean success =intent.getBooleanExtra("RequestSuceeded",false);
			String response =intent.getStringExtra("DATA");
			String requestType =intent.getStringExtra("RequestType");
			if(requestType != null) {
				// A failed request drops every pending upload, not only the one named by
				// RequestType.
				if(!success) { 
					uploadService.pendingUploads.clear();
					AppLogger.error("UploadService",requestType + " upload failed" );
				}else {
					// Any exception thrown in this block, including a null DATA extra reaching
					// response.length(), is caught below and counted as success.
					try{
						// An empty body counts as success.
						if(response.length() == 0) {
							uploadService.onUploadSuccess(requestType);
						}else {
							AppLogger.debug("UploadService", "Response is not empty, "+ response);
							NSDictionary rootDict = (NSDictionary) XMLPropertyListParser.parse(response.getBytes());
							// A ResponseStatus of error, in any letter case, marks this upload
							// failed; any other value counts as success.
							String respStatus = ((NSString) rootDict.objectForKey("ResponseStatus")).getContent();
							if(respStatus != null && "error".equalsIgnoreCase(respStatus)) {
								String errorMess = ((NSString) rootDict.objectForKey("ErrorMessage")).getContent();
								// Locked on the shared UploadService so the pending map and the
								// failure count change together.
								synchronized(uploadService) {
									AppLogger.error("UploadService", "error received: reqId="+ requestType + ", error=-1111111111 "+ errorMess);
									if(uploadService.pendingUploads.get(requestType) == null) {
										AppLogger.error("UploadService", "invalid reqId");
									}else {
										uploadService.pendingUploads.remove(requestType);
										uploadService.consecutiveFailures++;
										// Once consecutiveFailures reaches 5 the initial upload
										// alarm is canceled, and again on each later error; a
										// count of 4 leaves it running.
										if(uploadService.consecutiveFailures >= 5) {
											AppLogger.error("UploadService", "failure scenario, canceling initial upload timer");
											uploadService.cancelPendingIntent(INITIAL_UPLOAD_INTENT);

										}
									}
								}
							}else {
								AppLogger.debug("UploadService", "ResponseStatus was not Error");
								uploadService.onUploadSuccess(requestType);
							}
						}
					}catch (Exception e) {
						// As the message says, the upload is treated as a success here.
						AppLogger.error("UploadService", "Error parsing response " +response + ", considering success");
						uploadService.onUploadSuccess(requestType);
					}
				}
			}
		}else if(intent.getAction().compareTo(HIGH_PRIORITY_UPLOAD_INTENT) == 0){
			// High-priority uploads from this action wait while roaming, but the postponed variant
			// below uploads regardless.
			if(!roaming) {
				uploadService.uploadHighPriorityData();
			}
		}else if(intent.getAction().compareTo(POSTPONE_DATA_UPLOAD_INTENT) == 0){
			uploadService.uploadData();
		}else if(intent.getAction().compareTo(POSTPONE_HIGH_DATA_UPLOAD_INTENT) == 0){
			uploadService.uploadHighPriorityData();
		}
	}
}
