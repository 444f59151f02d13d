/*
 * Holds one VPN profile, tagged by its no-argument constructor, plus three payload strings with
 * plain accessors, and moves it across Android parcels. writeToParcel and readFromParcel, the
 * latter run by the Parcel constructor, share one fixed sequence of five inherited strings and
 * three string lists.
 */
package com.fennovo.communicator.message.vpn;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VpnIPSECHYBRIDRSA extends VPN {
	private String payloadContent = null;
	private String payloadCertFilename = null;
	private String payloadCertUUID = null;

	/**
	 * Static CREATOR required by the Parcelable protocol; createFromParcel defers to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<VpnIPSECHYBRIDRSA> CREATOR
	= new Parcelable.Creator<VpnIPSECHYBRIDRSA>() {
		public VpnIPSECHYBRIDRSA createFromParcel(Parcel in) {
			return new VpnIPSECHYBRIDRSA(in);
		}

		public VpnIPSECHYBRIDRSA[] newArray(int size) {
			return new VpnIPSECHYBRIDRSA[size];
		}
	};

	public VpnIPSECHYBRIDRSA() {
		this.type = "IPSEC_HYBRID_RSA";
	}

	public VpnIPSECHYBRIDRSA(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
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
		// The write order is the contract with readFromParcel: adding a field means inserting it
		// at the same spot in both methods.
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
		// A new empty list precedes each readStringList call, since that method fills a list it is
		// handed.
		searchDomains = new ArrayList<String>();
		in.readStringList(searchDomains);
		dnsServers = new ArrayList<String>();
		in.readStringList(dnsServers);
		forwardRoutes = new ArrayList<String>();
		in.readStringList(forwardRoutes);
	}

	@Override
	public String toString() {
		// Prints the shared VPN fields only; the payload strings are left out.
		return "VpnIPSECHYBRIDRSA [type=" + type + ", userName=" + userName
				+ ", userPassword=" + userPassword + ", serverName="
				+ serverName + ", profileName=" + profileName
				+ ", searchDomains=" + searchDomains + ", forwardRoutes="
				+ forwardRoutes + ", dnsServers=" + dnsServers + "]";
	}

}
