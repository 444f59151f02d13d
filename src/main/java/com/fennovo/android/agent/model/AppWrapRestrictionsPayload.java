/*
 * Stores one set of app-wrap restriction flags as a row of the app_wrap_restriction table, linked
 * to its profile header through the profile_id foreign key. The getters and setters fill and read
 * the row. getParcelable copies the flags into a new AppWrapRestriction message, and oneMEquals
 * decides whether two rows describe the same restrictions. That comparison first tries the stored
 * plist text. Only when the plists differ, or this side's is null, does it compare the boolean
 * flags, the cellular int and the WiFi rule one by one.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennovo.android.appwrapper.lib.message.AppWrapRestriction;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

/**
 * ORMLite reads and writes the columns by the columnName strings below, not by the Java field
 * names, so changing one of those strings changes which database column the field maps to.
 */
@DatabaseTable(tableName = "app_wrap_restriction")
public class AppWrapRestrictionsPayload extends PayloadBase implements IOneMComparable {

    /**
     * Log tag for the messages that oneMEquals writes.
     */
    private static final String TAG = "AppWrapRestrictionsPayload";

    /**
     * With generatedId, the database assigns this value when the row is created, so a new object
     * keeps 0 until then.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    // app wrap profile header foreign key
    @DatabaseField(columnName = "profile_id", foreign = true, foreignAutoRefresh = true)
    private AppWrapProfilePayloadHeader appWrapPayloadHeader;


    // Restriction data
    @DatabaseField(columnName = "AllowClipboard")
    private boolean isAllowClipboard;

    /**
     * The column names use AllowX spelling while the fields use isAllowX; only the column strings
     * reach the database.
     */
    @DatabaseField(columnName="AllowScreenCapture")
    private boolean isAllowScreenCapture;

    @DatabaseField(columnName = "AllowBluetoothDataTransfer")
    private boolean isAllowBluetoothDataTransfer;

    @DatabaseField(columnName = "AllowDataBackup")
    private boolean isAllowDataBackup;

    @DatabaseField(columnName="AllowCamera")
    private boolean isAllowCamera;

    @DatabaseField(columnName = "AllowComposingEmail")
    private boolean isAllowComposingEmail;

    /**
     * Held as an int rather than a boolean; oneMEquals compares it by exact value and
     * getParcelable passes it through unchanged.
     */
    @DatabaseField(columnName = "AllowCellularData")
    private int isAllowCellularData;

    /**
     * The column string differs in casing from the field name; the stored column is the one
     * spelled here.
     */
    @DatabaseField(columnName = "AllowLocationandServices")
    private boolean isAllowLocationService;

    @DatabaseField(columnName = "AllowOfflineAccess")
    private boolean isAllowOfflineAccess;

    /**
     * Compared as the last boolean in oneMEquals, just before the WiFi rule.
     */
    @DatabaseField(columnName = "AllowAccessWhenCompromised")
    private boolean isAllowAccessWhenCompromised;

    /**
     * Starts as null. When both sides are null, oneMEquals checks every flag.
     */
    @DatabaseField(columnName = "RestrictionPlist")
    private String restrictionPlist = null;

    /**
     * Starts at 0. oneMEquals compares it by exact value, and with 2 it also compares
     * allowedWiFiNetwork.
     */
    @DatabaseField(columnName = "AllowWifi")
    private int allowWiFiFlag = 0;
    
    /**
     * oneMEquals reads this only when the other object's allowWiFiFlag is 2; with any other flag
     * value the network text is ignored.
     */
    @DatabaseField(columnName = "AllowedWifiNetwork")
    private String allowedWiFiNetwork;

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the isAllowClipboard
     */
    public boolean isAllowClipboard() {
        return isAllowClipboard;
    }

    /**
     * @param isAllowClipboard the isAllowClipboard to set
     */
    public void setAllowClipboard(boolean isAllowClipboard) {
        this.isAllowClipboard = isAllowClipboard;
    }

    /**
     * @return the isAllowScreenCapture
     */
    public boolean isAllowScreenCapture() {
        return isAllowScreenCapture;
    }

    /**
     * @param isAllowScreenCapture the isAllowScreenCapture to set
     */
    public void setAllowScreenCapture(boolean isAllowScreenCapture) {
        this.isAllowScreenCapture = isAllowScreenCapture;
    }

    /**
     * @return the isAllowBluetoothDataTransfer
     */
    public boolean isAllowBluetoothDataTransfer() {
        return isAllowBluetoothDataTransfer;
    }

    /**
     * @param isAllowBluetoothDataTransfer the isAllowBluetoothDataTransfer to set
     */
    public void setAllowBluetoothDataTransfer(boolean isAllowBluetoothDataTransfer) {
        this.isAllowBluetoothDataTransfer = isAllowBluetoothDataTransfer;
    }

    /**
     * @return the isAllowCamera
     */
    public boolean isAllowCamera() {
        return isAllowCamera;
    }

