/*
 * Orders geofence payloads by ascending getPriority and logs both priorities on each call; the
 * explicit comparisons return -1, 0 or 1 and cannot overflow as subtraction could.
 */
package com.fennovo.android.agent.model;

import android.util.Log;

import java.util.Comparator;

public class PriorityComparator implements Comparator<IGeofencePayload> {

	@Override
	public int compare(IGeofencePayload obj1, IGeofencePayload obj2) {
		Log.d("1Mobility", "Priority obj1: "+obj1.getPriority());
		Log.d("1Mobility", "Priority obj2 :"+obj2.getPriority());
		return obj1.getPriority() > obj2.getPriority() ? 1 : (obj1.getPriority() < obj2.getPriority() ? -1 : 0);
	}
}
