/*
 * Holds a VPN profile with no fields of its own and parcels the inherited ones. writeToParcel
 * sends five strings and three string lists, and readFromParcel, called by the Parcel constructor,
 * reads them back in the same order.
 */
package com.fennovo.communicator.message.vpn;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VpnIPSECCRT extends VPN {
	
	/**
	 * Static CREATOR through which Android rebuilds instances from a parcel.
	 */
	public static final Parcelable.Creator<VpnIPSECCRT> CREATOR
	= new Parcelable.Creator<VpnIPSECCRT>() {
		public VpnIPSECCRT createFromParcel(Parcel in) {
			return new VpnIPSECCRT(in);
		}

		public VpnIPSECCRT[] newArray(int size) {
			return new VpnIPSECCRT[size];
		}
	};

	public VpnIPSECCRT() {
		this.type = "L2TP_IPSEC";
	}

	/**
	 * The type comes from the parcel rather than from the no-argument constructor.
	 */
	public VpnIPSECCRT(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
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

	private void readFromParcel(Parcel in) {
		type = in.readString();
		profileName = in.readString();
		serverName = in.readString();
		userName = in.readString();
		userPassword = in.readString();
		// readStringList fills a given list, so an empty one is made before each of the three
		// reads.
		searchDomains = new ArrayList<String>();
		in.readStringList(searchDomains);
		dnsServers = new ArrayList<String>();
		in.readStringList(dnsServers);
		forwardRoutes = new ArrayList<String>();
		in.readStringList(forwardRoutes);
	}

	@Override
	public String toString() {
		return "VpnIPSECCRT [type=" + type + ", userName=" + userName
				+ ", userPassword=" + userPassword + ", serverName="
				+ serverName + ", profileName=" + profileName
				+ ", searchDomains=" + searchDomains + ", forwardRoutes="
				+ forwardRoutes + ", dnsServers=" + dnsServers + "]";
	}
	
}
