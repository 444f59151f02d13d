/*
 * Declares a single equality check between two AppWrapperComparable objects.
 */
package com.fennovo.android.appwrapper.lib.model;

public interface AppWrapperComparable {

    boolean AppWrapperEquals(AppWrapperComparable c);
}
