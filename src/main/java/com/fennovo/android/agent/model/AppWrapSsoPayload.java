/*
 * Stores single sign-on settings as a row of the app_wrap_sso table, tied to a profile header
 * through profile_id. getParcelable copies the sign-on flag and the session age into a new
 * AppWrapSso message. oneMEquals treats two rows as equal when both of those values match.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennovo.android.appwrapper.lib.message.AppWrapSso;

@DatabaseTable(tableName = "app_wrap_sso")
public class AppWrapSsoPayload extends PayloadBase implements IOneMComparable {

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "AllowSingleSignOn")
    private boolean allowSignleSignOn;

    /**
     * Stored and exposed through its getter and setter, but not used by toString, getParcelable or
     * oneMEquals.
     */
    @DatabaseField(columnName = "AppWrapPlist")
    private String appWrapPlist = null;

    @DatabaseField(columnName = "MaxSessionAge")
    private int maxSessionAge = 0;

    // app wrap profile header foreign key
    @DatabaseField(columnName = "profile_id", foreign = true, foreignAutoRefresh = true)
    private AppWrapProfilePayloadHeader appWrapPayloadHeader;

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
     * @return the allowSignleSignOn
     */
    public boolean isAllowSignleSignOn() {
        return allowSignleSignOn;
    }

    /**
     * @param allowSignleSignOn the allowSignleSignOn to set
     */
    public void setAllowSignleSignOn(boolean allowSignleSignOn) {
        this.allowSignleSignOn = allowSignleSignOn;
    }

    /**
     * @return the appWrapPlist
     */
    public String getAppWrapPlist() {
        return appWrapPlist;
    }

    /**
     * @param appWrapPlist the appWrapPlist to set
     */
    public void setAppWrapPlist(String appWrapPlist) {
        this.appWrapPlist = appWrapPlist;
    }

    /**
     * @return the maxSessionAge
     */
    public int getMaxSessionAge() {
        return maxSessionAge;
    }

    /**
     * @param maxSessionAge the maxSessionAge to set
     */
    public void setMaxSessionAge(int maxSessionAge) {
        this.maxSessionAge = maxSessionAge;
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

    @Override
    public String toString() {
        return "[" +
                "\t id= " + id +
                "\n\t allowSignleSignOn= " + allowSignleSignOn +
                "\n\t maxSessionAge= " + maxSessionAge +
                "]";
    }

    public AppWrapSso getParcelable() {
        AppWrapSso appWrapSso = new AppWrapSso();
        appWrapSso.setAllowSignleSignOn(allowSignleSignOn);
        // The field maxSessionAge goes to the message's setSessionMaxAge; the two names differ in
        // word order.
        appWrapSso.setSessionMaxAge(maxSessionAge);
        return appWrapSso;
    }


    @Override
    public boolean oneMEquals(IOneMComparable other) {
        boolean isEqual = false;
        // Requires the exact same runtime class; null or a subclass gives false.
        if(other != null && other.getClass().equals(this.getClass())) {
            AppWrapSsoPayload appWrapSsoPayload = (AppWrapSsoPayload)other;
            // Both values must match; for example, the same sign-on flag with session ages 30 and
            // 60 gives false.
            if(appWrapSsoPayload.isAllowSignleSignOn() == this.allowSignleSignOn &&
                    appWrapSsoPayload.getMaxSessionAge() == this.maxSessionAge) {
                isEqual = true;
            }
        }
        return isEqual;
    }
}
