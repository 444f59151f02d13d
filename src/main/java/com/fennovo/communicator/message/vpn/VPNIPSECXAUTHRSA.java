/*
 * Holds one VPN profile whose type tag is set by the no-argument constructor, and moves it across
 * Android parcels. writeToParcel sends five inherited strings and three string lists. The Parcel
 * constructor passes the parcel to readFromParcel, which reads the same eight values in the same
 * order. The three payload strings are set and read through plain accessors.
 */
package com.fennovo.communicator.message.vpn;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VPNIPSECXAUTHRSA extends VPN {
	private String payloadContent = null;
	private String payloadCertFilename = null;
	private String payloadCertUUID = null;

	/**
	 * Static CREATOR that Android uses to rebuild instances; createFromParcel defers to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<VPNIPSECXAUTHRSA> CREATOR
	= new Parcelable.Creator<VPNIPSECXAUTHRSA>() {
		public VPNIPSECXAUTHRSA createFromParcel(Parcel in) {
			return new VPNIPSECXAUTHRSA(in);
		}

		public VPNIPSECXAUTHRSA[] newArray(int size) {
			return new VPNIPSECXAUTHRSA[size];
		}
	};

	public VPNIPSECXAUTHRSA() {
		this.type = "IPSEC_XAUTH_RSA";
	}

	/**
	 * Skips the no-argument constructor, so type is whatever the parcel holds.
	 */
	public VPNIPSECXAUTHRSA(Parcel in) {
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

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the wire format: type, profile name, server, user name, password, then
		// search domains, DNS servers and forward routes.
		dest.writeString(type);
		dest.writeString(profileName);
		dest.writeString(serverName);
		dest.writeString(userName);
		dest.writeString(userPassword);
		dest.writeStringList(searchDomains);
		dest.writeStringList(dnsServers);
		dest.writeStringList(forwardRoutes);
	}

	private void readFromParcel(Parcel in) {
		type = in.readString();
		profileName = in.readString();
		serverName = in.readString();
		userName = in.readString();
		userPassword = in.readString();
		// readStringList fills a list it is given instead of returning one, so a new list is
		// created before each read.
		searchDomains = new ArrayList<String>();
		in.readStringList(searchDomains);
		dnsServers = new ArrayList<String>();
		in.readStringList(dnsServers);
		forwardRoutes = new ArrayList<String>();
		in.readStringList(forwardRoutes);
	}

	@Override
	public String toString() {
		return "VPNIPSECXAUTHRSA [type=" + type + ", userName=" + userName
				+ ", userPassword=" + userPassword + ", serverName="
				+ serverName + ", profileName=" + profileName
				+ ", searchDomains=" + searchDomains + ", forwardRoutes="
				+ forwardRoutes + ", dnsServers=" + dnsServers + "]";
	}


}
