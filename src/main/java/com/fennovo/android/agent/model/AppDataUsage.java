package com.fennovo.android.agent.model;

/**
 * The Class AppDataUsage.
 */
public class AppDataUsage {


    /**
     * A plain holder with no persistence; every field stays at its default (null or 0) until a
     * setter is called.
     */
    private String packageName;

    /**
     * Stored as long so totals beyond the int limit of 2,147,483,647 do not overflow.
     */
    private long txDataUsage;
    private long rxDataUsage;
    /**
     * The version code is numeric and the version name is free text; nothing here keeps the two
     * consistent.
     */
    private int appVersionCode;
    private String appVersionName;


    /**
     * Gets the package name.
     *
     * @return the packageName
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Sets the package name.
     *
     * @param packageName the packageName to set
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Gets the tx data usage.
     *
     * @return the txDataUsage
     */
    public long getTxDataUsage() {
        return txDataUsage;
    }

    /**
     * Sets the tx data usage.
     *
     * @param dataUsage the txDataUsage to set
     */
    public void setTxDataUsage(long dataUsage) {
        this.txDataUsage = dataUsage;
    }

    /**
     * Gets the rx data usage.
     *
     * @return the rxDataUsage
     */
    public long getRxDataUsage() {
        return rxDataUsage;
    }

    /**
     * Sets the rx data usage.
     *
     * @param dataUsage the rxDataUsage to set
     */
    public void setRxDataUsage(long dataUsage) {
        this.rxDataUsage = dataUsage;
    }

    /**
     * Gets the app version code.
     *
     * @return the appVersionCode
     */
    public int getAppVersionCode() {
        return appVersionCode;
    }

    /**
     * Sets the app version code.
     *
     * @param versionCode the appVersionCode to set
     */
    public void setAppVersionCode(int versionCode) {
        this.appVersionCode = versionCode;
    }


    /**
     * Gets the app version name.
     *
     * @return the appVersionName
     */
    public String getAppVersionName() {
        return appVersionName;
    }

    /**
     * Sets the app version name.
     *
     * @param appVersionName the appVersionName to set
     */
    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // String fields are wrapped in quotes, so an unset name prints as 'null'.
        return "AppDataUsage{" +
                "packageName='" + packageName + '\'' +
                ", txDataUsage=" + txDataUsage +
                ", rxDataUsage=" + rxDataUsage +
                ", appVersionCode=" + appVersionCode +
                ", appVersionName='" + appVersionName + '\'' +
                '}';
    }

}
