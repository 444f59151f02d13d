/*
 * Holds a PPTP VPN profile made of the common VPN fields plus one encryption switch, and moves it
 * through Android Parcels. The no-arg constructor sets type "PPTP", while CREATOR goes through the
 * Parcel constructor, which reads type and every other field from the parcel. The layout is five
 * strings, the encryption flag as an int, then three string lists, and writeToParcel and
 * readFromParcel must stay in that order.
 */
package com.fennovo.communicator.message.vpn;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VpnPPTP extends VPN {

	/**
	 * Defaults to true, so encryption is on for any profile built in code until it is switched
	 * off.
	 */
	@VPNAdminProfileProperty(name = "PPTPEncryptionEnable", version = "2", isEncoded = false)
	private boolean PPTPEncryptionEnable=true;

	// --- Constructors, Getters, Setters ---

	public VpnPPTP() {
		super();
		this.type = "PPTP";
	}

	public VpnPPTP(Parcel in) {
		super();
		readFromParcel(in);
	}
	
	public boolean isPPTPEncryptionEnable() {
		return PPTPEncryptionEnable;
	}

	public void setPPTPEncryptionEnable(boolean pPTPEncryptionEnable) {
		PPTPEncryptionEnable = pPTPEncryptionEnable;
	}

	// --- PARCELABLE METHODS, SUB-TYPES ---
	
	@Override
	public int describeContents() {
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
		// Sent as 1 or 0 between the password and the lists; the reader turns only 1 back into
		// true, so 0 becomes false.
		dest.writeInt(PPTPEncryptionEnable?1:0);
		dest.writeStringList(searchDomains);
		dest.writeStringList(dnsServers);
		dest.writeStringList(forwardRoutes);
	}

	public static final Parcelable.Creator<VpnPPTP> CREATOR = new Creator<VpnPPTP>() {

		@Override
		public VpnPPTP createFromParcel(Parcel in) {
			return new VpnPPTP(in);
		}

		@Override
		public VpnPPTP[] newArray(int size) {
			return new VpnPPTP[size];
		}
	};

	private void readFromParcel(Parcel in) {
		this.type = in.readString();
		this.profileName = in.readString();
		this.serverName = in.readString();
		this.userName = in.readString();
		this.userPassword = in.readString();
		this.PPTPEncryptionEnable = in.readInt() == 1;
		// Fresh lists are made here because readStringList fills the list it is given.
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
		// Puts the encryption flag first, then the inherited fields.
		return "VpnPPTP [PPTPEncryptionEnable=" + PPTPEncryptionEnable
								+ ", type=" + type + ", userName=" + userName
								+ ", userPassword=" + userPassword + ", serverName="
								+ serverName + ", profileName=" + profileName
								+ ", searchDomains=" + searchDomains + ", forwardRoutes="
								+ forwardRoutes + ", dnsServers=" + dnsServers + "]";
	}

}
