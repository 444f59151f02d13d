/*
 * Holds an IPSec Xauth profile with a pre-shared key and an identifier on top of the common VPN
 * fields, and moves it through Android Parcels. The no-arg constructor tags it "IPSEC_XAUTH_PSK",
 * while the Parcel constructor used by CREATOR reads type and every other field back from the
 * parcel. The parcel layout is seven strings, the last two being identifier and preSharedKey,
 * followed by three string lists. writeToParcel and readFromParcel must keep that order in step.
 */
package com.fennovo.communicator.message.vpn;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * VPN Type - IPSECXAUTHPSK (IPSec Xauth PSK)
 *
 */
public class VpnIPSECXAUTHPSK extends VPN {

	
	@VPNAdminProfileProperty(name = "ipsecIdentifier", version = "3", isEncoded = false)
	private String identifier = null;

	/**
	 * Uses the same profile property name "IPSecPreSharedKey" as the L2TP/IPSec type, though the
	 * Java field name differs.
	 */
	@VPNAdminProfileProperty(name = "IPSecPreSharedKey", version = "2", isEncoded = false)
	private String preSharedKey = null;
	

	// --- Constructors, Getters, Setters ---
	
	public VpnIPSECXAUTHPSK() {
		super();
		this.type = "IPSEC_XAUTH_PSK";
	}

	/**
	 * Fields start at their declared nulls, then readFromParcel replaces them all in layout order.
	 */
	public VpnIPSECXAUTHPSK(Parcel in) {
		super();
		this.readFromParcel(in);
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getPreSharedKey() {
		return preSharedKey;
	}

	public void setPreSharedKey(String preSharedKey) {
		this.preSharedKey = preSharedKey;
	}

	// --- PARCELABLE METHODS, SUB-TYPES ---
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// here to match readFromParcel method
		dest.writeString(this.type);
		dest.writeString(this.profileName);
		dest.writeString(this.serverName);
		dest.writeString(this.userName);
		dest.writeString(this.userPassword);
		// Identifier comes before the key here and in readFromParcel; swapping the order on only
		// one side would silently exchange the two values on the other end.
		dest.writeString(this.identifier);
		dest.writeString(this.preSharedKey);
		dest.writeStringList(this.searchDomains);
		dest.writeStringList(this.dnsServers);
		dest.writeStringList(this.forwardRoutes);
	}

	public static final Parcelable.Creator<VpnIPSECXAUTHPSK> CREATOR = new Creator<VpnIPSECXAUTHPSK>() {

		@Override
		public VpnIPSECXAUTHPSK createFromParcel(Parcel in) {
			return new VpnIPSECXAUTHPSK(in);
		}

		@Override
		public VpnIPSECXAUTHPSK[] newArray(int size) {
			return new VpnIPSECXAUTHPSK[size];
		}
	};

	private void readFromParcel(Parcel in) {
		this.type = in.readString();
		this.profileName = in.readString();
		this.serverName = in.readString();
		this.userName = in.readString();
		this.userPassword = in.readString();
		this.identifier = in.readString();
		this.preSharedKey = in.readString();
		// A fresh list is needed because readStringList only fills the list passed in.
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
		return "VpnIPSECXAUTHPSK [identifier=" + identifier
				+ ", preSharedKey=" + preSharedKey
				+ ", type=" + type + ", userName=" + userName
				+ ", userPassword=" + userPassword + ", serverName=" + serverName
				+ ", profileName=" + profileName + ", searchDomains="
				+ searchDomains + ", forwardRoutes=" + forwardRoutes
				+ ", dnsServers=" + dnsServers + "]";
	}
	
}
