/*
 * Maps one SIM card's details onto the ORMLite table "sim_information": phone number, network
 * provider, MCC and MNC, ICC, slot index, subscriber id and the corporate and roaming flags. The
 * column names are public constants so query code can name the same columns the annotations
 * declare. The class has no logic beyond getters, setters and toString.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = SimInfo.TABLE_NAME)
public class SimInfo {

    public static final String TABLE_NAME = "sim_information";
    public static final String COLUMN_SIM_PHONE_NUMBER = "sim_phone_number";
    public static final String COLUMN_SIM_NETWORK_PROVIDER = "sim_network_provider";
    public static final String COLUMN_SIM_SLOT_INDEX = "sim_slot_index";
    public static final String COLUMN_SIM_MCC = "sim_mcc";
    public static final String COLUMN_SIM_MNC = "sim_mnc";
    public static final String COLUMN_SIM_ICC = "sim_icc";
    public static final String COLUMN_SIM_IS_CORPORATE = "sim_is_corporate";
    public static final String COLUMN_SIM_SUBSCRIBER_ID = "sim_subscriber_id";
    public static final String COLUMN_SIM_ROAMING = "is_sim_roaming";

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * Phone number, provider and ICC start as empty strings, so a new object reports "" rather
     * than null for them until set; subscriberId has no initial value and starts null.
     */
    @DatabaseField(columnName = COLUMN_SIM_PHONE_NUMBER)
    private String phoneNumber = "";

    @DatabaseField(columnName = COLUMN_SIM_NETWORK_PROVIDER)
    private String networkProvider = "";

    /**
     * MCC and MNC are kept as ints, so leading zeros are lost: an MNC of "01" is stored and
     * returned as 1.
     */
    @DatabaseField(columnName = COLUMN_SIM_MCC)
    private int simMCC;

    @DatabaseField(columnName = COLUMN_SIM_MNC)
    private int simMNC;

    /**
     * unique = true gives the column a UNIQUE constraint when ORMLite creates the table, so the
     * database rejects a second row with the same ICC.
     */
    @DatabaseField(columnName = COLUMN_SIM_ICC, unique = true)
    private String simIcc = "";

    @DatabaseField(columnName = COLUMN_SIM_IS_CORPORATE)
    private boolean isCorporateSim;

    /**
     * Stored under the slot index column; its getter and setter sit after toString.
     */
    @DatabaseField(columnName = COLUMN_SIM_SLOT_INDEX)
    private int simIndex;

    @DatabaseField(columnName = COLUMN_SIM_SUBSCRIBER_ID)
    private String subscriberId;

    @DatabaseField(columnName = COLUMN_SIM_ROAMING)
    private boolean isNetworkRoaming;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getNetworkProvider() {
        return networkProvider;
    }

    public void setNetworkProvider(String networkProvider) {
        this.networkProvider = networkProvider;
    }

    public int getSimMCC() {
        return simMCC;
    }

    public void setSimMCC(int simMCC) {
        this.simMCC = simMCC;
    }

    public int getSimMNC() {
        return simMNC;
    }

    public void setSimMNC(int simMNC) {
        this.simMNC = simMNC;
    }

    public String getSimIcc() {
        return simIcc;
    }

    public void setSimIcc(String simIcc) {
        this.simIcc = simIcc;
    }

    public boolean isCorporateSim() {
        return isCorporateSim;
    }

    public void setCorporateSim(boolean corporateSim) {
        isCorporateSim = corporateSim;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public boolean isNetworkRoaming() {
        return isNetworkRoaming;
    }

    public void setNetworkRoaming(boolean networkRoaming) {
        isNetworkRoaming = networkRoaming;
    }

    /**
     * Lists every field, quoting the string ones, so a null subscriberId prints as 'null'.
     */
    @Override
    public String toString() {
        return "SimInfo{" +
                "id=" + id +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", networkProvider='" + networkProvider + '\'' +
                ", simMCC=" + simMCC +
                ", simMNC=" + simMNC +
                ", simIcc='" + simIcc + '\'' +
                ", isCorporateSim=" + isCorporateSim +
                ", simIndex=" + simIndex +
                ", subscriberId='" + subscriberId + '\'' +
                ", isNetworkRoaming=" + isNetworkRoaming +
                '}';
    }

    public int getSimIndex() {
        return simIndex;
    }

    public void setSimIndex(int simIndex) {
        this.simIndex = simIndex;
    }
}
