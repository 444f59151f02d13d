package com.fennovo.android.agent.utils.helper;

import android.content.Intent;

import com.google.android.apps.work.dpcsupport.WorkingEnvironmentCallback;
import com.fennovo.android.agent.afw.AfwEnableTask;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * An implementation of {@link com.google.android.apps.work.dpcsupport.WorkingEnvironmentCallback}
 * to get notified of the readiness of the Android for Work environment. On
 * success, an {@link com.fennovo.android.agent.afw.AfwEnableTask} is started for the given package;
 * otherwise the {@code WorkingEnvironmentCallback.Error} is logged.
 */
public final class AfwEnvironmentCallback extends WorkingEnvironmentCallback {
	/**
	 * Supplies the log tag and the application context that is passed to the enable task.
	 */
	final DeviceBootHelper helper;
	final String packageName;
	
	public AfwEnvironmentCallback(DeviceBootHelper helper,String packageName) {
        super();
        this.helper = helper;
        this.packageName = packageName;
    }

    @Override
    public final void onSuccess() {
        // Your app can now invoke the Android for Work APIs.
        AppLogger.error(helper.TAG, "success in ensureWorkingEnvironment");
        // The task runs with an empty Intent array; the package name and context reach it through
        // its constructor.
        new AfwEnableTask(packageName, helper.context)
                .execute(new Intent[0]);
    }

    @Override
    public final void onFailure(WorkingEnvironmentCallback.Error errorCode) {
        // A failure is only logged; no enable task is started and nothing is retried.
        AppLogger.error(helper.TAG,"ensureWorkingEnvironment Error: " + errorCode.toString());
    }
}
