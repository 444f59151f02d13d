/*
 * Holds one Wi-Fi network record that ORMLite maps to the wifi_information table. Each
 * @DatabaseField field becomes a column named by one of the COLUMN_ constants, and a generated
 * integer id is the key. Connection times and status, addressing, security, DHCP and proxy
 * details, and transmit/receive usage are plain values that callers set and read through
 * accessors. The class computes nothing itself. The list of per-app usage lives only in memory,
 * because it carries no @DatabaseField annotation.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * ORMLite takes the table name from TABLE_NAME, so any query that spells out the table should use
 * the same constant.
 */
@DatabaseTable(tableName = WifiInformation.TABLE_NAME)
public class WifiInformation {

    /**
     * Changing this value points the mapping at a different table, and rows stored under the old
     * name are no longer read.
     */
    public static final String TABLE_NAME = "wifi_information";

    /**
     * Column name for database
     */
    public static final String COLUMN_WIFI_PROXY_IP_ADDRESS = "proxy_ip_address";
    public static final String COLUMN_WIFI_PROXY_PORT = "proxy_port";
    public static final String COLUMN_WIFI_SSID_NAME = "ssid_name";
    /**
     * The connection-time column carries a wifi_ prefix while the disconnection-time column does
     * not. Each field maps only through its constant, never through its Java name.
     */
    public static final String COLUMN_WIFI_CONNECTION_TIME = "wifi_connection_time";
    public static final String COLUMN_WIFI_DISCONNECTION_TIME = "disconnection_time";
    public static final String COLUMN_WIFI_CONNECTION_DURATION = "connection_duration";
    public static final String COLUMN_WIFI_CONNECTION_STATUS = "is_connected";
    public static final String COLUMN_WIFI_IP_ADDRESS = "ip_address";
    /**
     * This column name is used exactly as written and does not follow the field name wifiKeyMgmt.
     * Queries must use this constant rather than a name derived from the field.
     */
    public static final String COLUMN_WIFI_KEY_MGMT = "ket_mgmt_security";
    public static final String COLUMN_WIFI_AUTH = "auth_protocol";
    public static final String COLUMN_WIFI_BSSID = "bssid";
    public static final String COLUMN_WIFI_PROTOCOL = "protocol";
    public static final String COLUMN_WIFI_DHCP_SERVER_ADDRESS = "dhcp_server_address";
    public static final String COLUMN_WIFI_DHCP_DNS1 = "dhcp_dns1";
    public static final String COLUMN_WIFI_DHCP_DNS2 = "dhcp_dns2";
    public static final String COLUMN_WIFI_DHCP_GATEWAY = "dhcp_gateway";
    public static final String COLUMN_WIFI_DHCP_NETMASK = "dhcp_netmask";
    public static final String COLUMN_WIFI_DHCP_LEASE_DURATION = "dhcp_lease_duration";
    public static final String COLUMN_WIFI_TX_DATA_USAGE = "tx_wifi_data_usage";
    public static final String COLUMN_WIFI_RX_DATA_USAGE = "rx_data_usage";


