// Stand-in for Google Play services' WorkAccountClient (auth). There is no Google sign-in on this host: the
// managed Google Play account the token stands for is added to AccountManager as a "com.google.work" account.
package com.google.android.gms.auth.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.tasks.Task;

public class WorkAccountClient {
    private static final String WORK_ACCOUNT_TYPE = "com.google.work";

    private final AccountManager accountManager;

    WorkAccountClient(Context context) {
        accountManager = AccountManager.get(context);
    }

    public Task<Void> setWorkAuthenticatorEnabled(boolean enabled) {
        return new Task<Void>(null, null);
    }

    public Task<Account> addWorkAccount(String token) {
        Account account = new Account("managed-play-account", WORK_ACCOUNT_TYPE);
        if (!accountManager.addAccountExplicitly(account, null, null)) {
            return new Task<Account>(null, new IllegalStateException("Work account not added"));
        }
        return new Task<Account>(account, null);
    }

    public Task<Void> removeWorkAccount(Account account) {
        accountManager.removeAccountExplicitly(account);
        return new Task<Void>(null, null);
    }
}
