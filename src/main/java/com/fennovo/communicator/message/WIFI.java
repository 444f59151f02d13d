/*
 * Holds the settings of one Wi-Fi network and carries them across Android process boundaries as a
 * Parcelable. The settings are the SSID, the hidden, auto-join and active flags, the security type
 * and password, enterprise EAP credentials, identity and root certificate data, and proxy
 * settings. An object is built empty and filled through setters, built in one call with the full
 * constructor, or rebuilt from a Parcel: CREATOR calls the Parcel constructor, which delegates to
 * readFromParcel. writeToParcel and readFromParcel share one fixed value order, so they must be
 * changed together, since a field added to one side only shifts every later value.
 */
package com.fennovo.communicator.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Plain mutable holder with no validation: each setter stores its argument as given, null
 * included.
 */
public class WIFI implements Parcelable {

	private boolean isAutoJoin;
	private boolean isHiddenNetwork;//is Network Hidden
	private String strSSID;
	private boolean isActive; //used to make it active in system
	private String encryptionType;
	private String password;
	private String enterprise_eap_type;
	private String enterprise_eap_usr;
	private String enterprise_eap_pwd;
	private String enterprise_eap_identity;
	private String enterprise_eap_anonumous_identity;
	private String identity_certificate;
	private String root_certificate;
	private String identity_certificate_uuid;
	private String root_certificate_uuid;
	private String identity_cert_pwd;
	private String root_cert_pwd;
	private String identity_cert_name;
	private String root_cert_name;
	private String proxyType;
	private String proxyHostName;
	/**
	 * Kept as an int, so an unset port reads back as 0; it is the only int among the trailing
	 * string values in the parcel.
	 */
	private int proxyPort;
	private String bypassProxy;
	/**
	 * Leaves every string null, the three flags false and proxyPort 0, so callers set only the
	 * fields they need.
	 */
	public WIFI(){

	}

	/**
	 * public Constructor
	 * @param autoJoin Network should autojoin or not.
	 * @param isHiddenNetwork Network is hidden or not.
	 * @param strSSID Name of the Network to be joined.
	 * @param isNetworkActive Used to make it Active. 
	 * @param encryptionType Network Security type.
	 * @param password Password required to join the Network if Network is Protected.
	 */
	public WIFI(boolean autoJoin, boolean isHiddenNetwork, String strSSID,
			boolean isNetworkActive, String encryptionType,String password,
			String enterprise_eap_type,String enterprise_eap_usr,String enterprise_eap_pwd,String enterprise_eap_identity,String enterprise_eap_anonumous_identity,
			String identity_certificate,String root_certificate,String identity_certificate_uuid,String root_certificate_uuid,String identity_cert_pwd,
			String root_cert_pwd,String identity_cert_name,String root_cert_name,String proxyType,String proxyHostName,int proxyPort,String bypassProxy) {
		// Copies each argument into the matching field, autoJoin into isAutoJoin and
		// isNetworkActive into isActive. The parameter order differs from the parcel order, so
		// match the two by name, not by position.
		super();
		this.isAutoJoin = autoJoin;
		this.isHiddenNetwork=isHiddenNetwork;
		this.strSSID=strSSID;
		this.isActive = isNetworkActive;
		this.encryptionType = encryptionType;
		this.password = password;
		
		
		this.encryptionType = encryptionType;
		this.password = password;
		this.enterprise_eap_type = enterprise_eap_type;
		this.enterprise_eap_usr = enterprise_eap_usr;
		this.enterprise_eap_pwd = enterprise_eap_pwd;
		this.enterprise_eap_identity = enterprise_eap_identity;
		this.enterprise_eap_anonumous_identity = enterprise_eap_anonumous_identity;
		this.identity_certificate = identity_certificate;
		this.root_certificate = root_certificate;
		this.identity_certificate_uuid = identity_certificate_uuid;
		this.root_certificate_uuid = root_certificate_uuid;
		this.identity_cert_pwd = identity_cert_pwd;
		this.root_cert_pwd = root_cert_pwd;
		this.identity_cert_name = identity_cert_name;
		this.root_cert_name = root_cert_name;		
		this.proxyType = proxyType;
		this.proxyHostName = proxyHostName;
		this.proxyPort = proxyPort;
		this.bypassProxy = bypassProxy;

	}


