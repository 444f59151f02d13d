/*
 * Holds a passcode policy as plain fields that can cross process boundaries through Android's
 * Parcel, and decides whether an incoming policy differs from this one in the ways it checks.
 * writeToParcel and the Parcel constructor (through readFromParcel and CREATOR) must stay in step,
 * writing and reading the same fields in the same order. AppWrapperEquals compares only the
 * authentication type, the passcode type and a few length and age rules, and leaves the other
 * fields out of the comparison.
 */
package com.fennovo.android.appwrapper.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennovo.android.appwrapper.lib.model.AppWrapperComparable;
import com.fennovo.android.appwrapper.lib.utils.Constant;

public class AppWrapPasscode implements Parcelable, AppWrapperComparable{
	private String authenticationType;
	private String passcodeType;
	private int minLength;
	private int maxPINAgeInDays;
	private int minNonLetters;
	private int pinHistory;
	private int maxInactivity;
	private int maxFailedAttempt;
	private int maxGracePeriod;
	private boolean isAllowSimple;
	private long updatedAt;

	public String getAuthenticationType() {
		return authenticationType;
	}
	public void setAuthenticationType(String authenticationType) {
		this.authenticationType = authenticationType;
	}
	public String getPasscodeType() {
		return passcodeType;
	}
	public void setPasscodeType(String passcodeType) {
		this.passcodeType = passcodeType;
	}
	public int getMinNonLetters() {
		return minNonLetters;
	}
	public void setMinNonLetters(int minNonLetters) {
		this.minNonLetters = minNonLetters;
	}

	public boolean isAllowSimple() {
		return isAllowSimple;
	}
	public void setAllowSimple(boolean isAllowSimple) {
		this.isAllowSimple = isAllowSimple;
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
	public long getUpdatedAt() {
		return updatedAt;
	}
	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the two strings first, then six ints, then the timestamp as a long. readFromParcel
	 * reads in exactly this order, so adding, removing or moving a field here needs the same
	 * change at the same place there, or every later field is read from the wrong slot.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(authenticationType);
		dest.writeString(passcodeType);
		dest.writeInt(minLength);
		dest.writeInt(maxPINAgeInDays);
		dest.writeInt(minNonLetters);
		dest.writeInt(pinHistory);
		dest.writeInt(maxInactivity);
		dest.writeInt(maxFailedAttempt);
		dest.writeLong(updatedAt);
	}

	public AppWrapPasscode() {

	}

	/**
	 * Used by CREATOR to rebuild an instance from a Parcel that writeToParcel filled.
	 */
	public AppWrapPasscode(Parcel in) {
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in) {
		authenticationType = in.readString();
		passcodeType = in.readString();
		minLength= in.readInt();
		maxPINAgeInDays = in.readInt();
		minNonLetters = in.readInt();
		pinHistory = in.readInt();
		maxInactivity = in.readInt();
		maxFailedAttempt = in.readInt();
		updatedAt = in.readLong();
	}

	/**
	 * Lets Android rebuild instances from a Parcel; newArray only allocates, so every slot starts
	 * as null.
	 */
	public static final Parcelable.Creator<AppWrapPasscode> CREATOR
	= new Parcelable.Creator<AppWrapPasscode>() {
		public AppWrapPasscode createFromParcel(Parcel in) {
			return new AppWrapPasscode(in);
		}
		public AppWrapPasscode[] newArray(int size) {
			return new AppWrapPasscode[size];
		}
	};
	@Override
	public String toString() {
		return "PasscodePayload [" + "\n \t authenticationType=" + authenticationType + ""
				+ "\n \t passcodeType=" + passcodeType + ""
				+ "\n \t minLength=" + minLength+ ""
				+ "\n \t maxPINAgeInDays=" + maxPINAgeInDays + ""
				+ "\n \t minNonLetters=" + minNonLetters + ""
				+ "\n \t pinHistory=" + pinHistory + ""
				+ "\n \t maxInactivity=" + maxInactivity + ""
				+ "\n \t maxFailedAttempt=" + maxFailedAttempt + ""
				+ "\n \t updatedAt=" + updatedAt + "]";
	}
	/**
	 * Returns false for null or for an object of another runtime class, then requires equal
	 * authentication types. With server authentication nothing more is compared. With passcode
	 * authentication the passcode types must match, then minLength and maxPINAgeInDays, and
	 * minNonLetters only when this passcode type is alphanumeric or complex. Any other matching
	 * authentication type also yields true. Example: two passcode policies share a type that is
	 * neither alphanumeric nor complex, both have minLength 6 and maxPINAgeInDays 90, but
	 * minNonLetters is 1 and 2; they compare equal.
	 */
	@Override
	public boolean AppWrapperEquals(AppWrapperComparable incomingPasscode) {
		if(incomingPasscode==null || (!incomingPasscode.getClass().equals(this.getClass()))){
			return false;
		}
		AppWrapPasscode rstct = (AppWrapPasscode)incomingPasscode;
		if(rstct.getAuthenticationType().equals(authenticationType)){
			// Empty branch: with server authentication the remaining fields are not compared, so
			// control falls through to return true.
			if(Constant.AuthenticationType.SERVER_AUTHENTICATION.getAuthenticationType().equals(rstct.getAuthenticationType())){

			}else if (Constant.AuthenticationType.PASSCODE.getAuthenticationType().equals(rstct.getAuthenticationType())){
				if(rstct.getPasscodeType().equals(passcodeType)){
					// The case-insensitive check runs against this object's passcode type, but
					// both types were just found equal by exact match, so either side gives the
					// same result.
					if(Constant.PasscodeType.ALPHANUMERIC.getPasscodeType().equalsIgnoreCase(this.getPasscodeType())
							|| Constant.PasscodeType.COMPLEX.getPasscodeType().equalsIgnoreCase(this.getPasscodeType())){
						if(rstct.getMinNonLetters()!=minNonLetters){
							return false;
						}
					}
					if(rstct.getMinLength()!=minLength){
						return false;
					} 
					if(rstct.getMaxPINAgeInDays()!=maxPINAgeInDays){
						return false;
					}
				} else { // passcode Type changed
					return false;
				}
			} 
		}else { // Authentication type changed
			return false;
		}
		// Reached when the authentication types match and no compared rule differed; pinHistory,
		// maxInactivity, maxFailedAttempt, maxGracePeriod, isAllowSimple and updatedAt never
		// affect the result.
		return true;
	}

}
