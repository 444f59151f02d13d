// Stand-in for the DPC support library's Constants: the Play Store's signing certificates are not known on this
// host, so these match no installed Play Store and PlayStoreDownloader reports PLAY_STORE_SIGNATURE_MISMATCH.
package com.google.android.apps.work.dpcsupport;

import android.content.pm.Signature;

final class Constants {
    static final Signature PLAY_STORE_RELEASE_KEY = new Signature(new byte[0]);
    static final Signature PLAY_STORE_DEBUG_KEY = new Signature(new byte[0]);

    private Constants() {
    }
}
