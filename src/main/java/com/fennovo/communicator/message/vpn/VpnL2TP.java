/*
 * Holds a plain L2TP VPN profile made only of the common VPN fields and makes it Parcelable. The
 * no-arg constructor sets type "L2TP", and the Parcel constructor, reached through CREATOR, reads
 * type and all other fields back from the parcel. writeToParcel writes five strings then three
 * string lists, and readFromParcel must read them in that exact order or values land in the wrong
 * fields.
 */
package com.fennovo.communicator.message.vpn;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VpnL2TP extends VPN {

	// --- Constructors, Getters, Setters ---
	
	public VpnL2TP() {
		super();
		this.type = "L2TP";
	}

	public VpnL2TP(Parcel in) {
		super();
		readFromParcel(in);
	}

	// --- PARCELABLE METHODS, SUB-TYPES ---
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no content flags to report.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		//here to match readFromParcel method
		dest.writeString(type);
		dest.writeString(profileName);
		dest.writeString(serverName);
		dest.writeString(userName);
		dest.writeString(userPassword);
		dest.writeStringList(searchDomains);
		dest.writeStringList(dnsServers);
		dest.writeStringList(forwardRoutes);
	}

	public static final Parcelable.Creator<VpnL2TP> CREATOR = new Creator<VpnL2TP>() {

		@Override
		public VpnL2TP createFromParcel(Parcel in) {
			return new VpnL2TP(in);
		}

		@Override
		public VpnL2TP[] newArray(int size) {
			return new VpnL2TP[size];
		}
	};

	private void readFromParcel(Parcel in) {
		this.type = in.readString();
		this.profileName = in.readString();
		this.serverName = in.readString();
		this.userName = in.readString();
		this.userPassword = in.readString();
		// readStringList needs an existing list to fill, so each list is created just before its
		// read.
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
		return "VpnL2TP [type=" + type + ", userName=" + userName + ", userPassword=" + userPassword + ", serverName=" + serverName + ", profileName=" + profileName + ", searchDomains=" + searchDomains
				+ ", forwardRoutes=" + forwardRoutes + ", dnsServers=" + dnsServers + "]";
	}

}
