/*
 * Single-method contract: process runs a unit of work and returns a boolean result.
 */
package com.fennovo.android.madp.downloads.callback;

public interface Processor {

    boolean process();

}