    /**
     * The database assigns this primary key on insert. A new object holds 0 until ORMLite writes
     * the generated value back after create.
     */
    @DatabaseField(columnName = "id",generatedId = true)
    private int id;
    /**
     * The receive and transmit counters are stored as given. Nothing here accumulates or resets
     * them.
     */
    @DatabaseField(columnName = COLUMN_WIFI_RX_DATA_USAGE)
    private long wifiRxDataUsage;
    @DatabaseField(columnName = COLUMN_WIFI_TX_DATA_USAGE)
    private long wifiTxDataUsage;
    /**
     * With unique = true, a table created from these annotations rejects a second row with the
     * same SSID name. A network seen again therefore has to update its existing row rather than
     * insert a new one.
     */
    @DatabaseField(columnName = COLUMN_WIFI_SSID_NAME, unique = true)
    private String wifiSsidName;
    @DatabaseField(columnName = COLUMN_WIFI_CONNECTION_TIME)
    private long wifiConnectionTime;
    @DatabaseField(columnName = COLUMN_WIFI_CONNECTION_STATUS)
    private boolean isWifiConnected;
    /**
     * Address, security, DHCP and proxy values are free-form strings with no format check, and a
     * null value is stored as SQL NULL.
     */
    @DatabaseField(columnName = COLUMN_WIFI_IP_ADDRESS)
    private String wifiIpAdress;
    @DatabaseField(columnName = COLUMN_WIFI_KEY_MGMT)
    private String wifiKeyMgmt;
    @DatabaseField(columnName = COLUMN_WIFI_AUTH)
    private String wifiAuth;
    @DatabaseField(columnName = COLUMN_WIFI_BSSID)
    private String wifiBssid;
    @DatabaseField(columnName = COLUMN_WIFI_PROTOCOL)
    private String wifiProtocol;
    @DatabaseField(columnName = COLUMN_WIFI_DHCP_SERVER_ADDRESS)
    private String wifiDhcpServerAddress;
    @DatabaseField(columnName = COLUMN_WIFI_DHCP_DNS1)
    private String wifiDhcpDns1;
    @DatabaseField(columnName = COLUMN_WIFI_DHCP_DNS2)
    private String wifiDhcpDns2;
    @DatabaseField(columnName = COLUMN_WIFI_DHCP_GATEWAY)
    private String wifiDhcpGateway;
    @DatabaseField(columnName = COLUMN_WIFI_DHCP_NETMASK)
    private String wifiDhcpNetmask;
    /**
     * The lease duration is kept as text, not a number, so it comes back in whatever form the
     * caller supplied.
     */
    @DatabaseField(columnName = COLUMN_WIFI_DHCP_LEASE_DURATION)
    private String wifiDhcpLeaseDuration;
    /**
     * Connection time, disconnection time and duration are three independent columns. For example,
     * times 100 and 160 do not make the duration 60; it stays at whatever setConnectionDuration
     * last stored.
     */
    @DatabaseField(columnName = COLUMN_WIFI_CONNECTION_DURATION)
    private long connectionDuration;
    @DatabaseField(columnName = COLUMN_WIFI_DISCONNECTION_TIME)
    private long disConnectionTime;
    @DatabaseField(columnName = COLUMN_WIFI_PROXY_IP_ADDRESS)
    private String wifiProxyIpAddress;
    /**
     * The proxy port is text, so no range check happens here, and it stays null unless set.
     */
    @DatabaseField(columnName = COLUMN_WIFI_PROXY_PORT)
    private String wifiProxyPort;

    private List<AppDataUsage> appDataUsage;