    /**
     * @param isAllowCamera the isAllowCamera to set
     */
    public void setAllowCamera(boolean isAllowCamera) {
        this.isAllowCamera = isAllowCamera;
    }

    /**
     * @return the isAllowComposingEmail
     */
    public boolean isAllowComposingEmail() {
        return isAllowComposingEmail;
    }

    /**
     * @param isAllowComposingEmail the isAllowComposingEmail to set
     */
    public void setAllowComposingEmail(boolean isAllowComposingEmail) {
        this.isAllowComposingEmail = isAllowComposingEmail;
    }

    /**
     * @return the allowedWiFiNetwork
     */
    public String getAllowedWiFiNetwork() {
        return allowedWiFiNetwork;
    }

    /**
     * @param allowedWiFiNetwork the allowedWiFiNetwork to set
     */
    public void setAllowedWiFiNetwork(String allowedWiFiNetwork) {
        this.allowedWiFiNetwork = allowedWiFiNetwork;
    }

    /**
     * @return the isAllowDataBackup
     */
    public boolean isAllowDataBackup() {
        return isAllowDataBackup;
    }

    /**
     * @param isAllowDataBackup the isAllowDataBackup to set
     */
    public void setAllowDataBackup(boolean isAllowDataBackup) {
        this.isAllowDataBackup = isAllowDataBackup;
    }

    /**
     * @return the isAllowCellularData
     */
    public int getIsAllowCellularData() {
        return isAllowCellularData;
    }

    /**
     * @param isAllowCellularData the isAllowCellularData to set
     */
    public void setIsAllowCellularData(int isAllowCellularData) {
        this.isAllowCellularData = isAllowCellularData;
    }

    /**
     * @return the isAllowLocationService
     */
    public boolean isAllowLocationService() {
        return isAllowLocationService;
    }

    /**
     * @param isAllowLocationService the isAllowLocationService to set
     */
    public void setAllowLocationService(boolean isAllowLocationService) {
        this.isAllowLocationService = isAllowLocationService;
    }

    /**
     * @return the isAllowOfflineAccess
     */
    public boolean isAllowOfflineAccess() {
        return isAllowOfflineAccess;
    }

    /**
     * @param isAllowOfflineAccess the isAllowOfflineAccess to set
     */
    public void setAllowOfflineAccess(boolean isAllowOfflineAccess) {
        this.isAllowOfflineAccess = isAllowOfflineAccess;
    }

    /**
     * @return the restrictionPlist
     */
    public String getRestrictionPlist() {
        return restrictionPlist;
    }

    /**
     * @param restrictionPlist the restrictionPlist to set
     */
    public void setRestrictionPlist(String restrictionPlist) {
        this.restrictionPlist = restrictionPlist;
    }

    /**
     * @return the appWrapPayloadHeader
     */
    public AppWrapProfilePayloadHeader getAppWrapPayloadHeader() {
        return appWrapPayloadHeader;
    }

    /**
     * @param appWrapPayloadHeader the appWrapPayloadHeader to set
     */
    public void setAppWrapPayloadHeader(AppWrapProfilePayloadHeader appWrapPayloadHeader) {
        this.appWrapPayloadHeader = appWrapPayloadHeader;
    }

    /**
     * @return the allowWiFiFlag
     */
    public int getAllowWiFiFlag() {
        return allowWiFiFlag;
    }

    /**
     * @param allowWiFiFlag the allowWiFiFlag to set
     */
    public void setAllowWiFiFlag(int allowWiFiFlag) {
        this.allowWiFiFlag = allowWiFiFlag;
    }

    /**
     * @return the isAllowAccessWhenCompromised
     */
    public boolean isAllowAccessWhenCompromised() {
        return isAllowAccessWhenCompromised;
    }

    /**
     * @param isAllowAccessWhenCompromised the isAllowAccessWhenCompromised to set
     */
    public void setAllowAccessWhenCompromised(boolean isAllowAccessWhenCompromised) {
        this.isAllowAccessWhenCompromised = isAllowAccessWhenCompromised;
    }

    @Override
    public String toString() {
        // Leaves out id, restrictionPlist and the profile header, so none of them appear in logged
        // output.
        return "RestrictionsPayload [" +
                "\n \t isAllowClipboard=" + isAllowClipboard +
                "\n \t isAllowScreenCapture=" + isAllowScreenCapture +
                "\n \t isAllowBluetoothDataTransfer=" + isAllowBluetoothDataTransfer +
                "\n \t isAllowDataBackup=" + isAllowDataBackup +
                "\n \t isAllowCamera=" + isAllowCamera +
                "\n \t isAllowComposingEmail=" + isAllowComposingEmail +
                "\n \t isAllowCellularData=" + isAllowCellularData +
                "\n \t isAllowLocationService=" + isAllowLocationService +
                "\n \t allowWiFiFlag=" + allowWiFiFlag +
                "\n \t allowedWiFiNetwork=" + allowedWiFiNetwork +
                "\n \t isAllowOfflineAccess=" + isAllowOfflineAccess +
                "\n \t isAllowAccessWhenCompromised=" + isAllowAccessWhenCompromised;
    }


