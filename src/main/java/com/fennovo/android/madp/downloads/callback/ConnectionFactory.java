/*
 * Exposes createProcessor, which takes a path, a tag and an auth key and is declared to return a
 * Processor.
 */
package com.fennovo.android.madp.downloads.callback;

public class ConnectionFactory {

    public Processor createProcessor(String path, String tag, String authKey) {
        throw new RuntimeException("Not implemented");
    }

}
