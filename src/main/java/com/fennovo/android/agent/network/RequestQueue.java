package com.fennovo.android.agent.network;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;

/**
 * Responsible for managing the HTTP requests that the agent makes.
 * 
 * In order to throttle the number of requests that the agent is making to
 * the server, we are manually buffering the requests here. The number of
 * active requests is limited to a threshold.
 * 
 * The requests are maintained and managed in the queue till they are executed.
 * 
 */
public final class RequestQueue {

    private static String TAG = RequestQueue.class.getSimpleName();

    /**
     *  The error codes that are returned with the responses
     */
    public static final int ERROR_NO_CONNECTIVITY        = 0;
    public static final int ERROR_CONNECTION_TIMED_OUT   = 1001;
    public static final int ERROR_CONNECTION_ERROR       = 1000;
    public static final int ERROR_REQUEST_CANCELED       = 1002;
    public static final int ERROR_WEB_AUTH_REQUEST       = 1006;
    public static final int ERROR_CANNOT_CREATE_REQUEST  = 1005;

    //
    // Specifically for errors on file downloads
    public static final int ERROR_CREATING_FILE_ON_DISK = 1003;
    public static final int ERROR_FILE_NOT_FOUND = 1004;
    /**
     * Priorities for the requests
     */
    public static final class Priority {
        public static final int HIGH = 1;
        public static final int IMMEDIATE = 2;
        public static final int LOW = 3;

        protected Priority() {};
    }

    private static RequestQueue instance = null;
    private Object queueLock = new Object();
    private Object delayLock = new Object();
    private ArrayList<AsyncHttpRequest> queue = new ArrayList<AsyncHttpRequest>();
    //active requests keeps the asynchronous request bundles
    //which are metadata for requests
    private ArrayList<AsyncHttpRequest> activeRequests = new ArrayList<AsyncHttpRequest>();

    /**
     * Singleton accessor; starts the processor thread on first use
     */
    private RequestQueue() {};
    public static RequestQueue getInstance() {
        synchronized(RequestQueue.class) {
            if(instance == null) {
                instance = new RequestQueue();
                Thread managerThread = new Thread(instance.new RequestProcessor());
                managerThread.setName("HttpRequestProcessor");
                managerThread.setDaemon(true);
                managerThread.start();
            }

        }
        return instance;
    }

    /**
     * Starts the queue and its processor thread at application start
     */
    public static void initialize() {
        getInstance();
    }

    /**
     * Adds a request to the queue
     */
    public final void enqueue (HttpRequest request) {
        if(request != null) {
            AsyncHttpRequest async = new AsyncHttpRequest(request);
            synchronized(queueLock) {
                queue.add(async);
                queueLock.notifyAll();
            }
            AppLogger.debug(TAG, "DBR is enqueued");
        }else{
            AppLogger.debug(TAG, "request is null");
        }

    }

    public final void onRequestFinished (Runnable task, String requestId) {
        AppLogger.debug(TAG, "Request[" + (requestId == null ? "" : requestId) + "] finished");
        synchronized(activeRequests){
            activeRequests.remove(task);
            activeRequests.notifyAll();
        }
    }

    private boolean queueHasItems() {
        synchronized(queueLock) {
            return !queue.isEmpty();
        }
    }

    /**
     * The main processor thread for the HttpRequests
     */
    private final class RequestProcessor implements Runnable {

        private RequestProcessor(){}

        @Override
        public final void run () {
            //loop forever
            while(true) {
                try {

                    //wait to be notified of new items in the queue
                    synchronized(queueLock) {
                        while(queue.isEmpty()) {
                            AppLogger.debug(TAG, "No jobs in the queue, waiting for jobs");
                            queueLock.wait();
                        }
                    }
                    //sweeet! new item in queue, wake up!
                    AppLogger.info(TAG, "HttpRequestProcessor Thread resuming");
                    //now, keep looping, unless queue empty
                    while(queueHasItems()) {
                        AppLogger.debug(TAG, "while loop executing");
                        //Check if there is connectivity before each loop
                        if (CommonUtils.isNetworkConnected(MainApplication.getInstance())) {
                            //there IS connectivity
                            synchronized(activeRequests) {
                            if(activeRequests.size() <= 1) {
                                AsyncHttpRequest asyncRequest;
                                synchronized(queueLock) { asyncRequest = queue.get(0); }
                                activeRequests.add(asyncRequest);
                                AppLogger.debug(TAG, "async added in active queue");
                                synchronized(queueLock) { queue.remove(0); }
                                //run it!
                                AppLogger.debug(TAG, "async removed from main queue");
                                new Thread(asyncRequest).start();
                            }else {
                                //the limit of active requests is reached
                                //wait for one to finish...
                                AppLogger.debug(TAG, "5 jobs active, waiting for them to finish");
                                synchronized(activeRequests) {
                                    activeRequests.wait();
                                }
                            }
                            }
                        }else
                        {
                            synchronized(delayLock) {
                                delayLock.wait(15000L);
                            }
                            AppLogger.debug(TAG, "No network...waiting for sometime, [" + queue.size() + "] jobs waiting");
                        }
                    }
                    //no more items in queue...
                    AppLogger.debug(TAG, "while loop executed");
                    //queueLock.wait() is before while loop.
                }catch(Exception e) {
                    AppLogger.error(TAG, e.getMessage(), e);
                }
            }
        }

    }


}