    /**
     * Builds a new message object on each call from this object's current field values;
     * restrictionPlist, id and the header are not carried over.
     */
    public AppWrapRestriction getParcelable() {
        AppWrapRestriction appWrapRestriction = new AppWrapRestriction();
        appWrapRestriction.setAllowClipboard(isAllowClipboard);
        appWrapRestriction.setAllowScreenCapture(isAllowScreenCapture);
        appWrapRestriction.setAllowBluetoothDataTransfer(isAllowBluetoothDataTransfer);
        appWrapRestriction.setAllowDataBackup(isAllowDataBackup);
        appWrapRestriction.setAllowCamera(isAllowCamera);
        appWrapRestriction.setAllowComposingEmail(isAllowComposingEmail);
        appWrapRestriction.setAllowedWiFiNetwork(allowedWiFiNetwork);
        appWrapRestriction.setAllowWiFiFlag(allowWiFiFlag);
        appWrapRestriction.setAllowOfflineAccess(isAllowOfflineAccess);
        appWrapRestriction.setIsAllowCellularData(isAllowCellularData);
        appWrapRestriction.setAllowLocationService(isAllowLocationService);
        appWrapRestriction.setAllowAccessWhenCompromised(isAllowAccessWhenCompromised);
        return appWrapRestriction;
    }

    @Override
    public boolean oneMEquals(IOneMComparable other) {
        // Starts false, so a null argument or an object of another class returns false without any
        // field being read.
        boolean isEqual = false;
        // Compares exact runtime classes, so a subclass instance never matches, unlike an
        // instanceof test.
        if (other != null && other.getClass().equals(this.getClass())) {
            // Assumes a match from here on; each branch below can only clear it.
            isEqual = true;
            AppWrapRestrictionsPayload otherAppWrapRestriction = (AppWrapRestrictionsPayload) other;
            boolean isPlistsEqual = false;
            try {
                // StringUtils.equals counts two nulls as equal, so a missing plist is not taken as
                // a match and the flags are checked instead.
                isPlistsEqual = restrictionPlist != null && StringUtils.equals(restrictionPlist, otherAppWrapRestriction.getRestrictionPlist());
            } catch (Exception e) {
                // Any exception while comparing the plists makes the result false, so the two
                // objects are treated as different.
                AppLogger.error(TAG, "Decryption failed for App Wrap Restrictions");
                return false;
            }

            // When the plists match, every flag check is skipped, so two rows with the same
            // non-null plist compare equal even if, say, isAllowCamera differs.
            if (isPlistsEqual) {
                AppLogger.debug(TAG, "App Wrap Restriction plists are equal so ignoring the next object equality checks...");
            } else if (otherAppWrapRestriction.isAllowCamera() != this.isAllowCamera) {
                // The else-if chain stops at the first mismatching field, so only one branch ever
                // sets isEqual to false.
                isEqual = false;
            } else if (otherAppWrapRestriction.isAllowBluetoothDataTransfer() != this.isAllowBluetoothDataTransfer) {
                isEqual = false;
            } else if (otherAppWrapRestriction.isAllowScreenCapture() != this.isAllowScreenCapture) {
                isEqual = false;
            } else if (otherAppWrapRestriction.isAllowClipboard() != this.isAllowClipboard) {
                isEqual = false;
            } else if (otherAppWrapRestriction.isAllowDataBackup() != this.isAllowDataBackup) {
                isEqual = false;
            } else if (otherAppWrapRestriction.isAllowComposingEmail() != this.isAllowComposingEmail) {
                isEqual = false;
            } else if (otherAppWrapRestriction.getIsAllowCellularData() != this.isAllowCellularData) {
                // Compared as int values, so 1 and 2 count as different even though both are
                // non-zero.
                isEqual = false;
            } else if (otherAppWrapRestriction.isAllowLocationService() != this.isAllowLocationService) {
                isEqual = false;

            }else if (otherAppWrapRestriction.isAllowOfflineAccess() != this.isAllowOfflineAccess) {
                isEqual = false;
            } else if (otherAppWrapRestriction.isAllowAccessWhenCompromised() != this.isAllowAccessWhenCompromised) {
                isEqual = false;
            } else if(otherAppWrapRestriction.getAllowWiFiFlag() == 2 ) {
                if(this.allowWiFiFlag == 2) {
                    // StringUtils.equals is null-safe, so two null networks match, while null
                    // against "corp" does not.
                    if(!StringUtils.equals(this.allowedWiFiNetwork, otherAppWrapRestriction.getAllowedWiFiNetwork())) {
                        isEqual = false;
                    }
                } else {
                    isEqual = false;
                }

            } else if(otherAppWrapRestriction.getAllowWiFiFlag() != this.allowWiFiFlag) {
                // Reached only when the other flag is not 2; for example this=2 and other=0 is
                // unequal, while 0 and 0 is equal without looking at the networks.
                isEqual = false;
            }
        }

        // True only for a same-class object that passed the plist shortcut or every field check.
        return isEqual;
    }
}
