/*
 * Holds one VPN profile, tagged by its no-argument constructor, and carries it through Android
 * parcels. writeToParcel emits five inherited strings followed by three string lists.
 * readFromParcel, reached through the Parcel constructor, reads those eight values back in the
 * same sequence. The payload content, certificate file name and certificate UUID are exposed
 * through simple getters and setters.
 */
package com.fennovo.communicator.message.vpn;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VPNL2TPIPSECCRT extends VPN {

	private String payloadContent = null;
	private String payloadCertFilename = null;
	private String payloadCertUUID = null;

	
	/**
	 * Static CREATOR needed by the Parcelable protocol; newArray returns an array of nulls of the
	 * requested size.
	 */
	public static final Parcelable.Creator<VPNL2TPIPSECCRT> CREATOR
	= new Parcelable.Creator<VPNL2TPIPSECCRT>() {
		public VPNL2TPIPSECCRT createFromParcel(Parcel in) {
			return new VPNL2TPIPSECCRT(in);
		}

		public VPNL2TPIPSECCRT[] newArray(int size) {
			return new VPNL2TPIPSECCRT[size];
		}
	};

	public VPNL2TPIPSECCRT() {
		this.type = "L2TP_IPSEC";
	}

	/**
	 * Type is read from the parcel rather than set as in the no-argument constructor.
	 */
	public VPNL2TPIPSECCRT(Parcel in) {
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
		dest.writeString(type);
		dest.writeString(profileName);
		dest.writeString(serverName);
		dest.writeString(userName);
		dest.writeString(userPassword);
		dest.writeStringList(searchDomains);
		dest.writeStringList(dnsServers);
		dest.writeStringList(forwardRoutes);
	}

	/**
	 * Must mirror writeToParcel exactly; reading the lists before the strings, for example, would
	 * shift every value.
	 */
	private void readFromParcel(Parcel in) {
		type = in.readString();
		profileName = in.readString();
		serverName = in.readString();
		userName = in.readString();
		userPassword = in.readString();
		// Each list is created empty first because readStringList fills an existing list.
		searchDomains = new ArrayList<String>();
		in.readStringList(searchDomains);
		dnsServers = new ArrayList<String>();
		in.readStringList(dnsServers);
		forwardRoutes = new ArrayList<String>();
		in.readStringList(forwardRoutes);
	}

	@Override
	public String toString() {
		return "VPNL2TPIPSECCRT [type=" + type + ", userName=" + userName
				+ ", userPassword=" + userPassword + ", serverName="
				+ serverName + ", profileName=" + profileName
				+ ", searchDomains=" + searchDomains + ", forwardRoutes="
				+ forwardRoutes + ", dnsServers=" + dnsServers + "]";
	}

}
