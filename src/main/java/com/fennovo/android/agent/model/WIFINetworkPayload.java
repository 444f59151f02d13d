/*
 * Maps one Wi-Fi network entry of a profile to a row of the wifi_network table through ORMLite
 * annotations: SSID, flags, encryption label, credentials, enterprise certificate data and proxy
 * settings, linked by a foreign key to its ProfilePayloadHeader. Header values such as description
 * and display name come from PayloadBase getters. getParcelable turns a stored row into a WIFI
 * message object, translating the stored encryption label into the message's type names.
 * oneMEquals decides whether two stored payloads describe the same network, first by their raw
 * plist text and otherwise field by field, then by their headers with ids ignored.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.communicator.message.WIFI;

import org.apache.commons.lang3.StringUtils;

/**
 * Each instance is one row of this table; ORMLite builds instances through the public no-argument
 * constructor below when it reads rows.
 */
@DatabaseTable(tableName = "wifi_network")
public class WIFINetworkPayload extends PayloadBase implements IOneMComparable
{
	/**
	 * Log tag passed to every AppLogger call in this class.
	 */
	private final static String TAG = "WIFINetworkPayload";

	/**
	 * Primary key assigned by the database on insert, so an object not yet created keeps 0;
	 * oneMEquals never compares it.
	 */
	@DatabaseField(columnName="id", generatedId = true)
	private int id;

	@DatabaseField(columnName = "AutoJoin")
	private boolean isAutoJoin;

	@DatabaseField(columnName = "HIDDEN_NETWORK")
	private boolean isHiddenNetwork;

	@DatabaseField(columnName = "SSID_STR")
	private String strSSID;
	
	/**
	 * Rows created without a value get "0", which reads back as false.
	 */
	@DatabaseField(columnName = "is_active", defaultValue = "0")
	private boolean isActive;

	/**
	 * Stores a label such as "WEP", "WPA", "WPA/WPA2 Enterprise", "Any" or "NONE", which
	 * getParcelable and oneMEquals match case-insensitively; the column default is "NONE".
	 */
	@DatabaseField(columnName = "EncryptionType", defaultValue="NONE")
	private String encryptionType;
	
	@DatabaseField(columnName = "Password")
	private String password;

	/**
	 * Raw plist text of the network; when it is non-null and identical in both payloads,
	 * oneMEquals reports them equal without checking any other field.
	 */
	@DatabaseField(columnName = "WifiPlist")
	private String wifiPlist = null;

	@DatabaseField(columnName = "WPAEnterpriseSFAType")
	private String enterprise_eap_type;
	
	@DatabaseField(columnName = "WPAEnterpriseUsername")
	private String enterprise_eap_usr;
	
	/**
	 * This and the following enterprise and certificate string columns default to an empty string
	 * at the column level.
	 */
	@DatabaseField(columnName = "WPAEnterpriseIdentity", defaultValue="")
	private String enterprise_eap_identity;
	
	@DatabaseField(columnName = "WPAEnterpriseAnonymousIdentity", defaultValue="")
	private String enterprise_eap_anonumous_identity;
	
	@DatabaseField(columnName = "WPAEnterprisePassword", defaultValue="")
	private String enterprise_eap_pwd;
	
	@DatabaseField(columnName = "IdentityCertificate", defaultValue="")
	private String identity_certificate;
	
	@DatabaseField(columnName = "RootCertificate", defaultValue="")
	private String root_certificate;
	
	@DatabaseField(columnName = "IdentityCertificateUUID", defaultValue="")
	private String identity_certificate_uuid;
	
	@DatabaseField(columnName = "RootCertificateUUID", defaultValue="")
	private String root_certificate_uuid;
	
	@DatabaseField(columnName = "IdentitytCertificatePwd", defaultValue="")
	private String identity_cert_pwd;
	
	@DatabaseField(columnName = "RootCertificatePwd", defaultValue="")
	private String root_cert_pwd;
	
	@DatabaseField(columnName = "IdentityCertificateName", defaultValue="")
	private String identity_cert_name;

