/*
 * Finds which app package is in front and snapshots the running processes. On Lollipop and later,
 * both package lookups use usage stats through AppPackageResolver and fall back to the first
 * running app process. On older releases they read the first running task. getRunningApps hands
 * ProcessManager.getRunningProcesses to an AsyncTask and waits on runningAppsMutex until
 * onPostExecute has refilled the shared runningAppsList. It then returns a copy of that list.
 */
package com.fennovo.android.agent.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ProcessUtils {
    public static final int AID_APP = 10000;
    public static final int AID_USER = 100000;
    static final String TAG = ProcessUtils.class.getSimpleName();

    /**
     * This list is shared across calls. getRunningApps refills it and returns a copy of it.
     */
    static List<ProcessManager.Process> runningAppsList = new ArrayList<ProcessManager.Process>();
    /**
     * Guards runningAppsList and serves as the monitor that the caller waits on and onPostExecute
     * notifies.
     */
    static Object runningAppsMutex = new Object();

    /**
     * Returns null when no source yields a package.
     */
    public static String getForegroundPackageName() {
        String className = null;

        // Lollipop and later: ask AppPackageResolver first, then fall back to the running processes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            className = AppPackageResolver.getForegroundPackage(AppPackageResolver.queryUsageStats(MainApplication.getInstance()));
            if(StringUtils.isEmpty(className))  {
                List<ActivityManager.RunningAppProcessInfo> runningTaskInfo = ((ActivityManager) MainApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();

                if ((runningTaskInfo != null) && (runningTaskInfo.size() > 0)) {
                    className = runningTaskInfo.get(0).processName;
                    // Strips a process suffix: a process named app.pkg:remote gives app.pkg.
                    if (className.contains(":")) className = className.split(":")[0];
                }
            }
        }
        else {
            ActivityManager am = (ActivityManager) MainApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for up to two tasks, but only the first is read.
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(2);
            if(runningTasks!= null && runningTasks.size() > 0){
                // Uses the package of the task's base (root) activity, whereas getTopPackageName
                // uses the top activity.
                String topActivityClassPackage = runningTasks.get(0).baseActivity.getPackageName();
                className = topActivityClassPackage;
            }
        }
        return className;
    }

    /**
     * Same strategy as getForegroundPackageName, except that the pre-Lollipop branch reports the
     * top activity's package and the fallback reads the first running process directly.
     */
    public static String getTopPackageName() {
        String className = null;

        // Lollipop and later: ask AppPackageResolver first, then fall back to the running processes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            className = AppPackageResolver.getForegroundPackage(AppPackageResolver.queryUsageStats(MainApplication.getInstance()));
            if(StringUtils.isEmpty(className))  {
                className = ((ActivityManager) MainApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses().get(0).processName;
                if (className.contains(":")) className = className.split(":")[0];
            }
        }
        else {
            ActivityManager am = (ActivityManager) MainApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(2);
            if(runningTasks!= null && runningTasks.size() > 0){
                String topActivityClassPackage = runningTasks.get(0).topActivity.getPackageName();
                className = topActivityClassPackage;
            }
        }
        return className;
    }

    /**
     * Blocks the calling thread until onPostExecute has refilled the list and called notifyAll.
     * Because onPostExecute runs on the main thread, this must not be called from the main thread.
     */
    public static List<ProcessManager.Process> getRunningApps() {
        // One-element array, so the anonymous task can set a flag that this method can still read.
        final boolean[] done = new boolean[1];
        AsyncTask<Void, Integer, List<ProcessManager.Process>> task = new AsyncTask<Void, Integer, List<ProcessManager.Process>>() {

            @Override
            protected List<ProcessManager.Process> doInBackground(Void... params) {
                // Runs on a thread-pool worker, so the process scan stays off both the caller and
                // the main thread.
                return ProcessManager.getRunningProcesses();

            }

            @Override
            protected void onPostExecute(List<ProcessManager.Process> dataList) {
                // The shared list is refilled while holding the mutex taken for the notify.
                synchronized (runningAppsMutex) {
                    runningAppsList.clear();
                    for (ProcessManager.Process process : dataList) {
                        Log.d(TAG, "ProcessID: " + process.pid + ", " + "PackageName: " + process.getPackageName());
                        runningAppsList.add(process);
                    }
                    // Set before notifyAll and under the same lock, so the waiting loop sees it
                    // whether the notification comes before or after the wait starts.
                    done[0] = true;
                    AppLogger.info(TAG, "Notifying the runningAPpsMutex.");
                    runningAppsMutex.notifyAll();
                }
            }
        };
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        try {
            synchronized (runningAppsMutex) {
                AppLogger.info(TAG, "Waiting for the runningAPpsMutex.");
                // Looping on the flag covers spurious wakeups and the case where onPostExecute
                // finished before the wait began.
                while (!done[0]) {
                    runningAppsMutex.wait();
                }
            }
        } catch (Exception e) {
            // If the wait is interrupted, the trace is printed and the method returns whatever the
            // shared list holds at that moment.
            e.printStackTrace();
        }

        synchronized (runningAppsMutex) {
            // Copied under the lock, so a later refill by another call cannot change the returned
            // list.
            return new ArrayList<ProcessManager.Process>(runningAppsList);
        }
    }
}
