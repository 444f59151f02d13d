// Stand-in for the DPC support library's AndroidForWorkAccountSupport. Play Store and Play services are the
// host's own stand-ins here, so the working environment needs only the work authenticator on; the account is
// added through the library's WorkAccountApiHelper. The work runs off the main thread (the helper waits on its
// tasks) and the callbacks run on the main thread.
package com.google.android.apps.work.dpcsupport;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AndroidForWorkAccountSupport {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AndroidForWorkAccountSupport(Context context, ComponentName admin) {
        this.context = context.getApplicationContext();
    }

    public void ensureWorkingEnvironment(final WorkingEnvironmentCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new WorkAccountApiHelper(context).enableWorkAuthenticator();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
            }
        }).start();
    }

    public void addAndroidForWorkAccount(final String token, final WorkAccountAddedCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WorkAccountApiHelper helper = new WorkAccountApiHelper(context);
                helper.enableWorkAuthenticator();
                final Account account = helper.addWorkAccount(token);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (account != null) {
                            callback.onAccountReady(account, null);
                        } else {
                            callback.onFailure(WorkAccountAddedCallback.Error.ACCOUNT_NOT_ADDED);
                        }
                    }
                });
            }
        }).start();
    }
}
