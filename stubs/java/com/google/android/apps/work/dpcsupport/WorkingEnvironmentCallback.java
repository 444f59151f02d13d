// Stand-in for the DPC support library's WorkingEnvironmentCallback.
package com.google.android.apps.work.dpcsupport;

public abstract class WorkingEnvironmentCallback {
    public enum Error {
        PLAY_SERVICES_PACKAGE_UPDATE_FAILED,
        PLAY_SERVICES_SESSION_NOT_FOUND,
        PLAY_SERVICES_UPDATE_CONNECTION_FAILED,
        PLAY_SERVICES_UPDATE_FAILED_TO_START,
        PLAY_SERVICES_UPDATE_REMOTE_FAILURE,
        PLAY_STORE_DOWNLOAD_FAILED,
        PLAY_STORE_DOWNLOAD_TIMEOUT,
        PLAY_STORE_NOT_FOUND,
        PLAY_STORE_SIGNATURE_MISMATCH
    }

    public abstract void onSuccess();

    public abstract void onFailure(Error error);

    public void onProgressChange(float progress) {
    }
}
