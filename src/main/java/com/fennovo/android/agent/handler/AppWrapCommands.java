/*
 * Keeps only the Context it was built with, in a public field.
 */
package com.fennovo.android.agent.handler;

import android.content.Context;

public final class AppWrapCommands {
    private static final String TAG = "AppWrapCommnads";

    public Context context;

    public AppWrapCommands(Context context) {
        this.context = context;
    }
}
