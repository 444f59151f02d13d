/*
 * Maps one passcode policy row in the passcode table through ORMLite annotations. Each row holds
 * letter, digit and special-character minimums, PIN age and history, inactivity and failed-attempt
 * limits, encryption flags, the raw policy plist and a link to its owning profile header.
 * getParcelable copies a subset of these values into a Passcode message object. oneMEquals decides
 * whether two stored policies are the same: matching plist strings short-circuit to equal,
 * otherwise the individual settings, active flag and header are compared one by one.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.communicator.message.Passcode;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * The PayloadBase header columns (description, display name, identifier and the rest) live in this
 * same table next to the fields declared here, since ORMLite also maps annotated superclass
 * fields.
 */
@DatabaseTable(tableName = PayloadBase.TABLE_PASSCODE)
public class PasscodePayload extends PayloadBase implements IOneMComparable {


	private static final String TAG = "PasscodePayload";

	public static final String PASSCODE_MANDATORY = "required";
	public static final String PASSCODE_OPTIONAL = "optional";
	@DatabaseField(columnName = "id", generatedId = true)
	private int id;

	@DatabaseField(columnName = "PasscodeType")
	private String passcodeType;

	/**
	 * Raw plist text for the policy. It starts null, is only ever replaced with non-empty text
	 * through setPasscodePlist, and is the first thing oneMEquals compares.
	 */
	@DatabaseField(columnName = "PasscodePlist")
	private String passcodePlist = null;

	@DatabaseField(columnName = "minLetters")
	private int minLetters;

	@DatabaseField(columnName = "minLettersUpper")
	private int minLettersUpperCase;

	@DatabaseField(columnName = "minLettersLower")
	private int minLettersLowerCase;

	@DatabaseField(columnName = "minNonLetters")
	private int minNonLetters;

	@DatabaseField(columnName = "minNumericDigits")
	private int minNumericDigits;

	@DatabaseField(columnName = "minSpecialChars")
	private int minSpecialChars;

	/**
	 * The default of 1 goes into the column definition when ORMLite creates the table; the Java
	 * field itself still starts false until it is set.
	 */
	@DatabaseField(columnName = "forcePIN", defaultValue="1")
	private boolean isForcePin;

	@DatabaseField(columnName = "maxInactivity")
	private int maxInactivity;

	@DatabaseField(columnName = "maxPINAgeInDays")
	private int maxPINAgeInDays;

	@DatabaseField(columnName = "minLength")
	private int minLength;

	@DatabaseField(columnName = "pinHistory")
	private int pinHistory;

	@DatabaseField(columnName = "maxFailedAttempts")
	private int maxFailedAttempt;

	@DatabaseField(columnName = "StorageEncryption")
	private boolean isStorageEncryption;

	@DatabaseField(columnName = "SDCardEncryption")
	private boolean isSDStorageEncryption;

	/**
	 * The column name comes from PayloadBase.IS_ACTIVE and the table default is 0. getParcelable
	 * does not copy this flag, but oneMEquals does compare it.
	 */
	@DatabaseField(columnName = PayloadBase.IS_ACTIVE, defaultValue ="0")
	private boolean isActive;
	
	/**
	 * Only stored and read through its accessors; toString, getParcelable and oneMEquals never
	 * touch it.
	 */
	@DatabaseField(columnName = "whenInstalled")
	private Date whenInstalled;
	
	/**
	 * Stored as the header's id in the profile_id column. foreignAutoRefresh makes ORMLite load
	 * the full header when this row is queried, and oneMEquals calls equals on that loaded header.
	 */
	@DatabaseField(columnName = PayloadBase.FOREIGN_KEY, foreign = true, foreignAutoRefresh = true)
	private ProfilePayloadHeader payloadHeader;
	
	

