/*
 * Represents one VPN profile with its own type tag and payload strings, parceled for Android. The
 * eight parceled values are type, profile name, server, user name, password and the search-domain,
 * DNS-server and forward-route lists. writeToParcel writes them, and readFromParcel, called from
 * the Parcel constructor, reads them in that order. Payload content, certificate file name and
 * UUID have plain accessors.
 */
package com.fennovo.communicator.message.vpn;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VPNL2TPIPSECRSA extends VPN {
	private String payloadContent = null;
	private String payloadCertFilename = null;
	private String payloadCertUUID = null;
	

	
	/**
	 * CREATOR is the static factory Android looks up to rebuild this class from a parcel.
	 */
	public static final Parcelable.Creator<VPNL2TPIPSECRSA> CREATOR
	= new Parcelable.Creator<VPNL2TPIPSECRSA>() {
		public VPNL2TPIPSECRSA createFromParcel(Parcel in) {
			return new VPNL2TPIPSECRSA(in);
		}

		public VPNL2TPIPSECRSA[] newArray(int size) {
			return new VPNL2TPIPSECRSA[size];
		}
	};

	public VPNL2TPIPSECRSA() {
		this.type = "L2TP_IPSEC_RSA";
	}

	public VPNL2TPIPSECRSA(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds only strings and string lists, no file descriptors.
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
		dest.writeString(type);
		dest.writeString(profileName);
		dest.writeString(serverName);
		dest.writeString(userName);
		dest.writeString(userPassword);
		// writeStringList stores each list with its size, so readStringList knows how many strings
		// to read back.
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
		searchDomains = new ArrayList<String>();
		in.readStringList(searchDomains);
		dnsServers = new ArrayList<String>();
		in.readStringList(dnsServers);
		forwardRoutes = new ArrayList<String>();
		in.readStringList(forwardRoutes);
	}

	@Override
	public String toString() {
		// Shows the common VPN fields; the payload strings are not included.
		return "VPNL2TPIPSECRSA [type=" + type + ", userName=" + userName
				+ ", userPassword=" + userPassword + ", serverName="
				+ serverName + ", profileName=" + profileName
				+ ", searchDomains=" + searchDomains + ", forwardRoutes="
				+ forwardRoutes + ", dnsServers=" + dnsServers + "]";
	}
	
}
