/*
 * Keeps a process-wide map from broadcast action strings to service classes and, when a subclass
 * gets a broadcast, starts each service registered for that action with the received intent.
 * Registration, removal and dispatch all hold the same lock, so a list is never changed while
 * dispatch walks it. A class must register before a broadcast arrives for that broadcast to reach
 * it.
 */
package com.fennovo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseReceiver extends BroadcastReceiver {

    private static final String TAG = "BaseReceiver";
    private static final String mutex = "Mutex";
    /**
     * Shared by every subclass; an action's list is created on its first registration and stays in
     * the map even after its last class is removed.
     */
    protected static ConcurrentHashMap<String, List<Class>> broadcastList = new ConcurrentHashMap<String, List<Class>>();

    public static void registerListener(String action, Class subscriber) {
        synchronized (mutex) {
            List<Class> intentServiceList = broadcastList.get(action);
            if (intentServiceList != null) {
                // A class already listed is only logged, so it is started once per broadcast
                // however often it registers.
                if (!intentServiceList.contains(subscriber)) {
                    intentServiceList.add(subscriber);
                } else {
                    AppLogger.debug(TAG, subscriber.getSimpleName() + " is already listening for " + action);
                }
            } else {
                intentServiceList = new ArrayList<Class>();
                intentServiceList.add(subscriber);
                broadcastList.put(action, intentServiceList);
            }
        }
    }

    public static void unregisterListener(String action, Class subscriber) {
        synchronized (mutex) {
            List<Class> intentServiceList = broadcastList.get(action);
            if (intentServiceList != null) {
                intentServiceList.remove(subscriber);
                broadcastList.put(action, intentServiceList);
            }
        }
    }

    protected static void dispatchToListeners(Context context, Intent intent) {
        if (intent.getAction() != null && intent.getAction().length() > 0) {
            synchronized (mutex) {
                List<Class> intentServiceList = broadcastList.get(intent.getAction());
                if (intentServiceList != null) {
                    for (Class intentServiceClass : intentServiceList) {
                        // The same Intent object is retargeted on each pass, so each startService
                        // call sees the class set just before it.
                        intent.setClass(context, intentServiceClass);
                        context.startService(intent);
                    }
                }
            }
        }
    }
}
