/*
 * Handles a dialog button without any action of its own, leaving the handshake activity untouched
 * and the closing to the dialog itself.
 */
package com.fennovo.android.agent;

import android.content.DialogInterface;

final class HandshakeDismissListener implements DialogInterface.OnClickListener {
    final EnrollmentHandshakeActivity owner;

    HandshakeDismissListener(EnrollmentHandshakeActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
