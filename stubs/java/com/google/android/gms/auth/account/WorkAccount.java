// Stand-in for Google Play services' WorkAccount (auth).
package com.google.android.gms.auth.account;

import android.content.Context;

public final class WorkAccount {
    private WorkAccount() {
    }

    public static WorkAccountClient getClient(Context context) {
        return new WorkAccountClient(context);
    }
}
