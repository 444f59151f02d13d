package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennovo.android.appwrapper.lib.message.AppWrapPasscode;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * App Wrap Command : Passcode Payload class
 */
@DatabaseTable(tableName = "app_wrap_passcode")
public class AppWrapPasscodePayload extends PayloadBase implements IOneMComparable {

  public static final String PASSCODE_MANDATORY = "required";
  public static final String PASSCODE_OPTIONAL = "optional";
  private static final String TAG = "AppWrapPasscodePayload";

  @DatabaseField(columnName = "id", generatedId = true)
  private int id;

  @DatabaseField(columnName = "AuthenticationType")
  private String authenticationType;

  @DatabaseField(columnName = "PasscodeType")
  private String passcodeType;

  @DatabaseField(columnName = "minLength")
  private int minLength;

  @DatabaseField(columnName = "minNonLetters")
  private int minNonLetters;

  @DatabaseField(columnName = "maxPINAgeInDays")
  private int maxPINAgeInDays;

  @DatabaseField(columnName = "pinHistory")
  private int pinHistory;

  @DatabaseField(columnName = "maxInactivity")
  private int maxInactivity;

  /**
   * The Java field is singular but the stored column is maxFailedAttempts; queries must use the
   * column name.
   */
  @DatabaseField(columnName = "maxFailedAttempts")
  private int maxFailedAttempt;

  @DatabaseField(columnName = "whenInstalled")
  private Date whenInstalled;

  /**
   * Starts null, and the setter below never puts null or empty back once a value is held.
   */
  @DatabaseField(columnName = "PasscodePlist")
  private String passcodePlist = null;

  /**
   * ORMLite loads the owning header automatically when this row is read.
   */
  @DatabaseField(columnName = "profile_id", foreign = true, foreignAutoRefresh = true)
  private AppWrapProfilePayloadHeader appWrapPayloadHeader;

  /**
   * Gets the id.
   *
   * @return the id
   */
  public int getId() {
    return id;
  }

  /**
   * Sets the id.
   *
   * @param id the new id
   */
  public void setId(int id) {
    this.id = id;
  }

  /**
   * Gets the authentication type
   *
   * @return the authentication type
   */
  public String getAuthenticationType() {
    return authenticationType;
  }

  /**
   * Sets the authentication type.
   *
   * @param type the new authentication type
   */
  public void setAuthenticationType(String type) {
    authenticationType = type;
  }

  /**
   * Gets the passcode type
   *
   * @return the passcode type
   */
  public String getPasscodeType() {
    return passcodeType;
  }

  /**
   * Sets the passcode type.
   *
   * @param type the new passcode type
   */
  public void setPasscodeType(String type) {
    passcodeType = type;
  }

  /**
   * Gets the min none letters
   *
   * @return the min none letters
   */
  public int getMinNonLetters() {
    return minNonLetters;
  }

  /**
   * Sets the minimum non letters.
   *
   * @param minNonLetters the new minimum non letters
   */
  public void setMinNonLetters(int minNonLetters) {
    this.minNonLetters = minNonLetters;
  }

  /**
   * Gets the passcode age in days
   *
   * @return the passcode age in days
   */
  public int getMaxPINAgeInDays() {
    return maxPINAgeInDays;
  }

  /**
   * Sets the passcode age in days.
   *
   * @param maxPINAgeInDays the new passcode age in days
   */
  public void setMaxPINAgeInDays(int maxPINAgeInDays) {
    this.maxPINAgeInDays = maxPINAgeInDays;
  }

  /**
   * Gets the passcode minimum length
   *
   * @return the passcode minimum length
   */
  public int getMinLength() {
    return minLength;
  }

  /**
   * Sets the passcode minimum length.
   *
   * @param minLength the new passcode minimum length
   */
  public void setMinLength(int minLength) {
    this.minLength = minLength;
  }

  /**
   * Gets the passcode history
   *
   * @return the passcode history
   */
  public int getPinHistory() {
    return pinHistory;
  }

  /**
   * Sets the passcode history.
   *
   * @param pinHistory the new passcode history
   */
  public void setPinHistory(int pinHistory) {
    this.pinHistory = pinHistory;
  }

  /**
   * Gets the max failed attempts
   *
   * @return the max failed attempts
   */
  public int getMaxFailedAttempt() {
    return maxFailedAttempt;
  }

  /**
   * Sets the max failed attempts.
   *
   * @param maxFailedAttempt the new max failed attempts
   */
  public void setMaxFailedAttempt(int maxFailedAttempt) {
    this.maxFailedAttempt = maxFailedAttempt;
  }

  /**
   * Gets the max inactivity time
   *
   * @return the max inactivity time
   */
  public int getMaxInactivity() {
    return maxInactivity;
  }

