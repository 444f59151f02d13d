/*
 * Uploads the device's corporate SIM data to the server each time an intent is handled.
 * onHandleIntent asks SimDataHandler for the SIM data, wraps it in an XML plist that also carries
 * the device UDID, and posts it to the application's device-data URL with an XML content type. The
 * response goes to a new SimDataResponseCallback. When the handler returns null or empty data,
 * nothing is sent and only a debug line is logged.
 */
package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.handler.SimDataHandler;
import com.fennovo.android.agent.handler.SimDataResponseCallback;
import com.fennovo.android.agent.network.AsyncHttpRequest;
import com.fennovo.android.agent.network.HttpRequest;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.application.AbstractMainApplication;

/**
 * Service which uploads the sim data to the server
 */
public class SimDataUploadService extends IntentService {
	public SimDataUploadService(){
		super("SimDataUploadService");
	}
	private static final String TAG = "SimDataUploadService";

	@Override
	protected void onHandleIntent(Intent intent) {
		AppLogger.info(TAG, "SimDataUploadService service started.");
		AppLogger.debug(TAG, "Analytics Configurations Sim logs enabled sending data");

		AbstractMainApplication mainApplication = MainApplication.getInstance();
		SimDataHandler handler = new SimDataHandler(mainApplication);

		String corporateSimData = handler.getCorporateSimData();
		if(corporateSimData != null && ! TextUtils.isEmpty(corporateSimData)){
			String url = MainApplication.getInstance().getDeviceDataUrl() ;

			// The request id is the handler's class name followed by the current time in
			// milliseconds.
			HttpRequest httpReq = HttpRequest.create(handler.getClass().getName() + System.currentTimeMillis(), 
					url,
					HttpRequest.HttpMethod.POST.toString(),
					MainApplication.getInstance().enabledFlag,
					new SimDataResponseCallback() );

			// The UDID and the SIM data are inserted as-is, with no escaping, so the SIM data must
			// already be plist elements that fit inside the ComplianceContent array.
			String simDataUDIDHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + 
					"<plist version=\"1.0\">" + 
					"<dict>" + 
					"<key>UDID</key>" + 
					"<string>" + DeviceInfo.getUdid(MainApplication.getInstance()) + "</string>" + 
					"<key>ComplianceContent</key>" + 
					"<array>";

			StringBuilder requestTagData = new StringBuilder(simDataUDIDHeader);

			requestTagData.append( corporateSimData );

			String simDataUDIDFooter = "</array>" + 
					"</dict>" + 
					"</plist>";

			requestTagData.append(simDataUDIDFooter);    	
			AppLogger.info("SimDataUploadHandler", "plist for sim data"+requestTagData.toString());
			// The finished plist is handed to the request through requestTag, and the header marks
			// it as UTF-8 XML to match the declaration at its start.
			httpReq.requestTag = requestTagData.toString();
			httpReq.addHeader( "Content-Type", "application/xml; charset=utf-8");

			AsyncHttpRequest req = new AsyncHttpRequest(httpReq);
			req.run();

			AppLogger.debug("SimDataUploadHandler", "uploadSimDetectionLogs : corporateSimData found");
			AppLogger.debug("SimDataUploadHandler", "uploadSimDetectionLogs : corporateSimData found:" + corporateSimData );
		}else{
			AppLogger.debug("SimDataUploadHandler", "uploadSimDetectionLogs : corporateSimData not found");    
		}
	}	
}
