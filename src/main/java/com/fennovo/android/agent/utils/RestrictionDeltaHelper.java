/*
 * Picks the restrictions payload a profile should enforce and computes the change set between two
 * payloads. resolvePayload gathers up to three candidate fences: the one matching the connected
 * Wi-Fi, the highest-priority time-based fence active today, and the highest-priority address
 * fence that contains the last stored location. It sorts them with PriorityComparator and loads
 * the winner's restrictions from the database. When no fence applies, getRestrictionsPayload
 * supplies the profile's outside-fence payload or the default one, and the chosen payload's fence
 * UUID is written to AgentPreferences. computeDelta hands two resolved payloads to
 * RestrictionsPayload's comparison to build the map of restriction actions.
 */
package com.fennovo.android.agent.utils;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.GeoLocationFence;
import com.fennovo.android.agent.model.IGeofencePayload;
import com.fennovo.android.agent.model.PriorityComparator;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.model.RestrictionsPayload;
import com.fennovo.android.agent.plistparser.ProfilePayloadParser;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Singleton reached through getInstance; the constructor is private.
 */
public final class RestrictionDeltaHelper {
	public static final String TAG = "RestrictionDeltaHelper";
	/**
	 * Shared instance, built on the first getInstance call.
	 */
	private static RestrictionDeltaHelper instance;
	public DatabaseManager database;
	/**
	 * Fence chosen by the last resolvePayload call that found any fence; it is left unchanged when
	 * no fence applies.
	 */
	private GeoLocationFence currentFence = null;
	/**
	 * Field initializers run before the constructor body, so context is already set when the
	 * constructor passes it to DatabaseManager.
	 */
	private Application application = MainApplication.getAppInstance();
	public Context context = application.getApplicationContext();
	/**
	 * Built once with RestrictionsPayload(true); the same object is returned whenever nothing
	 * better is found.
	 */
	private RestrictionsPayload defaultPayload;

	private RestrictionDeltaHelper() {
		database = DatabaseManager.getInstance(context);
		defaultPayload = new RestrictionsPayload(true);
	}

	public static RestrictionDeltaHelper getInstance() {
		// Creation runs under a lock on the class, so concurrent first calls build only one
		// instance.
		synchronized (RestrictionDeltaHelper.class) {
			if (instance == null) {
				instance = new RestrictionDeltaHelper();
			}
		}

		return instance;
	}
	
	/**
	 * Returns the current restriction payload. If no payload can be found then
	 * the default payload is returned
	 * 
	 * @param aPayloadHeader
	 * @return RestrictionsPayload
	 */
	public final RestrictionsPayload getRestrictionsPayload(
			ProfilePayloadHeader aPayloadHeader) {
		// Starting from defaultPayload means a null header, or a header with no match, returns the
		// default.
		RestrictionsPayload payload = defaultPayload;

		if (aPayloadHeader != null) {
			// A header with an id of zero or below is read from its own payload list instead of
			// the database; the first payload whose geofence UUID is null or empty is taken as the
			// outside-fence payload.
			if (aPayloadHeader.getId() <= 0) {
				List<RestrictionsPayload> lPayloadList = aPayloadHeader
						.getRestrictionsPayloads();
				if (lPayloadList != null && lPayloadList.size() > 0) {
					for (RestrictionsPayload lRestrictionsPayload : lPayloadList) {
						if (StringUtils.isEmpty(lRestrictionsPayload.getGeofenceUUID())) {
							payload = lRestrictionsPayload;
							AppLogger.info(
									TAG,
									"Found outside fence for profile ["
											+ aPayloadHeader.getDisplayName() + "]");
							break;
						}
					}
				}
			} else {
				// For a stored header with fences, the database default for its id is used; if
				// that lookup gives null, the payload stays the default.
				if (hasGeofences(aPayloadHeader)) {
					RestrictionsPayload restrictionsPayload = database
							.getDefaultRestrictions(aPayloadHeader.getId());
					if (restrictionsPayload != null) {
						payload = restrictionsPayload;
						AppLogger.info(
								TAG,
								"Found outside fence for profile ["
										+ aPayloadHeader.getDisplayName()
										+ "]");
					}
				} else {
					List<RestrictionsPayload> midmPayloads = aPayloadHeader
							.getmRestrictions();
					// Without fences, element 0 of getmRestrictions wins; with three payloads,
					// only the first is used.
					if (midmPayloads != null && midmPayloads.size() > 0) {
						AppLogger
								.info(TAG,
										"Active profile payload header has restriction payload. Total payload count ["
												+ midmPayloads.size() + "]");
						payload = midmPayloads.get(0);
					} else {
						AppLogger
								.info(TAG,
										"Active profile payload header has no restriction payload");
						payload = defaultPayload;
					}
				}	
			}
		}
		return payload;
	}

