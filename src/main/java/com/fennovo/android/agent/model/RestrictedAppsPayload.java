/*
 * Maps one restricted app entry onto the ORMLite table "restricted_apps", each row linked to a
 * profile header through the foreign column "profile_id". Besides plain accessors it provides
 * oneMEquals, which decides whether two entries match by first comparing the stored plist text and
 * only then the individual app fields. Because the foreign field auto-refreshes, loading a row
 * through ORMLite also loads its header.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

@DatabaseTable(tableName = "restricted_apps")
public class RestrictedAppsPayload extends PayloadBase implements IOneMComparable {

    /**
     * Tag under which oneMEquals logs its debug and error messages.
     */
    private static final String TAG = "RestrictedAppsPayload";

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * Only the header's id is stored in "profile_id"; foreignAutoRefresh makes ORMLite issue an
     * extra query to fill the rest of the header whenever this row is read.
     */
    @DatabaseField(foreign = true, columnName = "profile_id", foreignAutoRefresh = true)
    private ProfilePayloadHeader payloadHeader;

    @DatabaseField(columnName = "AppName")
    private String appName;

    @DatabaseField(columnName = "AppIdentifier")
    private String appIdentifier;

    @DatabaseField(columnName = "AppCategory")
    private String appCategory;

    /**
     * The column default "0" applies to the table definition, while the Java field starts as null;
     * oneMEquals compares the Java values, so an entry holding null and one holding "0" differ
     * here.
     */
    @DatabaseField(columnName = "GeoFenceUUID", defaultValue = "0")
    private String geofenceUUID = null;

    /**
     * Raw plist text for the entry; when both sides hold the same non-null value it alone decides
     * equality in oneMEquals.
     */
    @DatabaseField(columnName = "RestrictedAppsPlist")
    private String restrictedAppPlist = null;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }

    public void setAppIdentifier(String appIdentifier) {
        this.appIdentifier = appIdentifier;
    }

    public String getAppCategory() {
        return appCategory;
    }

    public void setAppCategory(String appCategory) {
        this.appCategory = appCategory;
    }

    public String getGeofenceUUID() {
        return geofenceUUID;
    }

    public void setGeofenceUUID(String geofenceUUID) {
        this.geofenceUUID = geofenceUUID;
    }

    public String getRestrictedAppPlist() {
        return restrictedAppPlist;
    }

    public void setRestrictedAppPlist(String restrictedAppPlist) {
        this.restrictedAppPlist = restrictedAppPlist;
    }

    /**
     * May return a header whose fields are filled only if the row was loaded through ORMLite; a
     * payload built in code has whatever was passed to setPayloadHeader, or null.
     */
    public ProfilePayloadHeader getPayloadHeader() {
        return payloadHeader;
    }

    public void setPayloadHeader(ProfilePayloadHeader payloadHeader) {
        this.payloadHeader = payloadHeader;
    }

    /**
     * Returns false for null or for any object whose runtime class differs, subclasses included.
     * If the plists match and are not null, the result is true without looking further. Otherwise appName,
     * appIdentifier, appCategory and geofenceUUID must all match. The id and the profile header
     * are never compared.
     */
    @Override
    public boolean oneMEquals(IOneMComparable comparable) {
        boolean equals = false;

        if (comparable != null && comparable.getClass().equals(this.getClass())) {
            RestrictedAppsPayload restrictedAppsPayload = (RestrictedAppsPayload) comparable;

            boolean isRestrictedAppPlistEquals;
            // Any exception during the plist comparison is logged and ends the whole comparison
            // with false, without falling back to the field checks.
            try {
                isRestrictedAppPlistEquals = StringUtils.equals(
                        restrictedAppPlist, restrictedAppsPayload.getRestrictedAppPlist());
            } catch (Exception exception) {
                AppLogger.error(TAG, "Decryption failed for Restricted Apps");
                return false;
            }

            // StringUtils.equals counts two nulls as equal. Two rows that both lack a plist
            // therefore go on to the field checks instead of this branch.
            if (isRestrictedAppPlistEquals && restrictedAppPlist != null) {
                AppLogger.debug(TAG, " Restricted Apps plists are equal so ignoring the next object equality checks...");
                equals = true;
            } else if (!StringUtils.equals(appName, restrictedAppsPayload.getAppName())) {
                equals = false;
            } else if (!StringUtils.equals(appIdentifier, restrictedAppsPayload.getAppIdentifier())) {
                equals = false;
            } else if (!StringUtils.equals(appCategory, restrictedAppsPayload.getAppCategory())) {
                equals = false;
            } else if (!StringUtils.equals(geofenceUUID, restrictedAppsPayload.getGeofenceUUID())) {
                equals = false;
            } else {
                // Reached only when all four fields match, with null equal only to null.
                equals = true;
            }
        }
        return equals;
    }
}
