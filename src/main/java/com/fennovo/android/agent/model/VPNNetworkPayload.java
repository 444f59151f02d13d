package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.StringUtils;

/**
 * ORMLite entity stored in the vpn_network table. Each row points to one profile header through
 * profile_id. Certificate fields are filled from the profile's credential payload whose
 * PayloadUUID matches PayloadCertUUID.
 */
@DatabaseTable(tableName = PayloadBase.TABLE_VPN_NETWORK)
public class VPNNetworkPayload extends PayloadBase implements IOneMComparable {

	@DatabaseField(columnName = "id", generatedId = true)
	private int id;

	@DatabaseField(columnName = "VPNType")
	private String type;

	@DatabaseField(columnName = "UserDefinedName")
	private String profileName;

	@DatabaseField(columnName = "CommRemoteAddress")
	private String serverName;

	@DatabaseField(columnName = "Username")
	private String userName;

	@DatabaseField(columnName = "UserPassword")
	private String userPassword;

	@DatabaseField(columnName = "EnableEncryption")
	private boolean isPPTPEncryptionEnable;

	@DatabaseField(columnName = "EnableL2TPSecret")
	private boolean isL2TPSecretEnable;

	@DatabaseField(columnName = "L2TPSecret")
	private String l2tpSecret;

	@DatabaseField(columnName = "IPSecPresharedKey")
	private String ipsecPreSharedKey;

	@DatabaseField(columnName = "DNSSearchDomains")
	private String searchDomains;

	@DatabaseField(columnName = "ipsecIdentifier")
	private String ipsecIdentifier;

	@DatabaseField(columnName = "PayloadCertificateUUID")
	private String payloadCertUUID;

	@DatabaseField(columnName = "PayloadCertificateFileName")
	private String payloadCertFilename;

	@DatabaseField(columnName = "PayloadCertificatePassword")
	private String payloadCertPassword;

	@DatabaseField(columnName = "PayloadCertificateKey")
	private String payloadCertKey;

	@DatabaseField(columnName = "PayloadCertificateData")
	private String payloadCertData;

	@DatabaseField(columnName = "PayloadContent")
	private String payloadContent;

	@DatabaseField(columnName = "SharedSecret")
	private String payloadSharedSecret;

	@DatabaseField(columnName = "Realm")
	private String payloadRealm;

	@DatabaseField(columnName = "Role")
	private String payloadRole;

	@DatabaseField(columnName = "VpnPlist")
	private String vpnPlist;

	@DatabaseField(columnName = "profile_id", foreign = true, foreignAutoRefresh = true)
	private ProfilePayloadHeader payloadHeader;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public boolean isPPTPEncryptionEnable() {
		return isPPTPEncryptionEnable;
	}

	public void setPPTPEncryptionEnable(boolean isPPTPEncryptionEnable) {
		this.isPPTPEncryptionEnable = isPPTPEncryptionEnable;
	}

	public boolean isL2TPSecretEnable() {
		return isL2TPSecretEnable;
	}

	public void setL2TPSecretEnable(boolean isL2TPSecretEnable) {
		this.isL2TPSecretEnable = isL2TPSecretEnable;
	}

	public String getL2TPSecret() {
		return l2tpSecret;
	}

	public void setL2TPSecret(String l2tpSecret) {
		this.l2tpSecret = l2tpSecret;
	}

	public String getIPSecPreSharedKey() {
		return ipsecPreSharedKey;
	}

	public void setIPSecPreSharedKey(String ipsecPreSharedKey) {
		this.ipsecPreSharedKey = ipsecPreSharedKey;
	}

	public String getSearchDomainsAsString() {
		return searchDomains;
	}

	public void setSearchDomains(String searchDomains) {
		this.searchDomains = searchDomains;
	}

	public String getIpsecIdentifier() {
		return ipsecIdentifier;
	}

	public void setIpsecIdentifier(String ipsecIdentifier) {
		this.ipsecIdentifier = ipsecIdentifier;
	}

	public String getPayloadCertUUID() {
		return payloadCertUUID;
	}

	public void setPayloadCertUUID(String payloadCertUUID) {
		this.payloadCertUUID = payloadCertUUID;
	}

	public String getPayloadCertFilename() {
		return payloadCertFilename;
	}

	public void setPayloadCertFilename(String payloadCertFilename) {
		this.payloadCertFilename = payloadCertFilename;
	}

	public String getPayloadCertPassword() {
		return payloadCertPassword;
	}

	public void setPayloadCertPassword(String payloadCertPassword) {
		this.payloadCertPassword = payloadCertPassword;
	}

	public String getPayloadCertKey() {
		return payloadCertKey;
	}

	public void setPayloadCertKey(String payloadCertKey) {
		this.payloadCertKey = payloadCertKey;
	}

	public String getPayloadCertData() {
		return payloadCertData;
	}

	public void setPayloadCertData(String payloadCertData) {
		this.payloadCertData = payloadCertData;
	}

	public String getPayloadContent() {
		return payloadContent;
	}

	public void setPayloadContent(String payloadContent) {
		this.payloadContent = payloadContent;
	}

	public String getPayloadSharedSecret() {
		return payloadSharedSecret;
	}

	public void setPayloadSharedSecret(String payloadSharedSecret) {
		this.payloadSharedSecret = payloadSharedSecret;
	}

	public String getPayloadRealm() {
		return payloadRealm;
	}

	public void setPayloadRealm(String payloadRealm) {
		this.payloadRealm = payloadRealm;
	}

	public String getPayloadRole() {
		return payloadRole;
	}

	public void setPayloadRole(String payloadRole) {
		this.payloadRole = payloadRole;
	}

	public String getVpnPlist() {
		return vpnPlist;
	}

	public void setVpnPlist(String vpnPlist) {
		this.vpnPlist = vpnPlist;
	}

	public ProfilePayloadHeader getPayloadHeader() {
		return payloadHeader;
	}

	public void setPayloadHeader(ProfilePayloadHeader payloadHeader) {
		this.payloadHeader = payloadHeader;
	}

	/**
	 * The stored plist is the payload's whole dictionary, so two VPNs match when their plists do.
	 * Passwords and secrets stay out of toString.
	 */
	@Override
	public boolean oneMEquals(IOneMComparable obj) {
		if (obj == null || !obj.getClass().equals(this.getClass())) {
			return false;
		}
		return StringUtils.equals(this.vpnPlist, ((VPNNetworkPayload) obj).getVpnPlist());
	}

	@Override
	public String toString() {
		return "VPNNetworkPayload [id=" + id + ", type=" + type + ", profileName=" + profileName
				+ ", serverName=" + serverName + ", userName=" + userName + "]" + super.toString();
	}
}
