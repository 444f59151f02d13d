/*
 * Holds a tracking on/off flag plus a type and value split from a "type/value" criteria string.
 * Its three constructors fill different subsets of the public fields, and dataFlag takes no part
 * in equals or toString.
 */
package com.fennovo.android.agent.policy;

import org.apache.commons.lang3.StringUtils;

import com.fennovo.android.madp.logging.AppLogger;

public final class LocationCriteriaFlag {
  private static final String TAG = "LocCriteriaAndDataFlagValue";
  private static final String LOCATION_VALUE_SEPERATOR = "/";
  public boolean dataFlag = false;
  public boolean trackingOn = false;
  public String trackingType = null;
  public String trackingValue = null;

  /**
   * The criteria must be non-null, since split is called on it directly. "/b" gives type "" and
   * value "b", while "a/" and "a/b/c" give one and three parts, so only the error is logged and
   * both stay null.
   */
  public LocationCriteriaFlag(boolean dataFlag, String criteria) {
    this.trackingOn = dataFlag;
    String[] splitStr = criteria.split("/");
    if (splitStr.length == 2)
    {
      this.trackingType = splitStr[0];
      this.trackingValue = splitStr[1];
    }
    else {
      AppLogger.error(TAG, "Incorrect format of criteria");
    }
  }

  public LocationCriteriaFlag(boolean dataFlag, boolean trackingOn) {
    this.dataFlag = dataFlag;
    this.trackingOn = trackingOn;
  }

  public LocationCriteriaFlag() {
    this.trackingOn = true;
    this.trackingType = null;
    this.trackingValue = null;
  }

  public boolean equals(Object anObject) {
    boolean result = false;
    if ((anObject != null) && ((anObject instanceof LocationCriteriaFlag))) {
      LocationCriteriaFlag dac = (LocationCriteriaFlag)anObject;
      // StringUtils.equals treats two nulls as equal, so two instances from the no-arg constructor
      // compare equal.
      if ((this.trackingOn == dac.trackingOn) &&
        (StringUtils.equals(this.trackingType, dac.trackingType)) &&
        (StringUtils.equals(this.trackingValue, dac.trackingValue))) {
        result = true;
      }
    }
    return result;
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("[mTrackingOn = ").append(this.trackingOn).append(", mTrackingType = ")
      .append(this.trackingType == null ? "null" : this.trackingType)
      .append(", mTrackingValue = ").append(this.trackingValue == null ? "null" : this.trackingValue)
      .append("]");

    return sb.toString();
  }
}
