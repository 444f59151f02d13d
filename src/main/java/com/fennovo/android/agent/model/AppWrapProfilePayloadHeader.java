/*
 * ORMLite entity for the app_wrap_profile_header table, the parent row that passcode payload rows
 * point to through their profile_id foreign field. ORMLite fills the passcode, restriction and SSO
 * foreign collections from child rows, and the list getters copy each collection into a new
 * ArrayList. The three single payload fields have no database annotation, so they are not stored
 * and hold only what a caller sets on this object. The install date is an indexed column.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Class AppWrapProfilePayloadHeader.
 */
@DatabaseTable(tableName = "app_wrap_profile_header")
public class AppWrapProfilePayloadHeader extends PayloadBase {

  private static final String TAG = "AppWrapProfilePayloadHeader";
  public static final String PROFILE_PLIST = "profile_plist";
  /**
   * This constant names the column in the annotation below and lets callers build queries against
   * that column.
   */
  public static final String WHEN_INSTALLED = "when_installed";

  /**
   * The database generates this id on insert, and child rows store it as their foreign key.
   */
  @DatabaseField(columnName = "id", generatedId = true)
  private int id;

  /**
   * ORMLite assigns this collection when it reads a header; on a header built with new it stays
   * null until setmPasscodes is called.
   */
  @ForeignCollectionField
  private ForeignCollection<AppWrapPasscodePayload> mPasscodes;

  @ForeignCollectionField
  private ForeignCollection<AppWrapRestrictionsPayload> mRestrictions;

  @ForeignCollectionField
  private ForeignCollection<AppWrapSsoPayload> mSso;

  private AppWrapPasscodePayload passcodePayload;

  private AppWrapRestrictionsPayload restrictionPayload;

  private AppWrapSsoPayload ssoPayload;

  /**
   * The index speeds up queries that filter or sort headers by install time.
   */
  @DatabaseField(columnName = WHEN_INSTALLED, index = true)
  private Date whenInstalled;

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
   * @return the whenInstalled
   */
  public Date getWhenInstalled() {
    return whenInstalled;
  }

  /**
   * @param whenInstalled the whenInstalled to set
   */
  public void setWhenInstalled(Date whenInstalled) {
    this.whenInstalled = whenInstalled;
  }

  /**
   * @return the mPasscode
   */
  public List<AppWrapPasscodePayload> getmPasscodes() {
    // mPasscodes must be set, by ORMLite or setmPasscodes, before this runs; with ORMLite's
    // default lazy collections each call walks the child rows again.
    ArrayList<AppWrapPasscodePayload> passcodeList = new ArrayList<AppWrapPasscodePayload>();
    for (AppWrapPasscodePayload passcode : mPasscodes) {
      passcodeList.add(passcode);
    }
    return passcodeList;
  }

  /**
   * @param mPasscodes the mPasscode to set
   */
  public void setmPasscodes(ForeignCollection<AppWrapPasscodePayload> mPasscodes) {
    this.mPasscodes = mPasscodes;
  }

  /**
   * @return the mRestrictions
   */
  public List<AppWrapRestrictionsPayload> getmRestrictions() {
    // This copy follows the same rule as the passcode getter and needs mRestrictions to be set
    // first.
    ArrayList<AppWrapRestrictionsPayload> restrictionsPayLoadList = new ArrayList<AppWrapRestrictionsPayload>();
    for (AppWrapRestrictionsPayload restrictionsPayLoad : mRestrictions) {
      restrictionsPayLoadList.add(restrictionsPayLoad);
    }
    return restrictionsPayLoadList;
  }

  /**
   * @param mRestrictions the mRestrictions to set
   */
  public void setmRestrictions(ForeignCollection<AppWrapRestrictionsPayload> mRestrictions) {
    this.mRestrictions = mRestrictions;
  }

  /**
   * @return the mSsoPayload
   */
  public List<AppWrapSsoPayload> getmSsoPayload() {
    // This copy follows the same rule as the passcode getter and needs mSso to be set first.
    ArrayList<AppWrapSsoPayload> ssoPayloadList = new ArrayList<AppWrapSsoPayload>();
    for (AppWrapSsoPayload ssoPayLoad : mSso) {
      ssoPayloadList.add(ssoPayLoad);
    }
    return ssoPayloadList;
  }

  /**
   * @param mSso the mSso to set
   */
  public void setmSsoPayload(ForeignCollection<AppWrapSsoPayload> mSso) {
    this.mSso = mSso;
  }

  /**
   * @return the passcodePayload
   */
  public AppWrapPasscodePayload getPasscodePayload() {
    return passcodePayload;
  }

  /**
   * @param passcodePayload the passcodePayload to set
   */
  public void setPasscodePayload(AppWrapPasscodePayload passcodePayload) {
    // Only the in-memory reference changes; nothing is written to the child table.
    this.passcodePayload = passcodePayload;
  }

  /**
   * @return the restrictionPayload
   */
  public AppWrapRestrictionsPayload getRestrictionPayload() {
    return restrictionPayload;
  }

  /**
   * @param restrictionPayload the restrictionPayload to set
   */
  public void setRestrictionPayload(
      AppWrapRestrictionsPayload restrictionPayload) {
    this.restrictionPayload = restrictionPayload;
  }

  /**
   * @return the ssoPayload
   */
  public AppWrapSsoPayload getSsoPayload() {
    return ssoPayload;
  }

  /**
   * @param ssoPayload the ssoPayload to set
   */
  public void setSsoPayload(AppWrapSsoPayload ssoPayload) {
    this.ssoPayload = ssoPayload;
  }
}
