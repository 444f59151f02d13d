/*
 * Holds a Junos-type VPN profile made of the common VPN fields plus six extra strings: payload
 * content, certificate file name and UUID, realm, role and a shared secret, each with a plain
 * getter and setter. Unlike the extra fields of the other types, these carry no
 * VPNAdminProfileProperty annotation. The no-arg constructor sets type "Junos", while CREATOR
 * rebuilds instances through the Parcel constructor, which takes type from the parcel. The parcel
 * layout is five strings then three string lists, and readFromParcel reads them back in that same
 * order.
 */
package com.fennovo.communicator.message.vpn;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VpnJuniper extends VPN {

	/**
	 * Starts null, like the other five extras; within this class only its setter assigns it.
	 */
	private String payloadContent= null;
	
	private String payloadCertFilename= null;
	
	private String payloadCertUUID= null;
	
	private String payloadRealm= null;
	
	private String payloadRole= null;
	
	private String SharedSecret= null;
	
	// --- Constructors, Getters, Setters ---
	
	public VpnJuniper() {
		super();
		this.type = "Junos";
	}

	/**
	 * Called by CREATOR; every base field is replaced from the parcel.
	 */
	public VpnJuniper(Parcel in) {
		super();
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getPayloadContent() {
		return payloadContent;
	}

	public void setPayloadContent(String payloadContent) {
		this.payloadContent = payloadContent;
	}

	public String getPayloadCertFilename() {
		return payloadCertFilename;
	}

	public void setPayloadCertFilename(String payloadCertFilename) {
		this.payloadCertFilename = payloadCertFilename;
	}

	public String getPayloadCertUUID() {
		return payloadCertUUID;
	}

	public void setPayloadCertUUID(String payloadCertUUID) {
		this.payloadCertUUID = payloadCertUUID;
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

	public String getSharedSecret() {
		return SharedSecret;
	}

	public void setSharedSecret(String sharedSecret) {
		SharedSecret = sharedSecret;
	}
	
	// --- PARCELABLE METHODS, SUB-TYPES ---
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		//here to match readFromParcel method
		dest.writeString(type);
		dest.writeString(profileName);
		dest.writeString(serverName);
		dest.writeString(userName);
		dest.writeString(userPassword);
		// The three lists follow straight after the password, the same layout the plain L2TP type
		// writes.
		dest.writeStringList(searchDomains);
		dest.writeStringList(dnsServers);
		dest.writeStringList(forwardRoutes);
	}

	public static final Parcelable.Creator<VpnJuniper> CREATOR = new Creator<VpnJuniper>() {

		@Override
		public VpnJuniper createFromParcel(Parcel in) {
			return new VpnJuniper(in);
		}

		@Override
		public VpnJuniper[] newArray(int size) {
			return new VpnJuniper[size];
		}
	};

	private void readFromParcel(Parcel in) {
		this.type = in.readString();
		this.profileName = in.readString();
		this.serverName = in.readString();
		this.userName = in.readString();
		this.userPassword = in.readString();
		// Each list is created before reading because readStringList fills an existing list rather
		// than returning one.
		this.searchDomains = new ArrayList<String>();
		in.readStringList(this.searchDomains);
		this.dnsServers = new ArrayList<String>();
		in.readStringList(this.dnsServers);
		this.forwardRoutes = new ArrayList<String>();
		in.readStringList(this.forwardRoutes);
	}
	
	// --- OVERRIDES ---

	@Override
	public String toString() {
		// Lists only the inherited fields.
		return "VpnJuniper [type=" + type + ", userName=" + userName + ", userPassword=" + userPassword + ", serverName=" + serverName + ", profileName=" + profileName + ", searchDomains=" + searchDomains
				+ ", forwardRoutes=" + forwardRoutes + ", dnsServers=" + dnsServers + "]";
	}
	
}
