/*
 * Parcelable value object that holds passcode policy settings. It has boolean flags for simple and
 * forced PINs, an alphanumeric requirement, and storage and SD encryption, plus integer limits for
 * grace period, PIN age in days, complex characters, length, history, failed attempts and
 * inactivity. Instances are filled by the full constructor, by the setters, or by the Parcel
 * constructor that CREATOR calls. writeToParcel and readFromParcel must keep one identical field
 * order, because a Parcel stores bare values without names.
 */
package com.fennovo.communicator.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class represents a passcode and its parameters
 *
 */
public class Passcode implements Parcelable {
    /**
     * String values that label a passcode as mandatory or optional; nothing in this class compares
     * against them.
     */
    public static final String PASSCODE_MANDATORY ="required";
    public static final String PASSCODE_OPTIONAL ="optional";
    
    /**
     * With the no-arg constructor, all twelve fields keep Java defaults: false for the booleans
     * and 0 for the ints.
     */
    private boolean isAllowSimple;
    private boolean isForcePin;
    private int maxGracePeriod;
    private int maxPINAgeInDays;
    private int minComplexChars;
    private int minLength;
    private int pinHistory;
    private int maxFailedAttempt;
    private int maxInactivity;
    private boolean isRequireAlphaNumeric;
    private boolean isStorageEncryption;
    private boolean isSDStorageEncryption;
    
    public Passcode() {
        
    }
    
    /**
     * Arguments are positional: two booleans, seven ints in a row, then three booleans, so
     * swapping two of the ints compiles without notice; gracePeriod is stored in maxGracePeriod
     * and pinAgeInDays in maxPINAgeInDays.
     */
    public Passcode(boolean allowSimple, boolean forcePin, int gracePeriod, 
            int pinAgeInDays, int minComplexChars, int minLength, 
            int pinHistory, int maxFailedAttempt, int maxInactivity, 
            boolean requireAlphaNumeric, boolean storageEncryption, 
            boolean sdStorageEncryption) {
        
        this.isAllowSimple = allowSimple;
        this.isForcePin = forcePin;
        this.maxGracePeriod = gracePeriod;
        this.maxPINAgeInDays = pinAgeInDays;
        this.minComplexChars = minComplexChars;
        this.minLength = minLength;
        this.pinHistory = pinHistory;
        this.maxFailedAttempt = maxFailedAttempt;
        this.maxInactivity = maxInactivity;
        this.isRequireAlphaNumeric = requireAlphaNumeric;
        this.isStorageEncryption = storageEncryption;
        this.isSDStorageEncryption = sdStorageEncryption;
    }
    
    /**
     * Used by CREATOR; it reads the fields in the order writeToParcel wrote them.
     */
    public Passcode(Parcel parcel) {
        readFromParcel(parcel);
    }
    
    public boolean isAllowSimple() {
        return isAllowSimple;
    }

    public void setAllowSimple(boolean isAllowSimple) {
        this.isAllowSimple = isAllowSimple;
    }

    public boolean isForcePin() {
        return isForcePin;
    }

    public void setForcePin(boolean isForcePin) {
        this.isForcePin = isForcePin;
    }

    public int getMaxGracePeriod() {
        return maxGracePeriod;
    }

    public void setMaxGracePeriod(int maxGracePeriod) {
        this.maxGracePeriod = maxGracePeriod;
    }

    public int getMaxPINAgeInDays() {
        return maxPINAgeInDays;
    }

    public void setMaxPINAgeInDays(int maxPINAgeInDays) {
        this.maxPINAgeInDays = maxPINAgeInDays;
    }

    public int getMinComplexChars() {
        return minComplexChars;
    }

