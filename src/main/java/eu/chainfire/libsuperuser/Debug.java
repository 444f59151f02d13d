package eu.chainfire.libsuperuser;

import android.util.Log;

/**
 * Debug output of the library: the lines the reader threads pass on go to the log.
 */
public final class a_2 {
    private a_2() {
    }

    public static void c(String line) {
        Log.d("libsuperuser", "[O] " + line);
    }
}