	/**
	 * Builds a new Passcode from the PIN, inactivity, age, length, history, failed-attempt and
	 * encryption values only. passcodeType, the character minimums, the plist, the active flag and
	 * the header are not carried over.
	 */
	public Passcode getParcelable() {
		Passcode pass = new Passcode();
		pass.setForcePin(isForcePin);
		pass.setMaxInactivity(maxInactivity);
		pass.setMaxPINAgeInDays(maxPINAgeInDays);
		pass.setMinLength(minLength);
		pass.setPinHistory(pinHistory);
		pass.setMaxFailedAttempt(maxFailedAttempt);
		pass.setStorageEncryption(isStorageEncryption);
		pass.setSDStorageEncryption(isSDStorageEncryption);
		return pass;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPasscodeType() {
		return passcodeType;
	}

	public void setPasscodeType(String passcodeType) {
		this.passcodeType = passcodeType;
	}

	public  int getMinLetters() {
		return minLetters;
	}

	public void setMinLetters( int minLetters) {
		this.minLetters = minLetters;
	}

	public  int getMinLettersUpperCase() {
		return minLettersUpperCase;
	}

	public void setMinLettersUpperCase( int minLettersUpperCase) {
		this.minLettersUpperCase = minLettersUpperCase;
	}

	public  int getMinLettersLowerCase() {
		return minLettersLowerCase;
	}

	public void setMinLettersLowerCase( int minLettersLowerCase) {
		this.minLettersLowerCase = minLettersLowerCase;
	}

	public  int getMinNonLetters() {
		return minNonLetters;
	}

	public void setMinNonLetters( int minNonLetters) {
		this.minNonLetters = minNonLetters;
	}

	public  int getMinNumericDigits() {
		return minNumericDigits;
	}

	public void setMinNumericDigits( int minNumericDigits) {
		this.minNumericDigits = minNumericDigits;
	}

	public  int getMinSpecialChars() {
		return minSpecialChars;
	}

	public void setMinSpecialChars( int minSpecialChars) {
		this.minSpecialChars = minSpecialChars;
	}

	public  boolean isForcePin() {
		return isForcePin;
	}

	public void setForcePin( boolean isForcePin) {
		this.isForcePin = isForcePin;
	}

	public  int getMaxPINAgeInDays() {
		return maxPINAgeInDays;
	}

	public void setMaxPINAgeInDays( int maxPINAgeInDays) {
		this.maxPINAgeInDays = maxPINAgeInDays;
	}

	public  int getMinLength() {
		return minLength;
	}

	public void setMinLength( int minLength) {
		this.minLength = minLength;
	}

	public  int getPinHistory() {
		return pinHistory;
	}

	public void setPinHistory( int pinHistory) {
		this.pinHistory = pinHistory;
	}

	public  int getMaxFailedAttempt() {
		return maxFailedAttempt;
	}

	public void setMaxFailedAttempt( int maxFailedAttempt) {
		this.maxFailedAttempt = maxFailedAttempt;
	}

	public  int getMaxInactivity() {
		return maxInactivity;
	}

	public void setMaxInactivity( int maxInactivity) {
		this.maxInactivity = maxInactivity;
	}

	public  boolean isStorageEncryption() {
		return isStorageEncryption;
	}

	public void setStorageEncryption( boolean storageEncryption) {
		this.isStorageEncryption = storageEncryption;
	}

	public  boolean isSDStorageEncryption() {
		return isSDStorageEncryption;
	}

	public void setSDStorageEncryption( boolean sdStorageEncryption) {
		this.isSDStorageEncryption = sdStorageEncryption;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	
	public Date getWhenInstalled() {
		return whenInstalled;
	}

	public void setWhenInstalled(Date whenInstalled) {
		this.whenInstalled = whenInstalled;
	}
	public String getPasscodePlist() {
		return passcodePlist;
	}

	/**
	 * Null or empty input is ignored and the previous value kept: after setPasscodePlist("abc")
	 * then setPasscodePlist(null), getPasscodePlist() still returns "abc".
	 */
	public void setPasscodePlist(String passcodePlist) {
		if(StringUtils.isNotEmpty(passcodePlist))
			this.passcodePlist = passcodePlist;
	}
	
	public ProfilePayloadHeader getPayloadHeader() {
		return payloadHeader;
	}

	public void setPayloadHeader(ProfilePayloadHeader payloadHeader) {
		this.payloadHeader = payloadHeader;
	}

	@Override
	public String toString() {
		// Lists the PayloadBase header values and every policy setting, but leaves out id, plist,
		// active flag, install date and header.
		return "PasscodePayload [\n" +
				" \t description=" + getDescription() +
				"\n \t displayName=" + getDisplayName() +
				"\n \t identifier=" + getIdentifier() +
				"\n \t organization=" + getOrganization() +
				"\n \t payloadType=" + getPayloadType() +
				"\n \t payloadUUID=" + getPayloadUUID() +
				"\n \t payloadVersion=" + getPayloadVersion() +
				"\n \t passcodeType=" + passcodeType +
				"\n \t minLetters=" + minLetters +
				"\n \t minLettersUpper=" + minLettersUpperCase +
				"\n \t minLettersLower=" + minLettersLowerCase +
				"\n \t minNonLetters=" + minNonLetters +
				"\n \t minNumericDigits=" + minNumericDigits +
				"\n \t minSpecialChars=" + minSpecialChars +
				"\n \t isForcePin=" + isForcePin +
				"\n \t maxInactivity=" + maxInactivity +
				"\n \t maxPINAgeInDays=" + maxPINAgeInDays +
				"\n \t minLength=" + minLength +
				"\n \t pinHistory=" + pinHistory +
				"\n \t maxFailedAttempt=" + maxFailedAttempt +
				"\n \t isStorageEncryption=" + isStorageEncryption +
				"\n \t isSDStorageEncryption=" + isSDStorageEncryption +
				"]";
	}
	
	/**
	 * Returns false for null or for any other runtime class, so a subclass instance never matches
	 * a PasscodePayload.
	 */
	@Override
	public boolean oneMEquals(IOneMComparable obj) {
		boolean isEqual = true;

		if(obj == null || !obj.getClass().equals(this.getClass())) {
			return false;
		}

		PasscodePayload other = (PasscodePayload)obj;
		
		boolean arePasscodePlistsequal = false;
		
		try {
			// StringUtils.equals is null-safe, so two payloads whose plists are both null count as
			// equal here and skip every field check below.
			arePasscodePlistsequal = StringUtils.equals(this.passcodePlist, other.getPasscodePlist());
		} catch (Exception e) {
			AppLogger.error(TAG, "Decryption failed for Passcode");
			return isEqual= false;
		}
		// When the plists match, isEqual stays true and the method returns true without looking at
		// any other field.
		if (arePasscodePlistsequal) {
			AppLogger.debug(TAG, " Passcode plists are equal so ignoring the next object equality checks...");
		} else {
			// Fields are checked in a fixed order and the first mismatch returns false at once.
			// For example, with equal passcodeType but minLetters 2 against 3, the method stops at
			// the next check.
			if(!StringUtils.equals(passcodeType, other.getPasscodeType())) {
				return isEqual = false;
			} else if(other.getMinLetters() != minLetters) {
				return isEqual = false;
			} else if(other.getMinLettersUpperCase() != minLettersUpperCase) {
				return isEqual = false;
			}
			else if(other.getMinLettersLowerCase() != minLettersLowerCase) {
				return isEqual = false;
			}
			else if(other.getMinNonLetters() != minNonLetters) {
				return isEqual = false;
			}
			else if(other.getMinNumericDigits() != minNumericDigits) {
				return isEqual = false;
			}
			else if(other.getMinSpecialChars() != minSpecialChars) {
				return isEqual = false;
			}
			else if(other.isForcePin() != isForcePin) {
				return isEqual = false;
			}
			else if(other.getMaxPINAgeInDays() != maxPINAgeInDays) {
				return isEqual = false;
			}
			else if(other.getMinLength() != minLength) {
				return isEqual = false;
			}
			else if(other.getPinHistory() != pinHistory) {
				return isEqual = false;
			}
			else if(other.getMaxFailedAttempt() != maxFailedAttempt) {
				return isEqual = false;
			}
			else if(other.getMaxInactivity() != maxInactivity) {
				return isEqual = false;
			}
			else if(other.isStorageEncryption() != isStorageEncryption) {
				return isEqual = false;
			}


			else if(other.isSDStorageEncryption() != isSDStorageEncryption) {
				return isEqual = false;
			}
			else if(other.isActive() != isActive) {
				return isEqual = false;
			}
			else if(!payloadHeader.equals(other.getPayloadHeader())) {
				return isEqual = false;
			}


		}



		// PayloadBase fields such as identifier or UUID are never compared, so policies with
		// different identifiers but identical settings and header still return true.
		return isEqual;
	}



}
