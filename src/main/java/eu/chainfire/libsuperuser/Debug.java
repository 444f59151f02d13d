package eu.chainfire.libsuperuser;

import android.util.Log;

/**
 * Debug output of the library: the lines the reader threads pass on go to the log.
 */
public final class Debug {
    private Debug() {
    }

    public static void logOutput(String line) {
        Log.d("libsuperuser", "[O] " + line);
    }
}
