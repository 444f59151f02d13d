package com.fennovo.android.agent;

import android.content.DialogInterface;

final class EnrollmentHandshakeActivity$6 implements DialogInterface.OnClickListener {
    final EnrollmentHandshakeActivity owner;

    EnrollmentHandshakeActivity$6(EnrollmentHandshakeActivity owner) {
        this.owner = owner;
    }

    /**
     * Left empty: clicking the button just closes the dialog.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
