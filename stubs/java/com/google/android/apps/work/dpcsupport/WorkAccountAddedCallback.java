// Stand-in for the DPC support library's WorkAccountAddedCallback.
package com.google.android.apps.work.dpcsupport;

import android.accounts.Account;

public abstract class WorkAccountAddedCallback {
    public enum Error {
        ACCOUNT_NOT_ADDED
    }

    public abstract void onAccountReady(Account account, String deviceHint);

    public abstract void onFailure(Error error);
}
