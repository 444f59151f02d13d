/*
 * Holds an L2TP-over-IPSec profile with a pre-shared key on top of the common VPN fields, and lets
 * Android move it between components as a Parcelable. Code that builds one directly gets type
 * "L2TPIPSec" from the no-arg constructor, while CREATOR calls the Parcel constructor, which
 * overwrites every field from the parcel. writeToParcel and readFromParcel share one fixed layout:
 * five strings, an int flag, two more strings, then three string lists. Any field added to one of
 * them must be added to the other at the same spot.
 */
package com.fennovo.communicator.message.vpn;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VpnIPSECPSK extends VPN {

	/**
	 * Starts as true, so a new profile has the secret enabled until setL2TPSecretEnable(false) is
	 * called.
	 */
	@VPNAdminProfileProperty(name = "L2TPSecretEnable", version = "2", isEncoded = false)
	private boolean L2TPSecretEnable=true;

	@VPNAdminProfileProperty(name = "L2TPSecret", version = "2", isEncoded = true)
	private String L2TPSecret= null;

	@VPNAdminProfileProperty(name = "IPSecPreSharedKey", version = "2", isEncoded = false)
	private String IPSecPreSharedKey= null;
	
	// --- Constructors, Getters, Setters ---

	public VpnIPSECPSK() {
		super();
		this.type = "L2TPIPSec";
	}

	/**
	 * Used by CREATOR; type is read from the parcel rather than set here.
	 */
	public VpnIPSECPSK(Parcel in) {
		super();
		readFromParcel(in);
	}

	public boolean isL2TPSecretEnable() {
		return L2TPSecretEnable;
	}

	public void setL2TPSecretEnable(boolean l2tPSecretEnable) {
		L2TPSecretEnable = l2tPSecretEnable;
	}

	public String getL2TPSecret() {
		return L2TPSecret;
	}

	public void setL2TPSecret(String l2tPSecret) {
		L2TPSecret = l2tPSecret;
	}

	public String getIPSecPreSharedKey() {
		return IPSecPreSharedKey;
	}

	public void setIPSecPreSharedKey(String iPSecPreSharedKey) {
		IPSecPreSharedKey = iPSecPreSharedKey;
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
		// The flag travels as an int, 1 for true and 0 for false, to match the readInt check in
		// readFromParcel.
		dest.writeInt(L2TPSecretEnable?1:0);
		dest.writeString(L2TPSecret);
		dest.writeString(IPSecPreSharedKey);
		dest.writeStringList(searchDomains);
		dest.writeStringList(dnsServers);
		dest.writeStringList(forwardRoutes);
	}

	public static final Parcelable.Creator<VpnIPSECPSK> CREATOR = new Creator<VpnIPSECPSK>() {

		@Override
		public VpnIPSECPSK createFromParcel(Parcel in) {
			return new VpnIPSECPSK(in);
		}

		@Override
		public VpnIPSECPSK[] newArray(int size) {
			return new VpnIPSECPSK[size];
		}
	};

	private void readFromParcel(Parcel in) {
		this.type = in.readString();
		this.profileName = in.readString();
		this.serverName = in.readString();
		this.userName = in.readString();
		this.userPassword = in.readString();
		// Only 1 counts as true; 0, or any other value, gives false.
		this.L2TPSecretEnable = in.readInt() == 1;
		this.L2TPSecret = in.readString();
		this.IPSecPreSharedKey = in.readString();
		// readStringList fills a list it is given, so each list is created fresh just before its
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
		// Includes the inherited fields and all three lists as well as this type's own three
		// fields.
		return "VpnIPSECPSK [L2TPSecretEnable=" + L2TPSecretEnable
				+ ", L2TPSecret=" + L2TPSecret
				+ ", IPSecPreSharedKey=" + IPSecPreSharedKey
				+ ", type=" + type + ", userName=" + userName
				+ ", userPassword=" + userPassword + ", serverName="
				+ serverName + ", profileName=" + profileName
				+ ", searchDomains=" + searchDomains + ", forwardRoutes="
				+ forwardRoutes + ", dnsServers=" + dnsServers + "]";
	}
	
}