    public void setMinComplexChars(int minComplexChars) {
        this.minComplexChars = minComplexChars;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getPinHistory() {
        return pinHistory;
    }

    public void setPinHistory(int pinHistory) {
        this.pinHistory = pinHistory;
    }

    public int getMaxFailedAttempt() {
        return maxFailedAttempt;
    }

    public void setMaxFailedAttempt(int maxFailedAttempt) {
        this.maxFailedAttempt = maxFailedAttempt;
    }

    public int getMaxInactivity() {
        return maxInactivity;
    }

    public void setMaxInactivity(int maxInactivity) {
        this.maxInactivity = maxInactivity;
    }

    public boolean isRequireAlphaNumeric() {
        return isRequireAlphaNumeric;
    }

    public void setRequireAlphaNumeric(boolean isRequireAlphaNumeric) {
        this.isRequireAlphaNumeric = isRequireAlphaNumeric;
    }

    public boolean isStorageEncryption() {
        return isStorageEncryption;
    }

    public void setStorageEncryption(boolean isStorageEncryption) {
        this.isStorageEncryption = isStorageEncryption;
    }

    public boolean isSDStorageEncryption() {
        return isSDStorageEncryption;
    }

    public void setSDStorageEncryption(boolean isSDStorageEncryption) {
        this.isSDStorageEncryption = isSDStorageEncryption;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is twelve ints, with each boolean written as 1 or 0; e.g. allowSimple true,
        // forcePin false and grace period 5 write 1, 0, 5 and then the nine remaining values.
        dest.writeInt(this.isAllowSimple ? 1 : 0);    
        dest.writeInt(this.isForcePin ? 1 : 0);
        dest.writeInt(this.maxGracePeriod);
        dest.writeInt(this.maxPINAgeInDays);
        dest.writeInt(this.minComplexChars);
        dest.writeInt(this.minLength);
        dest.writeInt(this.pinHistory);
        dest.writeInt(this.maxFailedAttempt);
        dest.writeInt(this.maxInactivity);
        // The three trailing booleans follow the seven ints; moving any write here without the
        // same change in readFromParcel shifts every later value into the wrong field.
        dest.writeInt(this.isRequireAlphaNumeric ? 1 : 0);
        dest.writeInt(this.isStorageEncryption ? 1: 0);
        dest.writeInt(this.isSDStorageEncryption ? 1 : 0); 
    }
    
    private void readFromParcel(Parcel in) {
        // Only an exact 1 becomes true; 0 or any other int gives false.
        this.isAllowSimple = in.readInt() == 1 ? true : false;
        this.isForcePin = in.readInt() == 1 ? true : false;
        this.maxGracePeriod = in.readInt();
        this.maxPINAgeInDays = in.readInt();
        this.minComplexChars = in.readInt();
        this.minLength = in.readInt();
        this.pinHistory = in.readInt();
        this.maxFailedAttempt = in.readInt();
        this.maxInactivity = in.readInt();
        this.isRequireAlphaNumeric = in.readInt() == 1 ? true : false;
        this.isStorageEncryption = in.readInt() == 1 ? true : false;
        this.isSDStorageEncryption = in.readInt() == 1 ? true : false;
    }
    
    /**
     * Framework entry point for unparcelling: createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<Passcode> CREATOR
    = new Parcelable.Creator<Passcode>() {
        public Passcode createFromParcel(Parcel in) {
            return new Passcode(in);
        }

        public Passcode[] newArray(int size) {
            return new Passcode[size];
        }
    };
    
    /**
     * Single-line dump of every policy field in declaration order, for logging.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        
        sb.append("Passcode [");
        sb.append(" isAllowSimple=" + this.isAllowSimple +", ");
        sb.append("isForcePin=" + this.isForcePin +", ");
        sb.append("maxGracePeriod=" + this.maxGracePeriod +", ");
        sb.append("maxPINAgeInDays=" + this.maxPINAgeInDays +", ");
        sb.append("minComplexChars=" + this.minComplexChars +", ");
        sb.append("minLength=" + this.minLength +", ");
        sb.append("pinHistory=" + this.pinHistory +", ");
        sb.append("maxFailedAttempt=" + this.maxFailedAttempt +", ");
        sb.append("maxInactivity=" + this.maxInactivity +", ");
        sb.append("isRequireAlphaNumeric=" + this.isRequireAlphaNumeric +", ");
        sb.append("isStorageEncryption=" + this.isStorageEncryption +", ");
        sb.append("isSDStorageEncryption=" + this.isSDStorageEncryption +"]");
        
        return sb.toString();
    }
}