	/**
	 * Called by CREATOR.createFromParcel; the parcel must be positioned at data written by
	 * writeToParcel, because readFromParcel consumes values in that order without any checks.
	 */
	public WIFI(Parcel in){
		readFromParcel(in);
	}


	/**
	 * 
	 * @return true is newtwork should autojoin, false otherwise.
	 */
	public boolean isAutoJoin() {

		return isAutoJoin;
	}

	/**
	 * Set whether Network should autoJoin.
	 * @param autoJoin
	 */
	public void setAutoJoin(boolean autoJoin) {

		this.isAutoJoin = autoJoin;
	}

	/**
	 * 
	 * @return true is newtwork is hidden, false otherwise.
	 */
	public boolean isHiddenNetwork() {
		
		return isHiddenNetwork;
	}

	/**
	 * Set whether Network is hidden.
	 * @param hiddenNetwork
	 */
	public void setHiddenNetwork(boolean hiddenNetwork) {
		
		this.isHiddenNetwork=hiddenNetwork;
	}
	
	/**
	 * 
	 * @return name of the Network.
	 */
	public String getStrSSID() {
		
		return strSSID;
	}

	/**
	 * Set Network Name.
	 * @param strSSID
	 */
	public void setStrSSID(String strSSID) {
		
		this.strSSID=strSSID;
	}

	/**
	 * 
	 * @return true if Network is Active, false otherwise.
	 */
	public boolean isActive() {
		
		return isActive;
	}

	/**
	 * Set Network Active or Not.
	 * @param active
	 */
	public void setActive(boolean active) {
		
		this.isActive=active;
	}

	/**
	 * Get Encryption type.
	 * @return
	 */
	public String getEncryptionType() {

		return encryptionType;
	}

	/**
	 * Set Encryption type.
	 * @param encryptionType
	 */
	public void setEncryptionType(String encryptionType) {

		this.encryptionType = encryptionType;
	}

	/**
	 * 
	 * @return Password of the Network to be joined.
	 */
	public String getPassword() {

		return password;
	}
	
	/**
	 * Set Password of the Network to be joined.
	 * @param password
	 */
	public void setPassword(String password) {

		this.password = password;
	}

	
	


	/**
	 * The enterprise EAP fields are plain accessors; in the parcel they travel in declaration
	 * order, from enterprise_eap_type through enterprise_eap_anonumous_identity.
	 */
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


	public String getEnterprise_eap_pwd() {
		return enterprise_eap_pwd;
	}


	public void setEnterprise_eap_pwd(String enterprise_eap_pwd) {
		this.enterprise_eap_pwd = enterprise_eap_pwd;
	}


	public String getEnterprise_eap_identity() {
		return enterprise_eap_identity;
	}


	public void setEnterprise_eap_identity(String enterprise_eap_identity) {
		this.enterprise_eap_identity = enterprise_eap_identity;
	}


	public String getEnterprise_eap_anonumous_identity() {
		return enterprise_eap_anonumous_identity;
	}


	public void setEnterprise_eap_anonumous_identity(
			String enterprise_eap_anonumous_identity) {
		this.enterprise_eap_anonumous_identity = enterprise_eap_anonumous_identity;
	}


	/**
	 * Certificate text, uuid, password and name are stored as separate strings with no link
	 * enforced between them; callers keep them consistent.
	 */
	public String getIdentity_certificate() {
		return identity_certificate;
	}


	public void setIdentity_certificate(String identity_certificate) {
		this.identity_certificate = identity_certificate;
	}


	public String getRoot_certificate() {
		return root_certificate;
	}


