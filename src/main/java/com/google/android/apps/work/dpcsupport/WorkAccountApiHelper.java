package com.google.android.apps.work.dpcsupport;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.auth.account.WorkAccount;
import com.google.android.gms.auth.account.WorkAccountClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A wrapper of {@link WorkAccountClient} API methods with retrying and waiting for task
 * completion.
 */
class WorkAccountApiHelper {
    /**
     * Up to 5 attempts, 1 second apart. Adding an account can block for about 5 × (20 + 1) = 105
     * seconds, so these methods must not run on the main thread, where Tasks.await is not allowed.
     */
    private static final long RETRY_WAIT_INTERVAL_MS = TimeUnit.SECONDS.toMillis(1);
    private static final int RETRY_LIMIT = 5;

    private static final int ADD_WORK_ACCOUNT_TIMEOUT_SECONDS = 20;

    private static final int REMOVE_WORK_AUCCOUNT_TIMEOUT_SECONDS = 5;

    private static final int ENABLE_WORK_AUTHENTICATOR_TIMEOUT_SECONDS = 5;

    private final WorkAccountClient client;
    private AccountManager accountManager;

    WorkAccountApiHelper(Context context) {
        client = WorkAccount.getClient(context);
        accountManager = AccountManager.get(context);
    }

    /**
     * A wrapper of
     * {@link WorkAccountClient#setWorkAuthenticatorEnabled setWorkAuthenticatorEnabled(true)}
     * with retries.
     */
    void enableWorkAuthenticator() {
        // Returns silently after 5 failed attempts, and callers get no result.
        for (int attempts = 0; attempts < RETRY_LIMIT; attempts++) {
            Log.i("dpcsupport", String.format("Enabling work authenticator, attempt %d", attempts));
            Task<Void> task = client.setWorkAuthenticatorEnabled(true);
            awaitTask(task, ENABLE_WORK_AUTHENTICATOR_TIMEOUT_SECONDS);
            if (task.isSuccessful()) {
                return;
            }
            SystemClock.sleep(RETRY_WAIT_INTERVAL_MS);
        }
    }

    /**
     * A wrapper of {@link WorkAccountClient#addWorkAccount addWorkAccount} with retries. The call
     * is asynchronous, and the timeout is used to bound the wait. If the timeout is exceeded, the
     * operation might still be in progress. The call is retried and eventually fails in the case
     * of a timeout or an error. However, if the work account is found after an addWorkAccount
     * failure, it's regarded as successful.
     *
     * @return the added work account, or null if all attempts failed
     */
    Account addWorkAccount(String accountName) {
        // Refuse to add a second work account rather than replace the existing one.
        Account account = getFirstWorkAccount();
        if (account != null) {
            throw new IllegalStateException("Trying to add another Managed Google Play Account");
        }
        for (int attempts = 0; attempts < RETRY_LIMIT; attempts++) {
            Log.i("dpcsupport", String.format("Adding work account, attempt %d", attempts));
            Task<Account> task = client.addWorkAccount(accountName);
            awaitTask(task, ADD_WORK_ACCOUNT_TIMEOUT_SECONDS);
            if (task.isSuccessful()) {
                // getResult is read only after the task reports success.
                return task.getResult();
            }
            // A failed or timed-out add may still have created the account, so check for it before
            // retrying.
            account = getFirstWorkAccount();
            if (account != null) {
                Log.i("dpcsupport", "Work account is found: " + account);
                return account;
            }
            SystemClock.sleep(RETRY_WAIT_INTERVAL_MS);
        }
        return null;
    }

    /**
     * A wrapper of {@link WorkAccountClient#removeWorkAccount removeWorkAccount} with retries.
     * The removal is considered unfinished on failure of removal with all retries.
     *
     * @return If the work account is successfully removed
     */
    boolean removeWorkAccount(Account account) {
        for (int attempts = 0; attempts < RETRY_LIMIT; attempts++) {
            Log.i("dpcsupport", String.format("Removing work account %s, attempt %d",
                            account.name, attempts));
            Task<Void> task = client.removeWorkAccount(account);
            awaitTask(task, REMOVE_WORK_AUCCOUNT_TIMEOUT_SECONDS);
            if (task.isSuccessful()) {
                return true;
            }
            SystemClock.sleep(RETRY_WAIT_INTERVAL_MS);
        }
        return false;
    }

    /**
     * Errors and timeouts are only logged. Callers judge each attempt by task.isSuccessful(). The
     * interrupt flag is restored so the caller's thread still sees the interrupt.
     */
    private void awaitTask(Task<?> task, int timeoutInSeconds) {
        try {
            Tasks.await(task, timeoutInSeconds, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException exception) {
            if (exception instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            Log.e("dpcsupport", "Attempt failed with ", exception);
        }
    }

    /**
     * Only the first account of type com.google.work is returned. Returns null when there are
     * none.
     */
    private Account getFirstWorkAccount() {
        Account[] accounts = accountManager.getAccountsByType("com.google.work");
        if (accounts == null || accounts.length == 0) {
            return null;
        } else {
            return accounts[0];
        }
    }
}
