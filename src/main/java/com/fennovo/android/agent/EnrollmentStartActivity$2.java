package com.fennovo.android.agent;

import android.content.DialogInterface;

/**
 * Yes button of the back-press dialog: finishes the enrollment start screen.
 */
final class EnrollmentStartActivity$2 implements DialogInterface.OnClickListener {
    final EnrollmentStartActivity owner;

    EnrollmentStartActivity$2(EnrollmentStartActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.finish();
    }
}
