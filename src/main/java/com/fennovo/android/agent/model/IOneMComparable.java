/*
 * Declares a payload equality check that is separate from Object.equals.
 */
package com.fennovo.android.agent.model;

public interface IOneMComparable {
	boolean oneMEquals(IOneMComparable object);
}