    /**
     * By default ORMLite reads and writes the annotated fields directly, so accessor names such as
     * setWifiConnected do not affect which column is used.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getConnectionDuration() {
        return connectionDuration;
    }

    public void setConnectionDuration(long connectionDuration) {
        this.connectionDuration = connectionDuration;
    }

    public long getDisConnectionTime() {
        return disConnectionTime;
    }

    public void setDisConnectionTime(long disConnectionTime) {
        this.disConnectionTime = disConnectionTime;
    }

    public String getWifiProxyIpAddress() {
        return wifiProxyIpAddress;
    }

    public void setWifiProxyIpAddress(String wifiProxyIpAddress) {
        this.wifiProxyIpAddress = wifiProxyIpAddress;
    }

    public String getWifiProxyPort() {
        return wifiProxyPort;
    }

    public void setWifiProxyPort(String wifiProxyPort) {
        this.wifiProxyPort = wifiProxyPort;
    }

    public long getWifiRxDataUsage() {
        return wifiRxDataUsage;
    }

    public void setWifiRxDataUsage(long wifiRxDataUsage) {
        this.wifiRxDataUsage = wifiRxDataUsage;
    }

    public String getWifiSsidName() {
        return wifiSsidName;
    }

    public void setWifiSsidName(String wifiSsidName) {
        this.wifiSsidName = wifiSsidName;
    }

    public long getWifiConnectionTime() {
        return wifiConnectionTime;
    }

    public void setWifiConnectionTime(long wifiConnectionTime) {
        this.wifiConnectionTime = wifiConnectionTime;
    }

    public boolean isWifiConnected() {
        return isWifiConnected;
    }

    public void setWifiConnected(boolean wifiConnected) {
        isWifiConnected = wifiConnected;
    }

    public String getWifiIpAdress() {
        return wifiIpAdress;
    }

    public void setWifiIpAdress(String wifiIpAdress) {
        this.wifiIpAdress = wifiIpAdress;
    }

    public String getWifiKeyMgmt() {
        return wifiKeyMgmt;
    }

    public void setWifiKeyMgmt(String wifiKeyMgmt) {
        this.wifiKeyMgmt = wifiKeyMgmt;
    }

    public String getWifiAuth() {
        return wifiAuth;
    }

    public void setWifiAuth(String wifiAuth) {
        this.wifiAuth = wifiAuth;
    }

    public String getWifiBssid() {
        return wifiBssid;
    }

    public void setWifiBssid(String wifiBssid) {
        this.wifiBssid = wifiBssid;
    }

    public String getWifiProtocol() {
        return wifiProtocol;
    }

    public void setWifiProtocol(String wifiProtocol) {
        this.wifiProtocol = wifiProtocol;
    }

    public String getWifiDhcpServerAddress() {
        return wifiDhcpServerAddress;
    }

    public void setWifiDhcpServerAddress(String wifiDhcpServerAddress) {
        this.wifiDhcpServerAddress = wifiDhcpServerAddress;
    }

    public String getWifiDhcpDns1() {
        return wifiDhcpDns1;
    }

    public void setWifiDhcpDns1(String wifiDhcpDns1) {
        this.wifiDhcpDns1 = wifiDhcpDns1;
    }

    public String getWifiDhcpDns2() {
        return wifiDhcpDns2;
    }

    public void setWifiDhcpDns2(String wifiDhcpDns2) {
        this.wifiDhcpDns2 = wifiDhcpDns2;
    }

    public String getWifiDhcpGateway() {
        return wifiDhcpGateway;
    }

    public void setWifiDhcpGateway(String wifiDhcpGateway) {
        this.wifiDhcpGateway = wifiDhcpGateway;
    }

    public String getWifiDhcpNetmask() {
        return wifiDhcpNetmask;
    }

    public void setWifiDhcpNetmask(String wifiDhcpNetmask) {
        this.wifiDhcpNetmask = wifiDhcpNetmask;
    }

    public String getWifiDhcpLeaseDuration() {
        return wifiDhcpLeaseDuration;
    }

    public void setWifiDhcpLeaseDuration(String wifiDhcpLeaseDuration) {
        this.wifiDhcpLeaseDuration = wifiDhcpLeaseDuration;
    }

    public long getWifiTxDataUsage() {
        return wifiTxDataUsage;
    }

    public void setWifiTxDataUsage(long wifiTxDataUsage) {
        this.wifiTxDataUsage = wifiTxDataUsage;
    }

    public List<AppDataUsage> getAppDataUsage() {
        return appDataUsage;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up in getAppDataUsage
     * and toString.
     */
    public void setAppDataUsage(List<AppDataUsage> appDataUsage) {
        this.appDataUsage = appDataUsage;
    }

    @Override
    public String toString() {
        // Prints every field, including the in-memory appDataUsage, whose entries use their own
        // toString. String fields appear quoted, so a null one prints as 'null'.
        return "WifiInformation{" +
                "id=" + id +
                ", wifiRxDataUsage=" + wifiRxDataUsage +
                ", wifiTxDataUsage=" + wifiTxDataUsage +
                ", wifiSsidName='" + wifiSsidName + '\'' +
                ", wifiConnectionTime=" + wifiConnectionTime +
                ", isWifiConnected=" + isWifiConnected +
                ", wifiIpAdress='" + wifiIpAdress + '\'' +
                ", wifiKeyMgmt='" + wifiKeyMgmt + '\'' +
                ", wifiAuth='" + wifiAuth + '\'' +
                ", wifiBssid='" + wifiBssid + '\'' +
                ", wifiProtocol='" + wifiProtocol + '\'' +
                ", wifiDhcpServerAddress='" + wifiDhcpServerAddress + '\'' +
                ", wifiDhcpDns1='" + wifiDhcpDns1 + '\'' +
                ", wifiDhcpDns2='" + wifiDhcpDns2 + '\'' +
                ", wifiDhcpGateway='" + wifiDhcpGateway + '\'' +
                ", wifiDhcpNetmask='" + wifiDhcpNetmask + '\'' +
                ", wifiDhcpLeaseDuration='" + wifiDhcpLeaseDuration + '\'' +
                ", connectionDuration=" + connectionDuration +
                ", appDataUsage=" + appDataUsage +
                ", disConnectionTime=" + disConnectionTime +
                ", wifiProxyIpAddress='" + wifiProxyIpAddress + '\'' +
                ", wifiProxyPort='" + wifiProxyPort + '\'' +
                '}';
    }
}