  /**
   * Sets the max inactivity time.
   *
   * @param maxInactivity the new max inactivity time
   */
  public void setMaxInactivity(int maxInactivity) {
    this.maxInactivity = maxInactivity;
  }

  /**
   * Gets the updated time
   *
   * @return the updated time
   */
  public Date getWhenInstalled() {
    return whenInstalled;
  }

  /**
   * Sets the updated time.
   *
   * @param updatedTime the new updated time
   */
  public void setWhenInstalled(Date updatedTime) {
    whenInstalled = updatedTime;
  }

  /**
   * Gets the passcode payload plist
   *
   * @return the passcode payload plist
   */
  public String getPasscodePlist() {
    return passcodePlist;
  }

  /**
   * Sets the passcode payload plist.
   *
   * @param passcodePlist the new passcode payload plist
   */
  public void setPasscodePlist(String passcodePlist) {
    // Null or empty input is ignored and the earlier value is kept, so this setter cannot clear
    // the plist.
    if (StringUtils.isNotEmpty(passcodePlist)) {
      this.passcodePlist = passcodePlist;
    }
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

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // whenInstalled must be set before this is called, because getTime() is dereferenced here.
    return "PasscodePayload [\n \t authenticationType=" + authenticationType + "\n \t passcodeType="
        + passcodeType + "\n \t minLength=" + minLength + "\n \t maxPINAgeInDays=" + maxPINAgeInDays
        + "\n \t minNonLetters=" + minNonLetters + "\n \t pinHistory=" + pinHistory + "\n \t maxInactivity="
        + maxInactivity + "\n \t maxFailedAttempt=" + maxFailedAttempt + "\n \t updatedAt="
        + whenInstalled.getTime() + "]";
  }

  /**
   * Copies the policy fields into the AppWrapPasscode message. The id, plist and header are not
   * copied, and updatedAt carries whenInstalled as milliseconds since the epoch, so whenInstalled
   * must be non-null.
   */
  public AppWrapPasscode getParcelable() {
    AppWrapPasscode passcodePayload = new AppWrapPasscode();
    passcodePayload.setAuthenticationType(authenticationType);
    passcodePayload.setPasscodeType(passcodeType);
    passcodePayload.setMinLength(minLength);
    passcodePayload.setMaxPINAgeInDays(maxPINAgeInDays);
    passcodePayload.setMinNonLetters(minNonLetters);
    passcodePayload.setPinHistory(pinHistory);
    passcodePayload.setMaxInactivity(maxInactivity);
    passcodePayload.setMaxFailedAttempt(maxFailedAttempt);
    passcodePayload.setUpdatedAt(whenInstalled.getTime());
    return passcodePayload;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.fennovo.android.agent.model.IOneMComparable#oneMEquals(com.fennovo.android.agent
   * .model.IOneMComparable)
   */
  @Override
  public boolean oneMEquals(IOneMComparable oneMComparable) {
    // Starts as true, and any field mismatch below turns it false.
    boolean isEqual = true;
    // Null, or any other runtime class (including a subclass), is never equal.
    if ((oneMComparable != null) && oneMComparable.getClass().equals(this.getClass())) {
      AppWrapPasscodePayload passcode = (AppWrapPasscodePayload) oneMComparable;
      boolean isPlistsEqual = false;
      // Any exception raised during the plist comparison makes the objects unequal.
      try {
        // Two null plists do not count as a match here, so the field checks below still run.
        isPlistsEqual = passcodePlist != null && StringUtils.equals(passcodePlist, passcode.getPasscodePlist());
      } catch (Exception e) {
        AppLogger.error(TAG, "Decryption failed for Passcode");
        return false;
      }
      // When the plists match, every field check below is skipped and the objects count as equal.
      if (isPlistsEqual) {
        AppLogger.debug(TAG,
            " Passcode plists are equal so ignoring the next object equality checks...");
      } else if (!StringUtils.equals(passcodeType, passcode.getPasscodeType())) {
        isEqual = false;
      } else if (passcode.getMinNonLetters() != this.minNonLetters) {
        isEqual = false;
      } else if (passcode.getMaxPINAgeInDays() != this.maxPINAgeInDays) {
        isEqual = false;
      } else if (passcode.getMinLength() != this.minLength) {
        isEqual = false;
      } else if (passcode.getPinHistory() != this.pinHistory) {
        isEqual = false;
      } else if (passcode.getMaxFailedAttempt() != this.maxFailedAttempt) {
        isEqual = false;
      } else if (passcode.getMaxInactivity() != this.maxInactivity) {
        isEqual = false;
      } else if (!appWrapPayloadHeader.equals(passcode.getAppWrapPayloadHeader())) {
        isEqual = false;
      }
    } else
      return false;
    return isEqual;
  }

}
