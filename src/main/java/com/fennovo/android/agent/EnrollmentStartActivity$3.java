package com.fennovo.android.agent;

import android.content.DialogInterface;

final class EnrollmentStartActivity$3 implements DialogInterface.OnClickListener {
    final EnrollmentStartActivity owner;

    EnrollmentStartActivity$3(EnrollmentStartActivity owner) {
        this.owner = owner;
    }

    /**
     * No button: left empty, so the dialog closes and the screen stays.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
