/*
 * Declares restriction comparisons that each return a string-keyed map, one overload accepting a
 * RestrictionsPayload.
 */
package com.fennovo.android.agent.model;

import java.util.HashMap;

public interface IRestrictionComparator {
	
	HashMap<String, Object> oneMEqualsRestrictions(IRestrictionComparator object);
	HashMap<String, Object> oneMEqualsRestrictions(RestrictionsPayload object);	
}
