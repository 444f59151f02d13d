/*
 * Carries the password and lock-screen settings of a passcode policy as public fields with
 * defaults, and prints them all for logs. Each field can be set directly or through a one-line
 * setter. Nothing checks ranges or consistency between fields, so values are stored exactly as
 * given.
 */
package com.fennovo.android.agent.policy;

public final class PasscodePolicy {
  public static final String PASSCODE_MANDATORY = "required";
  public static final String PASSCODE_OPTIONAL = "optional";
  /**
   * Starts as the same text as PASSCODE_MANDATORY, and those two constants are the only values
   * defined for it. It has no setter, so callers assign the field directly.
   */
  public String passcodePriority = "required";
  public int passwordQuality = 0;
  public int passwordMinLength = 4;
  /**
   * Like passcodePriority, this field has no setter and is assigned directly.
   */
  public int passwordMinUppercase = 0;

  public long passwordAge = 0L;

  public int deviceAutoLockAfter = 3000;

  public int numOfComplexCharsInPwd = 1;

  public int maxFailedAttempt = 0;
  /**
   * Defaults to -1, unlike the other numeric fields, which start at zero or a positive value.
   */
  public long promptForPwdAfter = -1L;

  public int passwordHistory = 10;

  public boolean requireStorageEncryption = false;

  public boolean requireSdCardEncryption = false;

  public void setPasswordQuality(int passwordQuality) {
    this.passwordQuality = passwordQuality;
  }

  public void setPasswordMinLength(int passwordMinLength) {
    this.passwordMinLength = passwordMinLength;
  }

  public void setPromptForPwdAfter(long promptForPwdAfter) {
    this.promptForPwdAfter = promptForPwdAfter;
  }

  public void setDeviceAutoLockAfter(int deviceAutoLockAfter) {
    this.deviceAutoLockAfter = deviceAutoLockAfter;
  }

  public void setMaxFailedAttempt(int maxFailedAttempt) {
    this.maxFailedAttempt = maxFailedAttempt;
  }

  public void setPasswordAge(long passwordAge) {
    this.passwordAge = passwordAge;
  }

  public void setNumOfComplexCharsInPwd(int numOfComplexCharsInPwd) {
    this.numOfComplexCharsInPwd = numOfComplexCharsInPwd;
  }

  public void setPasswordHistory(int passwordHistory) {
    this.passwordHistory = passwordHistory;
  }

  public void setRequireStorageEncryption(boolean requireStorageEncryption) {
    this.requireStorageEncryption = requireStorageEncryption;
  }

  public void setRequireSdCardEncryption(boolean requireSdCardEncryption) {
    this.requireSdCardEncryption = requireSdCardEncryption;
  }

  /**
   * Lists every field in declaration order. The labels are fixed text, so renaming a field leaves
   * its printed label unchanged.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("PasscodePolicy [passcodePriority = " + this.passcodePriority);
    sb.append(", passwordQuality = " + this.passwordQuality);
    sb.append(", passwordMinLength = " + this.passwordMinLength);
    sb.append(", passwordMinUppercase = " + this.passwordMinUppercase);
    sb.append(", passwordAge=" + this.passwordAge);
    sb.append(", deviceAutoLockAfter=" + this.deviceAutoLockAfter);
    sb.append(", numOfComplexCharsInPwd=" + this.numOfComplexCharsInPwd);
    sb.append(", maxFailedAttempt=" + this.maxFailedAttempt);
    sb.append(", promptForPwdAfter=" + this.promptForPwdAfter);
    sb.append(", passwordHistory=" + this.passwordHistory);
    sb.append(", requireStorageEncription=" + this.requireStorageEncryption);
    sb.append(", requireSdCardEncription=" + this.requireSdCardEncryption);
    sb.append("]");

    return sb.toString();
  }
}
