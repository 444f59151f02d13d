/*
 * Lets geofence payloads report an integer priority through one shared method.
 */
package com.fennovo.android.agent.model;

public interface IGeofencePayload {
	int getPriority();
}
