/*
 * Handles a dialog button by finishing the handshake activity it was built with, which ends that
 * screen.
 */
package com.fennovo.android.agent;

import android.content.DialogInterface;

final class HandshakeFinishListener implements DialogInterface.OnClickListener {
    final EnrollmentHandshakeActivity activity;

    HandshakeFinishListener(EnrollmentHandshakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