	/**
	 * Checks whether fences are present for the profile
	 * 
	 * @param aPayloadHeader
	 * @return boolean
	 */
	private static boolean hasGeofences(ProfilePayloadHeader aPayloadHeader) {
		boolean hasFences = false;
		// Mirrors the id split in getRestrictionsPayload: an id of zero or below checks
		// getGeoLocationFence, otherwise getmGeoLocationFences is checked.
		if (aPayloadHeader == null)
			return hasFences;
		if (aPayloadHeader.getId() <= 0) {
			List<?> geofencePayloadList = aPayloadHeader
					.getGeoLocationFence();
			if (geofencePayloadList != null && geofencePayloadList.size() > 0) {
				hasFences = true;
			}
		} else {
			List<GeoLocationFence> fenceList = aPayloadHeader.getmGeoLocationFences();
			if (fenceList != null && fenceList.size() > 0) {
				hasFences = true;
			}
		}
		return hasFences;
	}

	/**
	 * Resolves the fence to apply. It collects the WiFi, time based and
	 * proximity fences applicable to the profile and then resolves the fence
	 * to be applied by comparing priority
	 * 
	 * @param aPayloadHeader
	 * @return the restrictions payload of the resolved fence, or the
	 *         outside/default payload if no fence applies
	 */
	public final RestrictionsPayload resolvePayload(
			ProfilePayloadHeader aPayloadHeader) {
		RestrictionsPayload lRestrictionPayload = null;
		// A null header gives null here, whereas getRestrictionsPayload gives the default.
		if (aPayloadHeader == null)
			return lRestrictionPayload;
		// Holds at most one fence from each source, so between zero and three entries.
		ArrayList<IGeofencePayload> fenceList = new ArrayList<IGeofencePayload>();

		if (hasGeofences(aPayloadHeader)) {
			GeoLocationFence wifiFence = getWifiFence(aPayloadHeader);
			if (wifiFence != null) {
				fenceList.add(wifiFence);
				AppLogger.info(TAG, "Fence found for the current WiFi having UUID: " + wifiFence.getFenceUUID());
			} else {
				AppLogger.info(TAG, "No fence found for current WiFi");
			}
			GeoLocationFence timeBasedFence = getTimeBasedFence(aPayloadHeader);
			if (timeBasedFence != null) {
				fenceList.add(timeBasedFence);
				AppLogger
						.info(TAG,
								"TimeBased fence found for the profile to be applied with UUID: "
										+ timeBasedFence.getFenceUUID());
			} else {
				AppLogger.info(TAG, "No TimeBased fence found for the profile to be applied");
			}
			
			// Location comes from the coordinates stored in preferences, not from a live fix;
			// blank strings leave both values at 0.0, and non-numeric text makes
			// Double.parseDouble throw NumberFormatException.
			double currentLatitude = 0.0;
			double currentLongitude = 0.0;
			AgentPreferences prefs = new AgentPreferences(context);
			String lat = prefs.getLatitude();
			String lng = prefs.getLongitude();
			if (StringUtils.isNotEmpty(lat) && StringUtils.isNotEmpty(lng)) {
				currentLatitude = Double.parseDouble(lat);
				currentLongitude = Double.parseDouble(lng);
			}
			// Exactly zero in either coordinate counts as no location, so latitude 0.0 with
			// longitude 10.5 also skips the proximity check.
			if (currentLatitude != 0.0 && currentLongitude != 0.0) {
				GeoLocationFence proximityFence = getProximityFence(aPayloadHeader, (float) currentLatitude,
						(float) currentLongitude);
				if (proximityFence != null) {
					fenceList.add(proximityFence);
					AppLogger.info(TAG, "Added proximity fence to fence list having UUID: " + proximityFence.getFenceUUID());
				} else {
					AppLogger.info(TAG, "No applicable proximity fence found for the profile");						
				}
			} else {
				AppLogger.debug(TAG, "No current location of device present");
			}

			int numFencesFoundForProfile = fenceList.size();
			// No candidate at all: fall back to the header's outside or default payload and record
			// that payload's fence UUID.
			if (numFencesFoundForProfile <= 0) {
				AppLogger.info(TAG,
						"No fence found either for WiFi, Time or proximity to apply, Applying Outside/Default Restriction");
				lRestrictionPayload = getRestrictionsPayload(aPayloadHeader);
				new AgentPreferences(context).setApplyingfenceUuid(lRestrictionPayload.getGeofenceUUID());
			} else {
				AppLogger.info(TAG,
						"Applicable fences found, sorting them based on priority, list size: " + numFencesFoundForProfile);
				// Sorts fenceList in place; the winner is saved to the field and to preferences
				// before the restrictions lookup, so the stored UUID names the fence even if the
				// lookup below returns null.
				currentFence = (GeoLocationFence) selectHighestPriority(fenceList);
				new AgentPreferences(context).setApplyingfenceUuid(currentFence.getFenceUUID());
				AppLogger.debug(TAG,"UUID for the highest priority fence is: [" + currentFence.getFenceUUID() + "], getting restirction payload");
				RestrictionsPayload payload = database.getRestrictionsByFenceUuid(currentFence.getFenceUUID(), aPayloadHeader.getId());
				if (payload != null) {
					lRestrictionPayload = payload;
				} else {
					AppLogger.debug(TAG, "Restriction payload for the fence UUID ["
									+ currentFence.getFenceUUID()
									+ "] is null, returning the default restriction payload");
					// A fresh default object is built here rather than returning the shared
					// defaultPayload.
					lRestrictionPayload = new RestrictionsPayload(true);
				}
			}
		} else {
			AppLogger.debug(TAG, "Profile dose not contains any geofence, returning restriction payload");
			lRestrictionPayload = getRestrictionsPayload(aPayloadHeader);
			new AgentPreferences(context).setApplyingfenceUuid(lRestrictionPayload.getGeofenceUUID());
		}
		return lRestrictionPayload;
	}

