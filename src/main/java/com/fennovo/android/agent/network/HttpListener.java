package com.fennovo.android.agent.network;

import java.util.Map;

/**
 * The Interface for the HttpConnection Listener.
 * This interface is used for the callback when HTTP requests are completed.
 * @see com.fennovo.android.agent.network.HttpListener#dataReceived(String, byte[], Map<String, String>)
 * @see com.fennovo.android.agent.network.HttpListener#dataReceived(String, boolean)
 * @see com.fennovo.android.agent.network.HttpListener#status(String, int, int)
 * @see com.fennovo.android.agent.network.HttpListener#connectionError(String, int)
 * @see com.fennovo.android.agent.network.HttpListener#areTimeoutsDisabled()
 */
public interface HttpListener {

    /**
     * This method is used to notify the caller that the HttpConnection has been downloaded
     * successfully
     * @param requestType
     * @param data
     * @see com.fennovo.android.agent.network.HttpListener#dataReceived(String, byte[], Map<String, String>)
     */
    void dataReceived (String requestType, byte[] data, Map<String, String> headers);

    /**
     * This method is used to notify the caller that the HttpConnection has been completed.
     * The success of the connection is indicated by the boolean value of success.
     * @param requestType
     * @param success
     * @see com.fennovo.android.agent.network.HttpListener#dataReceived(String, boolean)
     */
    void dataReceived (String requestType, boolean success);

    /**
     * This method is used to notify the caller that the download progress has progressed
     * @param requestType
     * @param downloaded
     * @param total
     * @see com.fennovo.android.agent.network.HttpListener#status(String, int, int)
     */
    void status (String requestType, int downloaded, int total);

    /**
     * Notifies the caller that an error occurred while downloading the connection
     * @param requestType
     * @param errorCode
     * @see com.fennovo.android.agent.network.HttpListener#connectionError(String, int)
     */
    void connectionError (String requestType, int errorCode);

    /**
     * Lets the caller know whether timeouts to be disabled or not.
     * @return
     * @see com.fennovo.android.agent.network.HttpListener#areTimeoutsDisabled()
     */
    boolean areTimeoutsDisabled ();

	/**
	 * Notifies the caller that the request was canceled.
	 * @param requestType
	 */
	void interrupted (String requestType); 	
	
}