	@DatabaseField(columnName = "RootCertificateName", defaultValue="")
	private String root_cert_name;

	@DatabaseField(columnName = "ProxyType", defaultValue="")
	private String proxyType;
	
	@DatabaseField(columnName = "ProxyHostName", defaultValue="")
	private String proxyHostName;
	
	/**
	 * Has no column default; as a Java int it is 0 when never set, and it is copied and compared
	 * only for the enterprise encryption label.
	 */
	@DatabaseField(columnName = "ProxyPort")
	private int proxyPort;
	
	@DatabaseField(columnName = "BypassProxy", defaultValue="")
	private String bypassProxy;

	/**
	 * Foreign key to the owning profile header; foreignAutoRefresh makes ORMLite load the header's
	 * fields when this row is read, so the header comparison in oneMEquals sees more than just an
	 * id.
	 */
	@DatabaseField(columnName = "profile_id", foreign = true, foreignAutoRefresh = true)
	private ProfilePayloadHeader payloadHeader;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isAutoJoin() {
		return isAutoJoin;
	}

	public void setAutoJoin(boolean isAutoJoin) {
		this.isAutoJoin = isAutoJoin;
	}

	public boolean isHiddenNetwork() {
		return isHiddenNetwork;
	}

	public void setHiddenNetwork(boolean isHiddenNetwork) {
		this.isHiddenNetwork = isHiddenNetwork;
	}

	public String getStrSSID() {
		return strSSID;
	}

