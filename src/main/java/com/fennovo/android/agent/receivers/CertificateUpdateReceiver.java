/*
 * Asks CertificateUpdateIntentService for a certificate check whenever the key store, key chain or
 * trust store changes, and ignores every other action.
 */
package com.fennovo.android.agent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.security.KeyChain;

import com.fennovo.android.agent.services.CertificateUpdateIntentService;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * Receiver for certificate update actions.
 */
public class CertificateUpdateReceiver extends BroadcastReceiver {
    private static final String TAG = CertificateUpdateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.debug(TAG, "On Receiver called:");
        // Each comparison starts from the constant, so a null action gives false rather than an
        // exception.
        if(KeyChain.ACTION_STORAGE_CHANGED.equals(intent.getAction())
                || KeyChain.ACTION_KEYCHAIN_CHANGED.equals(intent.getAction())
                || KeyChain.ACTION_TRUST_STORE_CHANGED.equals(intent.getAction())){
            CertificateUpdateIntentService.requestCertificateCheck(context);
        }
    }

}