	/**
	 * Filters the time based fences active for the current time and day and
	 * returns the highest priority one
	 * 
	 * @param aPayloadHeader
	 * @return the highest priority active time based fence, or null
	 */
	private GeoLocationFence getTimeBasedFence(
			ProfilePayloadHeader aPayloadHeader) {
		// The database first narrows the fences to those active at the current time; daily fences
		// are kept as they are, and the others only if today's name appears among their recurrence
		// days.
		ArrayList<IGeofencePayload> lFenceUUIDList = new ArrayList<IGeofencePayload>();
		long currentTime = CommonUtils.getCurrentTimeMillis();
		AppLogger.debug(TAG,"Profile saved in DB, getting fence for the current time");
		List<GeoLocationFence> fencelist = database.getActiveGeoFences(currentTime, aPayloadHeader.getId());
		AppLogger.debug(TAG,"geofences found from the database, list size: " + fencelist.size());				
		for (GeoLocationFence lGeoLocationFence : fencelist) {
			if (StringUtils.equals(ProfilePayloadParser.TagValue.GeofenceLocation.RECURRENCE.DAILY.getName(), lGeoLocationFence.getRecurrencePattern())) {
				lFenceUUIDList.add(lGeoLocationFence);
				AppLogger.info(TAG,"TimeBased fence found for the profile to be applied with UUID: "
								+ lGeoLocationFence.getFenceUUID());
			} else {
				String recurrenceDays = lGeoLocationFence.getRecurrenceDays();
				String[] dayArray = CommonUtils.splitByComma(recurrenceDays);
				String currentDay = CommonUtils.getCurrentDayName();
				for (String day : dayArray) {
					// Day names are compared ignoring case; if the split gives "Mon" and "Wed" and
					// the current day name is "wed", the fence is kept.
					if (day.equalsIgnoreCase(currentDay)) {
						lFenceUUIDList.add(lGeoLocationFence);
						AppLogger.info(TAG, "TimeBased fence found for the profile to be applied with UUID: "
										+ lGeoLocationFence.getFenceUUID());
					} else {
						AppLogger.info(TAG, "Current day is not in the recurrence list, so ignoring this fence: "
										+ lGeoLocationFence.getFenceUUID());
					}
				}
			}
		}
		AppLogger.debug(TAG, "size of TimeBased fence list to be compared: " + lFenceUUIDList.size());
		// This local shadows the currentFence field, so the field is not changed here.
		GeoLocationFence currentFence = null;
		if (lFenceUUIDList.size() > 0) {
			currentFence = (GeoLocationFence) selectHighestPriority(lFenceUUIDList);
		} 
		return currentFence;
	}