	public void setStrSSID(String strSSID) {
		this.strSSID = strSSID;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public String getEncryptionType() {
		return encryptionType;
	}

	public void setEncryptionType(String encryptionType) {
		this.encryptionType = encryptionType;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getWifiPlist() {
		return wifiPlist;
	}

	public void setWifiPlist(String wifiPlist) {
		this.wifiPlist = wifiPlist;
	}

	public String getEnterprise_eap_type() {
		return enterprise_eap_type;
	}

	public void setEnterprise_eap_type(String enterprise_eap_type) {
		this.enterprise_eap_type = enterprise_eap_type;
	}

	public String getEnterprise_eap_usr() {
		return enterprise_eap_usr;
	}

	public void setEnterprise_eap_usr(String enterprise_eap_usr) {
		this.enterprise_eap_usr = enterprise_eap_usr;
	}

	/**
	 * Declared to throw Exception, like several other credential accessors, though the body only
	 * returns the field; that declaration is why callers such as getParcelable wrap these calls in
	 * try/catch.
	 */
	public String getEnterprise_eap_identity() throws Exception {
		return enterprise_eap_identity;
	}

	public void setEnterprise_eap_identity(String enterprise_eap_identity) throws Exception {
		this.enterprise_eap_identity = enterprise_eap_identity;
	}

	public String getEnterprise_eap_anonumous_identity() throws Exception {
		return enterprise_eap_anonumous_identity;
	}

	public void setEnterprise_eap_anonumous_identity(
			String enterprise_eap_anonumous_identity) throws Exception {
		this.enterprise_eap_anonumous_identity = enterprise_eap_anonumous_identity;
	}

	public String getEnterprise_eap_pwd() throws Exception {
		return enterprise_eap_pwd;
	}

	public void setEnterprise_eap_pwd(String enterprise_eap_pwd) throws Exception {
		this.enterprise_eap_pwd = enterprise_eap_pwd;
	}

	public String getIdentity_certificate() {
		return identity_certificate;
	}

	public void setIdentity_certificate(String identity_certificate) throws Exception {
		this.identity_certificate = identity_certificate;
	}

	public String getRoot_certificate() {
		return root_certificate;
	}

	public void setRoot_certificate(String root_certificate) throws Exception {
		this.root_certificate = root_certificate;
	}

	public String getIdentity_certificate_uuid() {
		return identity_certificate_uuid;
	}

	public void setIdentity_certificate_uuid(String identity_certificate_uuid) {
		this.identity_certificate_uuid = identity_certificate_uuid;
	}

	public String getRoot_certificate_uuid() {
		return root_certificate_uuid;
	}

	public void setRoot_certificate_uuid(String root_certificate_uuid) {
		this.root_certificate_uuid = root_certificate_uuid;
	}

	public String getIdentity_cert_pwd() throws Exception {
		return identity_cert_pwd;
	}

	public void setIdentity_cert_pwd(String identity_cert_pwd) throws Exception {
		this.identity_cert_pwd = identity_cert_pwd;
	}

	public String getRoot_cert_pwd() throws Exception {
		return root_cert_pwd;
	}

	public void setRoot_cert_pwd(String root_cert_pwd) throws Exception {
		this.root_cert_pwd = root_cert_pwd;
	}

	public String getIdentity_cert_name() {
		return identity_cert_name;
	}

	public void setIdentity_cert_name(String identity_cert_name) {
		this.identity_cert_name = identity_cert_name;
	}

	public String getRoot_cert_name() {
		return root_cert_name;
	}

	public void setRoot_cert_name(String root_cert_name) {
		this.root_cert_name = root_cert_name;
	}

	public String getProxyType() {
		return proxyType;
	}

	public void setProxyType(String proxyType) {
		this.proxyType = proxyType;
	}

	public String getProxyHostName() {
		return proxyHostName;
	}

	public void setProxyHostName(String proxyHostName) {
		this.proxyHostName = proxyHostName;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public String getBypassProxy() {
		return bypassProxy;
	}

	public void setBypassProxy(String bypassProxy) {
		this.bypassProxy = bypassProxy;
	}

	public ProfilePayloadHeader getPayloadHeader() {
		return payloadHeader;
	}

	public void setPayloadHeader(ProfilePayloadHeader payloadHeader) {
		this.payloadHeader = payloadHeader;
	}

	/**
	 * Needed by ORMLite to create instances when loading rows.
	 */
	public WIFINetworkPayload(){}
	
	@Override
	public String toString() {
		return "WIFINetworkPayload [ \n"
				+ " \t description="
				+ getDescription()
				+ "\n \t displayName="
				+ getDisplayName()
				+ "\n \t identifier="
				+ getIdentifier()
				+ "\n \t organization="
				+ getOrganization()
				+ "\n \t payloadType="
				+ getPayloadType()
				+ "\n \t payloadUUID="
				+ getPayloadUUID()
				+ "\n \t payloadVersion="
				+getPayloadVersion()
				+ "\n \t isAutoJoin="+isAutoJoin
				+ "\n \t isHiddenNetwork="+isHiddenNetwork
				+ "\n \t strSSID="+strSSID
				+ "\n \t encryptionType="+encryptionType
				+ "\n \t proxyType="+proxyType
				+ "\n \t proxyHostName="+proxyHostName
				+ "\n \t proxyPort="+proxyPort
				+ "\n \t bypassProxy="+bypassProxy
				+ "]";
	}

	/**
	 * Builds a new WIFI message from this row. Active, auto-join and hidden flags, SSID and
	 * password are always copied. The label is translated by case-insensitive match: "wpa" gives
	 * "WPA_PSK", "Any" also gives "WPA_PSK", "WPA/WPA2 Enterprise" gives "EAP-PEAP", and a null
	 * label fails every equalsIgnoreCase and gives "OPEN". Enterprise credentials, certificates
	 * and proxy settings are set only for the enterprise label and are left unset otherwise.
	 */
	public WIFI getParcelable() {
		WIFI wifi = new WIFI();
		wifi.setActive(this.isActive);
		wifi.setAutoJoin(this.isAutoJoin);

		if("WEP".equalsIgnoreCase(this.encryptionType)){
			wifi.setEncryptionType("WEP");
		}
		else if("WPA".equalsIgnoreCase(this.encryptionType)){
			wifi.setEncryptionType("WPA_PSK");
		}
		else if("WPA/WPA2 Enterprise".equalsIgnoreCase(this.encryptionType)){
			wifi.setEncryptionType("EAP-PEAP");
		}
		else if("Any".equalsIgnoreCase(this.encryptionType)){
			wifi.setEncryptionType("WPA_PSK");
		}
		else {
			// "NONE" and any unrecognised type are treated as an open network
			wifi.setEncryptionType("OPEN");
		}

		wifi.setHiddenNetwork(this.isHiddenNetwork);
		
		wifi.setPassword(this.getPassword());
		
		wifi.setStrSSID(this.strSSID);
		
		//For Enterprise SSID Setting
		if("WPA/WPA2 Enterprise".equalsIgnoreCase(this.encryptionType)){
			wifi.setEnterprise_eap_type(enterprise_eap_type);
			wifi.setEnterprise_eap_usr(enterprise_eap_usr);
			// Each credential getter is declared to throw, so each copy has its own try block: a
			// failure is logged, that value is set to an empty string, and the remaining fields
			// are still copied.
			try {
				wifi.setEnterprise_eap_pwd(this.getEnterprise_eap_pwd());
			} catch (Exception e) {
				AppLogger.error(TAG, "Unable to decrypt the password", e);
				wifi.setEnterprise_eap_pwd("");
			}
			
			try {
				wifi.setEnterprise_eap_identity(this.getEnterprise_eap_identity());
			} catch (Exception e) {
				AppLogger.error(TAG, "Unable to decrypt the Enterprise identity", e);
				wifi.setEnterprise_eap_identity("");
			}
			
			try {
				wifi.setEnterprise_eap_anonumous_identity(this.getEnterprise_eap_anonumous_identity());
			} catch (Exception e) {
				AppLogger.error(TAG, "Unable to decrypt the Enterprise anonumous identity", e);
				wifi.setEnterprise_eap_anonumous_identity("");
			}

			try {
				wifi.setIdentity_certificate(this.getIdentity_certificate());
			} catch (Exception e) {
				AppLogger.error(TAG, "Unable to decrypt the identity certificate", e);
				wifi.setIdentity_certificate("");
			}

			try {
				wifi.setRoot_certificate(this.getRoot_certificate());
			} catch (Exception e) {
				AppLogger.error(TAG, "Unable to decrypt the root certificate", e);
				wifi.setRoot_certificate("");
			}

			// UUID getters are not declared to throw, so these values are copied directly from the
			// fields.
			wifi.setIdentity_certificate_uuid(this.identity_certificate_uuid);
			wifi.setRoot_certificate_uuid(this.root_certificate_uuid);
			
			// Unlike the values above, a failure for either certificate password is only logged;
			// no empty string is set, so that field is simply not assigned on the WIFI object.
			try {
				wifi.setIdentity_cert_pwd(this.getIdentity_cert_pwd());
			} catch (Exception e) {
				AppLogger.error(TAG, "Unable to decrypt the identity certificate password", e);
			}
			
			try {
				wifi.setRoot_cert_pwd(this.getRoot_cert_pwd());
			} catch (Exception e) {
				AppLogger.error(TAG, "Unable to decrypt the root certificate password", e);
			}
			wifi.setIdentity_cert_name(this.identity_cert_name);
			wifi.setRoot_cert_name(this.root_cert_name);
			
			// Proxy settings sit inside the enterprise branch, so a WEP, WPA or open network's
			// proxy values do not reach the WIFI object.
			wifi.setProxyType(this.proxyType);
			wifi.setProxyHostName(this.proxyHostName);
			wifi.setProxyPort(this.proxyPort);
			wifi.setBypassProxy(this.bypassProxy);
		}
		
		return wifi;
	}

	/**
	 * Returns true when both objects are exactly this class and either share the same non-null
	 * plist or match on every compared field plus their headers, with ids ignored. The checks run
	 * in order: class, plist shortcut, flags with SSID and label, password, enterprise fields for
	 * the enterprise label only, then headers. For example, two WPA payloads with equal SSID,
	 * flags and password but different proxy hosts still match, because proxy fields are compared
	 * only inside the enterprise block.
	 */
	@Override
	public boolean oneMEquals(IOneMComparable obj) {

		// Compares getClass rather than using instanceof, so a subclass instance never matches,
		// and the cast below cannot fail.
		if (obj == null || !obj.getClass().equals(this.getClass())) {
			return false;
		}

		WIFINetworkPayload other = (WIFINetworkPayload) obj;

		// StringUtils.equals treats two nulls as equal, so a plist must be present before a match
		// here returns true with no field or header check.
		boolean isPlistSame = this.wifiPlist != null && StringUtils.equals(this.wifiPlist,
				other.getWifiPlist());
		if (isPlistSame) {
			AppLogger.debug(TAG, " Wifi plists are equal"
					+ " so ignoring the next object equality checks...");
			return true;
		} 
		else {
			// The first differing flag or string returns false at once. StringUtils.equals counts
			// two nulls as equal, so payloads with a null SSID on both sides pass this check.
			if ( other.isAutoJoin() != this.isAutoJoin) {
				return false;
			} else if ( other.isHiddenNetwork() != this.isHiddenNetwork) {
				return false;
			} else if (!StringUtils.equals(this.strSSID,
					other.getStrSSID())) {
				return false;
			} else if (other.isActive() != this.isActive) {
				return false;
			} else if (!StringUtils.equals(this.encryptionType,
					other.getEncryptionType())) {
				return false;
			} 
			
			// If comparing passwords throws, a warning is logged and the payloads are reported
			// equal immediately, skipping the enterprise and header checks.
			try {
				if (!StringUtils.equals(this.password, other.getPassword())) {
					return false;
				}
			} catch (Exception e) {
				AppLogger.warn(TAG, "Decryption failed for password");
				return true;
			}

			// Start Enterprise related properties
			if ("WPA/WPA2 Enterprise".equalsIgnoreCase(other.getEncryptionType())) {
				// Encryption types were already found equal above, so this case-insensitive match
				// holds for both payloads. Certificate UUIDs and certificate passwords are not
				// compared.
				if (!StringUtils.equals(this.enterprise_eap_type,
						other.getEnterprise_eap_type())) {
					return false;
				}
				// Any exception while reading enterprise values makes the payloads unequal, the
				// opposite of the password case above.
				try {
					if (!StringUtils.equals(this.enterprise_eap_usr, other
							.getEnterprise_eap_usr())) {
						return false;
					} else if (!StringUtils.equals(this.enterprise_eap_pwd,
							other.getEnterprise_eap_pwd())) {
						return false;
					} else if (!StringUtils.equals(
							this.enterprise_eap_identity,
							other.getEnterprise_eap_identity())) {
						return false;
					} else if (!StringUtils.equals(
							this.enterprise_eap_anonumous_identity,
							other.getEnterprise_eap_anonumous_identity())) {
						return false;
					} else if (!StringUtils.equals(this.identity_cert_name,
							other.getIdentity_cert_name())) {
						return false;
					} else if (!StringUtils.equals(this.root_cert_name,
							other.getRoot_cert_name())) {
						return false;
					} else if (!StringUtils.equals(this.identity_certificate,
							other.getIdentity_certificate())) {
						return false;
					} else if (!StringUtils.equals(this.root_certificate,
							other.getRoot_certificate())) {
						return false;
					} else if (!StringUtils.equals(this.proxyType,
							other.getProxyType())) {
						return false;
					} else if (!StringUtils.equals(this.proxyHostName,
							other.getProxyHostName())) {
						return false;
					} else if (other.getProxyPort() != this.proxyPort) {
						return false;
					} else if (!StringUtils.equals(this.bypassProxy,
							other.getBypassProxy())) {
						return false;
					}
				} catch (Exception e) {
					return false;
				}
			}
		}

		// id is skipped
		if (!this.payloadHeader.equalsIgnoreId(other.getPayloadHeader())) {
			return false;
		}
		return true;
	}

}
