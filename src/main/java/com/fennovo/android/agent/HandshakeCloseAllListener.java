/*
 * Closes the whole enrollment flow from a dialog button: it calls the static finish hooks of
 * DeviceOwnershipActivity and NewEnrollmentActivity, then finishes the handshake activity itself.
 */
package com.fennovo.android.agent;

import android.content.DialogInterface;

final class HandshakeCloseAllListener implements DialogInterface.OnClickListener {
    final EnrollmentHandshakeActivity owner;

    HandshakeCloseAllListener(EnrollmentHandshakeActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DeviceOwnershipActivity.finishActivity();
        NewEnrollmentActivity.finishEnrollment();
        this.owner.finish();
    }
}