	/**
	 * First tries to match a fence based on the connected WiFi SSID and MAC If
	 * a match is found, the fence is returned If a match is not found, it
	 * tries to match a fence based on just the SSID (unless a MAC address is
	 * mandatory for that SSID) and the fence is returned If a match is still
	 * not found, null is returned
	 * 
	 * @return the matching fence, or null
	 */
	private GeoLocationFence getWifiFence(ProfilePayloadHeader aPayloadHeader) {
		// Tries an SSID plus BSSID match first, then an SSID-only match when no stored fence for
		// that SSID demands a MAC.
		GeoLocationFence fence = null;
		if (aPayloadHeader == null)
			return fence;
		if (!hasGeofences(aPayloadHeader)) {
			return fence;
		}
		boolean macMandatory = false;
		// Network info for TYPE_WIFI is looked up; if it is null or not connected, no fence is
		// returned.
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mWifi != null && mWifi.isConnected()) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String ssidName = wifiManager.getConnectionInfo().getSSID();
			// Android wraps a UTF-8 SSID in double quotes, so they are stripped before it is
			// compared with stored names.
			ssidName = ssidName.replace("\"", "");
			String macAddress = wifiManager.getConnectionInfo().getBSSID();
			AppLogger.info(TAG, "Connected to WiFi ssid [" + ssidName
					+ "], macaddress [" + macAddress + "]");

