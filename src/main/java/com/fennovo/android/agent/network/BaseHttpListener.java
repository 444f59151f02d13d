package com.fennovo.android.agent.network;

import android.content.Intent;
import android.os.Bundle;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.command.executor.CommandExecuter;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple class that holds the information that must be sent
 * to the service handling the HTTP results.
 * 
 * Depending on whether the request failed or succeeded, it makes the
 * appropriate error codes or the data payload of the response http 
 * response available to the service.
 * 
 */
public abstract class BaseHttpListener implements HttpListener {
    private static final String TAG = "HttpListener";
	/**
     * The flag that indicates the success of the HTTP request
     */
    public final static String REQUEST_SUCCESS_STATUS = "RequestSuceeded";
    
    /**
     * The type of the request that was done in this HTTP request
     */
    public final static String REQUEST_TYPE = "RequestType";
    
    /**
     * The HTTP response data payload, in case of a successful request
     */
    public final static String RESPONSE_DATA = "DATA";
    
    /**
     * The HTTP error code for failed requests
     */
    public final static String ERROR_CODE = "ErrorCode";;
    
    public final static String ERROR_DESCRIPTION = "ErrorDescription";

    public final static String ERROR_STRING = "ErrorString";

    /**
     * Defining a constant for RequestXML, this will be filled with the original request XML
     */
    public final static String REQUEST_XML = "RequestXML";

    /**
     * Defining a constant for Update, this will indicate that this is an Update request
     */
    public final static String REQUEST_UPDATE = "Update";
    
    private MainApplication context;
    
    protected boolean timeoutsDisabled;
    
    private AgentPreferences headerProcessor;

    /**
     * Extras on a per-request basis
     */
    public Map<String, Bundle> extrasByRequest = new HashMap<String, Bundle>();

    /**
     * The default constructor
     * @param context
     * @param serviceClass
     */
    public BaseHttpListener(MainApplication context, Class<?> serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;
        headerProcessor = new AgentPreferences(this.context);
    }

    @Override
    public boolean areTimeoutsDisabled() {
    return timeoutsDisabled;
    }
    
    /**
     * Service Class
     */
    private Class<?> serviceClass;
    /**
     * Key for the per-request extras bundle
     */
    public final static String EXTRAS = "EXTRAS";

    /**
     * Returns the intent action used when this particular request completes
     * @param requestType
     * @return
     */
    public abstract String getIntentForRequest(String requestType);
    
    /**
     * Notifies the caller that an error occured while downloading the connection
     */
    public void connectionError(String requestType, int errorCode) {
        Intent intent = new Intent(context.getApplicationContext(), serviceClass);
        intent.putExtra(REQUEST_TYPE, requestType);
        intent.putExtra(ERROR_CODE, errorCode);
        intent.putExtra(REQUEST_SUCCESS_STATUS, false);
        intent.setAction(getIntentForRequest(requestType));
        
        Bundle extras = extrasByRequest.get(requestType);
        if(extras != null) {
            intent.putExtra(EXTRAS, extras);
        }
        context.getApplicationContext().startService(intent);
        
        AppLogger.error(TAG, "Error downloading connection " + requestType + " " + errorCode);

    }

    /**
     * This method is used to notify the caller that the download progress has progressed
     */
    public void status(String requestType, int downloaded, int total) {
        //download progress is not reported

    }

    /**
     * This method is used to notify the caller that the HttpConnection has been downloaded
     * successfully
     */
    public void dataReceived(String requestType, byte[] data, Map<String, String> headers) {
        Intent intent = new Intent(context.getApplicationContext(), serviceClass);
        intent.putExtra(REQUEST_TYPE, requestType);
        if(data != null) {
            intent.putExtra(RESPONSE_DATA, new String(data).trim().trim());
        }
        intent.putExtra(REQUEST_SUCCESS_STATUS, true);
        intent.setAction(getIntentForRequest(requestType));
        
        Bundle extras = extrasByRequest.get(requestType);
        if(extras != null) {
            intent.putExtra(EXTRAS, extras);
        }
        
        context.getApplicationContext().startService(intent);
        AppLogger.debug(TAG, "Successful connection " + requestType);

        CommonUtils.processUpdateHeaders(headers, headerProcessor);
        if(data != null && data.length>0) {
            AppLogger.debug(TAG, "Response is not empty, considering command");
            //process here for commands
            new CommandExecuter(this.context.getApplicationContext()).execute(new String(data));
        }else {
            AppLogger.debug(TAG, "Response is empty");
        }

    }

    @Override
    public void interrupted(String requestType) {
    	// notify the service that this request has been canceled..
        Intent intent = new Intent(context.getApplicationContext(), serviceClass);
        intent.putExtra(REQUEST_TYPE, requestType);
        intent.putExtra(ERROR_CODE, RequestQueue.ERROR_REQUEST_CANCELED);
        intent.putExtra(REQUEST_SUCCESS_STATUS, false);
        intent.setAction(getIntentForRequest(requestType));
        Bundle extras = extrasByRequest.get(requestType);
        if(extras != null) {
            intent.putExtra(EXTRAS, extras);
        }
        context.getApplicationContext().startService(intent);
	    AppLogger.debug(TAG, "canceled connection " + requestType);
	}
}