	public void setRoot_certificate(String root_certificate) {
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


	public String getIdentity_cert_pwd() {
		return identity_cert_pwd;
	}


	public void setIdentity_cert_pwd(String identity_cert_pwd) {
		this.identity_cert_pwd = identity_cert_pwd;
	}


	public String getRoot_cert_pwd() {
		return root_cert_pwd;
	}


	public void setRoot_cert_pwd(String root_cert_pwd) {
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


	
	 


	/**
	 * The proxy values are the last four in the parcel: proxyType, proxyHostName, proxyPort, then
	 * bypassProxy.
	 */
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


	/**
	 * Returns 0 because no field holds a file descriptor, so no special marshalling flag is
	 * reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Booleans are written as ints 1 or 0, and the order is isAutoJoin, isActive,
		// isHiddenNetwork, which differs from the field declarations; readFromParcel reads back in
		// exactly this order.
		dest.writeInt(isAutoJoin ? 1 : 0);
		dest.writeInt(isActive ? 1 : 0);
        dest.writeInt(isHiddenNetwork ? 1 : 0);
		dest.writeString(encryptionType);
		dest.writeString(password);
		// strSSID comes after encryptionType and password here, not first as in the constructor.
		dest.writeString(strSSID);
		dest.writeString(enterprise_eap_type);
		dest.writeString(enterprise_eap_usr);
		dest.writeString(enterprise_eap_pwd);
		dest.writeString(enterprise_eap_identity);
		dest.writeString(enterprise_eap_anonumous_identity);
		// Each certificate is followed by its uuid before the next certificate, unlike the
		// constructor's order, so the stream holds identity_certificate,
		// identity_certificate_uuid, root_certificate, root_certificate_uuid.
		dest.writeString(identity_certificate);
		dest.writeString(identity_certificate_uuid);
		dest.writeString(root_certificate);
		dest.writeString(root_certificate_uuid);
		dest.writeString(identity_cert_pwd);
		dest.writeString(root_cert_pwd);
		dest.writeString(identity_cert_name);
		dest.writeString(root_cert_name);	
		dest.writeString(proxyType);	
		dest.writeString(proxyHostName);	
		// Must stay writeInt: reading this slot with readString would misalign bypassProxy.
		dest.writeInt(proxyPort);
		dest.writeString(bypassProxy);	
		
		
	}

	/**
	 * Android finds this public static field by the name CREATOR to rebuild WIFI objects from a
	 * Parcel; newArray supports unmarshalling typed arrays.
	 */
	public static final Creator<WIFI> CREATOR = new Creator<WIFI>() {
		public WIFI createFromParcel(Parcel source) {
			return new WIFI(source);
		}

		public WIFI[] newArray(int size) {
			return new WIFI[size];
		}
	};

	/**
	 * Mirrors writeToParcel value for value. For example, flags written as 1, 0, 1 give isAutoJoin
	 * true, isActive false and isHiddenNetwork true; any value other than 1 reads as false.
	 */
	private void readFromParcel(Parcel in) {
		isAutoJoin = in.readInt() == 1;
		isActive=in.readInt() == 1;
		isHiddenNetwork=in.readInt() == 1;
		encryptionType = in.readString();
		password = in.readString();
		strSSID= in.readString();
		enterprise_eap_type = in.readString();
		enterprise_eap_usr = in.readString();
		enterprise_eap_pwd = in.readString();
		enterprise_eap_identity = in.readString();
		enterprise_eap_anonumous_identity = in.readString();
		identity_certificate = in.readString();
		identity_certificate_uuid = in.readString();
		root_certificate = in.readString();
		root_certificate_uuid = in.readString();
		identity_cert_pwd = in.readString();
		root_cert_pwd = in.readString();
		identity_cert_name = in.readString();
		root_cert_name = in.readString();	
		proxyType = in.readString();	
		proxyHostName = in.readString();	
		proxyPort = in.readInt();
		bypassProxy = in.readString();	
    }

	/**
	 * Shows only isAutoJoin, isHiddenNetwork, strSSID, encryptionType and password; the active
	 * flag and the enterprise, certificate and proxy fields are not included.
	 */
	@Override
	public String toString() {
		return "WIFI [ \n \t isAutoJoin=" + isAutoJoin +
				"\n \t isHiddenNetwork=" + isHiddenNetwork + "\n \t strSSID=" + strSSID + 
				"\n \t encryptionType=" + encryptionType + "\n \t password=" + password + "]";
		
	}
	
	
}