			// Check if mac is specified in DB, in which case we will not check
			// for SSTD only
			List<GeoLocationFence> lGeofencePayloadsList = DatabaseManager
					.getInstance(context).getGeoFencesForProfile(aPayloadHeader.getId());
			// macMandatory becomes true if any "Wi-Fi Based" fence with the same SSID has a
			// non-empty MAC; it blocks the SSID-only fallback below.
			if (lGeofencePayloadsList != null && lGeofencePayloadsList.size() > 0) {
				for (GeoLocationFence geofencePayload : lGeofencePayloadsList) {
					if (geofencePayload.getFenceType().equals("Wi-Fi Based")) {
						if (geofencePayload.getFenceSsid().equals(ssidName)) {
							if (StringUtils.isNotEmpty(geofencePayload.getFenceMacAddress())) {
								macMandatory = true;
							}
						}
					}
				}
			}
			// The exact match needs both SSID and BSSID; the BSSID is lowercased before the query.
			if (!StringUtils.isEmpty(ssidName)
					&& !StringUtils.isEmpty(macAddress)) {
				if (aPayloadHeader == null) {
					AppLogger.info(TAG, "aPayloadHeader is null");
				} else {
					List<GeoLocationFence> geofencesPayloadsList = database.getGeoFencesBySsidAndMac(aPayloadHeader.getId(),ssidName, StringUtils.lowerCase(macAddress));
					if (geofencesPayloadsList != null && geofencesPayloadsList.size() > 0) {
						// When several fences match, the first row returned is used.
						fence = geofencesPayloadsList.get(0);
						if (fence == null) {
							AppLogger.info(TAG, "No fence found for ssid [" + ssidName + "], macaddress [" + macAddress + "]");
						} else {
							AppLogger.info(TAG, "Returning fence having fence UUID [" + fence.getFenceUUID() + ", ssid [" + ssidName + "], macaddress [" + macAddress + "]");
						}
					} else {
						AppLogger.info(TAG, "No payloads found for ssid [" + ssidName	+ "], macaddress [" + macAddress + "]");
					}
				}
			}
			if (fence == null) {
				AppLogger.info(TAG, "No fence found for ssid [" + ssidName + "], macaddress [" + macAddress + "]");
				// A fence stored with SSID "Office" and a MAC, while the device joins "Office"
				// through another access point: the exact query finds nothing, macMandatory is
				// true, and null is returned instead of an SSID-only match.
				if (macMandatory) {
					AppLogger.info(TAG, "Mac Address is mandatory, so not getting fence for SSTD only");
					return fence;
				} else {
					AppLogger.info(TAG,	"Getting fence for SSTD only");
					if (StringUtils.isEmpty(ssidName)) {
						fence = null;
					} else {
						if (aPayloadHeader == null) {
							AppLogger.info(TAG, "aPayloadHeader is null");
							fence = null;
						} else {
							// SSID-only lookup, reached only when no stored fence for this SSID
							// carries a MAC.
							List<GeoLocationFence> geofencesPayloadsList = database.getGeoFencesBySsid(aPayloadHeader.getId(),ssidName);
							if (geofencesPayloadsList != null	&& geofencesPayloadsList.size() > 0) {
								fence = geofencesPayloadsList.get(0);
								if (fence == null) {
									AppLogger.info(TAG, "No fence found for ssid [" + ssidName	+ "]");
								} else {
									AppLogger.info(TAG, "Returning fence [" + fence.getFenceUUID() + ", ssid [" + ssidName + "]");
								}
							} else {
								AppLogger.info(TAG, "No payloads found for ssid [" + ssidName + "]");
							}
						}

					}
				}
			}
			if (fence == null) {
				AppLogger.info(TAG,	"No fence found for just ssid [" + ssidName + "]");
			}
		} else {
			AppLogger.debug(TAG, "Currently not connected to any wifi");
		}
		return fence;
	}

	/**
	 * Returns the highest priority payload from the list by sorting the list
	 * based on the priority and returning element 0 i.e. the one with the
	 * highest priority
	 * 
	 * @param aGeofencePayloadList
	 * @return highest priority payload
	 */
	private static IGeofencePayload selectHighestPriority(
			ArrayList<IGeofencePayload> aGeofencePayloadList) {
		// Sorts the caller's list in place, so its order changes; element 0 after sorting with
		// PriorityComparator is returned, and an empty list gives null.
		PriorityComparator priorityComparator = new PriorityComparator();
		Collections.sort(aGeofencePayloadList, priorityComparator);
		IGeofencePayload highestPriorityFence = null;
		int payloadListSize = aGeofencePayloadList.size();
		if (payloadListSize > 0) {
			highestPriorityFence = aGeofencePayloadList.get(0);
		} else {
			AppLogger.info(TAG, "Payload list is empty");
		}
		return highestPriorityFence;
	}

	/**
	 * Computes the delta that undoes the restrictions of a profile being removed: from the payload
	 * it applies now back to the default payload.
	 */
	public final HashMap<String, Object> computeDelta(ProfilePayloadHeader aRemovedHeader) {
		// The removed profile's current payload is the starting side, and the null target becomes
		// the default payload in the overload below; a null header also resolves to null and so to
		// the default.
		return computeDelta(resolvePayload(aRemovedHeader), null);
	}

	/**
	 * This function computes the difference between the current payload and the
	 * payload to be applied Returns a hashmap containing the restrictions as
	 * keys and the action to be performed (enable, disable, set) as value
	 * 
	 * @param aCurrentPayload
	 * @param aPayloadToApply
	 * @return hashmap containing the restriction delta
	 */
	public final HashMap<String, Object> computeDelta(
			RestrictionsPayload aCurrentPayload, RestrictionsPayload aPayloadToApply) {
		HashMap<String, Object> computedDiff = null;
		// Each null side is replaced by getRestrictionsPayload(null), which always returns
		// defaultPayload.
		if (aPayloadToApply == null) {
			AppLogger.info(TAG, "payload to be applied is null, falling back on suitable outside fence");
		}
		if (aCurrentPayload == null) {
			AppLogger.info(TAG,	"current payload is null, falling back on suitable outside fence");
		}
		if (aCurrentPayload == null) {
			aCurrentPayload = getRestrictionsPayload((ProfilePayloadHeader) null);
		}
		if (aPayloadToApply == null) {
			aPayloadToApply = getRestrictionsPayload((ProfilePayloadHeader)null);
		}
		// The comparison is called on the current payload with the target as its argument; the
		// result may be null or empty, and the log below handles both.
		computedDiff = aCurrentPayload.oneMEqualsRestrictions(aPayloadToApply);
		AppLogger.debug(TAG, "### Restriction Delta ### "
				+ ((computedDiff != null && computedDiff.size() > 0) ? computedDiff
						: "  EMPTY  "));
		return computedDiff;
	}
	
	/**
	 * Keeps the "Address Based" fences whose circle contains the given point, then returns the
	 * highest-priority one, or null if none.
	 */
	private GeoLocationFence getProximityFence(ProfilePayloadHeader aPayloadHeader, double latitude, double longitude) {
		List<GeoLocationFence> applicableFences = new ArrayList<GeoLocationFence>();
		GeoLocationFence fence = null;
		if (aPayloadHeader != null) {
			List<GeoLocationFence> lGeofencePayloadsList = database.getGeoFencesForProfile(aPayloadHeader.getId());
			List<GeoLocationFence> addressBasedFences = new ArrayList<GeoLocationFence>();
			for (GeoLocationFence geoFence : lGeofencePayloadsList) {
				if ("Address Based".equals(geoFence.getFenceType())) {
					addressBasedFences.add(geoFence);
				}
			}
			for (GeoLocationFence geoFence : addressBasedFences) {
				AppLogger.info(TAG, "fence: " + geoFence.getFenceName());
				// The origin must hold latitude and longitude separated by a comma; split with
				// limit 2 gives at most two parts.
				String[] originArr = geoFence.getFenceOrigin().split(",", 2);
				double lat = Double.parseDouble(originArr[0]);
				double log = Double.parseDouble(originArr[1]);
				// Location.distanceTo returns meters; the provider name does not affect the
				// distance.
				Location fenceLocation = new Location("");
				fenceLocation.setLatitude(lat);
				fenceLocation.setLongitude(log);
				Location currentLocation = new Location("");
				currentLocation.setLatitude(latitude);
				currentLocation.setLongitude(longitude);
				float distance = fenceLocation.distanceTo(currentLocation);
				AppLogger.info(TAG, "distance: " + distance);
				// A radius of "0.5" becomes 500 meters, so a fence 320 meters away is kept.
				float radius = Float.parseFloat(geoFence.getFenceRadius());
				//radius in KM so converting it to meter
				radius = radius * 1000;					
				AppLogger.info(TAG, "radius: " + radius);
				if (distance <= radius) {
					AppLogger.info(TAG, "Found applicable proximity fence having UUID: " + geoFence.getFenceUUID() + " -- " + geoFence.getFenceName());
					applicableFences.add(geoFence);
				}
			}
			AppLogger.debug(TAG, "size of AddressBased fence list to be compared: " + applicableFences.size());
			fence = null;
			if (applicableFences.size() > 0) {
				// The double cast lets the shared helper take the list; it sorts applicableFences
				// in place.
				fence = (GeoLocationFence) selectHighestPriority((ArrayList<IGeofencePayload>)(List<?>)applicableFences);
			}
		} else {
			AppLogger.info(TAG, "No active profile found");
		}
		return fence;
	}
}
