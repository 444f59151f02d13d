/*
 * Holds the settings of one mail account, split into an incoming and an outgoing server block, and
 * passes them between Android components as a Parcelable. Each block has a protocol name, address,
 * port, login, password and three security flags, each with a plain getter and setter.
 * writeToParcel flattens the inherited account fields, both blocks and three notification flags
 * into a parcel. The Parcel constructor hands that parcel to readFromParcel, which reads the same
 * values in the same order, so the two methods must always change together.
 */
package com.fennovo.communicator.message.email;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleAccount extends EnterpriseEmail {

	/**
	 * Incoming-server block. The port has no initializer, so it is 0 until a setter or
	 * readFromParcel assigns it.
	 */
	private String inComingProtocol = null;
	private String inComingServerAddress = null;
	private int inComingServerPort;
	private String inComingServerLogin = null;
	private String inComingServerPassword = null;
	/**
	 * Both constructors overwrite these starting values: the no-argument one sets SSL and TLS to
	 * true, and the Parcel one reads every flag from the parcel.
	 */
	private boolean inComingServerUseSSL = false;
	private boolean inComingServerUseTLS = false;
	private boolean inComingServerAcceptAllCertificates = false;

	/**
	 * Outgoing-server block, with the same layout as the incoming one; it is parceled right after
	 * it.
	 */
	private String outGoingProtocol = null;
	private String outGoingServerAddress = null;
	private int outGoingServerPort;
	private String outGoingServerLogin = null;
	private String outGoingServerPassword = null;
	private boolean outGoingServerUseSSL = false;
	private boolean outGoingServerUseTLS = false;
	private boolean outGoingServerAcceptAllCertificates = false;



	/**
	 * Android re-creates accounts through this static CREATOR. createFromParcel delegates to the
	 * Parcel constructor, and newArray returns an array of the given size with every slot null.
	 */
	public static final Parcelable.Creator<SimpleAccount> CREATOR
	= new Parcelable.Creator<SimpleAccount>() {
		public SimpleAccount createFromParcel(Parcel in) {
			return new SimpleAccount(in);
		}

		public SimpleAccount[] newArray(int size) {
			return new SimpleAccount[size];
		}
	};

	/** 
	 * Constructors 
	 */
	public SimpleAccount() {
		// Tags the account kind and turns on SSL and TLS for both servers while leaving
		// accept-all-certificates off; the ports stay 0.
		this.type = "simple_account";
		this.inComingServerUseSSL = true;
		this.inComingServerUseTLS = true;
		this.inComingServerAcceptAllCertificates = false;
		 
		this.outGoingServerUseSSL = true;
		this.outGoingServerUseTLS = true;
		this.outGoingServerAcceptAllCertificates = false;

	}
	
	/**
	 * Does not run the no-argument constructor, so type and all security flags come only from the
	 * parcel.
	 */
	public SimpleAccount(Parcel in) {
		readFromParcel(in);
	}
	
	public String getInComingProtocol() {
		return inComingProtocol;
	}

	public void setInComingProtocol(String inComingProtocol) {
		this.inComingProtocol = inComingProtocol;
	}

	public String getInComingServerAddress() {
		return inComingServerAddress;
	}

	public void setInComingServerAddress(String inComingServerAddress) {
		this.inComingServerAddress = inComingServerAddress;
	}

	/**
	 * There is no range check: any int, including 0 or a negative number, is stored and parceled
	 * as given.
	 */
	public int getInComingServerPort() {
		return inComingServerPort;
	}

	public void setInComingServerPort(int inComingServerPort) {
		this.inComingServerPort = inComingServerPort;
	}

	public String getInComingServerLogin() {
		return inComingServerLogin;
	}

	public void setInComingServerLogin(String inComingServerLogin) {
		this.inComingServerLogin = inComingServerLogin;
	}

	public String getInComingServerPassword() {
		return inComingServerPassword;
	}

	public void setInComingServerPassword(String inComingServerPassword) {
		this.inComingServerPassword = inComingServerPassword;
	}

	public boolean isInComingServerUseSSL() {
		return inComingServerUseSSL;
	}

	public void setInComingServerUseSSL(boolean inComingServerUseSSL) {
		this.inComingServerUseSSL = inComingServerUseSSL;
	}

	public boolean isInComingServerUseTLS() {
		return inComingServerUseTLS;
	}

	public void setInComingServerUseTLS(boolean inComingServerUseTLS) {
		this.inComingServerUseTLS = inComingServerUseTLS;
	}

	public boolean isInComingServerAcceptAllCertificates() {
		return inComingServerAcceptAllCertificates;
	}

	public void setInComingServerAcceptAllCertificates(
			boolean inComingServerAcceptAllCertificates) {
		this.inComingServerAcceptAllCertificates = inComingServerAcceptAllCertificates;
	}

	public String getOutGoingProtocol() {
		return outGoingProtocol;
	}

	public void setOutGoingProtocol(String outGoingProtocol) {
		this.outGoingProtocol = outGoingProtocol;
	}

	public String getOutGoingServerAddress() {
		return outGoingServerAddress;
	}

	public void setOutGoingServerAddress(String outGoingServerAddress) {
		this.outGoingServerAddress = outGoingServerAddress;
	}

	public int getOutGoingServerPort() {
		return outGoingServerPort;
	}

	public void setOutGoingServerPort(int outGoingServerPort) {
		this.outGoingServerPort = outGoingServerPort;
	}

	public String getOutGoingServerLogin() {
		return outGoingServerLogin;
	}

	public void setOutGoingServerLogin(String outGoingServerLogin) {
		this.outGoingServerLogin = outGoingServerLogin;
	}

	public String getOutGoingServerPassword() {
		return outGoingServerPassword;
	}

	public void setOutGoingServerPassword(String outGoingServerPassword) {
		this.outGoingServerPassword = outGoingServerPassword;
	}

	public boolean isOutGoingServerUseSSL() {
		return outGoingServerUseSSL;
	}

	public void setOutGoingServerUseSSL(boolean outGoingServerUseSSL) {
		this.outGoingServerUseSSL = outGoingServerUseSSL;
	}

	public boolean isOutGoingServerUseTLS() {
		return outGoingServerUseTLS;
	}

	public void setOutGoingServerUseTLS(boolean outGoingServerUseTLS) {
		this.outGoingServerUseTLS = outGoingServerUseTLS;
	}

	public boolean isOutGoingServerAcceptAllCertificates() {
		return outGoingServerAcceptAllCertificates;
	}

	public void setOutGoingServerAcceptAllCertificates(
			boolean outGoingServerAcceptAllCertificates) {
		this.outGoingServerAcceptAllCertificates = outGoingServerAcceptAllCertificates;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel carries only strings and ints, no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes 25 values in a fixed order: six account fields, eight incoming values, eight
		// outgoing values and three notification flags, with each boolean sent as 1 or 0.
		dest.writeString(this.type);
		dest.writeString(this.emailAddress);
		dest.writeString(this.accountName);
		dest.writeInt(this.isDefault ? 1 : 0);
		dest.writeString(this.signature);
		dest.writeString(this.senderName);

		// For example, a port of 993 goes out as the int 993, and UseSSL true goes out as 1.
		dest.writeString(inComingProtocol);
		dest.writeString(inComingServerAddress);
		dest.writeInt(inComingServerPort);
		dest.writeString(inComingServerLogin);
		dest.writeString(inComingServerPassword);
		dest.writeInt(inComingServerUseSSL? 1 : 0);
		dest.writeInt(inComingServerUseTLS? 1 : 0);
		dest.writeInt(inComingServerAcceptAllCertificates ? 1 : 0);

		// Outgoing values follow the incoming ones, in the same order within the block.
		dest.writeString(outGoingProtocol);
		dest.writeString(outGoingServerAddress);
		dest.writeInt(outGoingServerPort);
		dest.writeString(outGoingServerLogin);
		dest.writeString(outGoingServerPassword);
		dest.writeInt(outGoingServerUseSSL ? 1 : 0);
		dest.writeInt(outGoingServerUseTLS ? 1 : 0);
		dest.writeInt(outGoingServerAcceptAllCertificates ? 1 : 0);
		
		// Notification flags are also read last, so a new field must sit at the same position in
		// both methods.
		dest.writeInt(this.isNotify? 1 : 0);
		dest.writeInt(this.emailNotificationVibrateAlways? 1 : 0);
		dest.writeInt(this.emailNotificationVibrateWhenSilent? 1 : 0);
	}
	
	/**
	 * A parcel holds no field tags, so one swapped or missing read shifts every later value.
	 * Booleans are decoded as readInt() == 1: 1 gives true, and 0 or any other int gives false.
	 */
	private void readFromParcel(Parcel in) {
		this.type = in.readString();
		this.emailAddress = in.readString();
		this.accountName = in.readString();
		this.isDefault = in.readInt() == 1;
		this.signature = in.readString();
		this.senderName = in.readString();

		inComingProtocol = in.readString();
		inComingServerAddress = in.readString();
		inComingServerPort = in.readInt();
		inComingServerLogin = in.readString();
		inComingServerPassword = in.readString();
		inComingServerUseSSL = in.readInt() == 1;
		inComingServerUseTLS = in.readInt() == 1;
		inComingServerAcceptAllCertificates = in.readInt() == 1;

		outGoingProtocol = in.readString();
		outGoingServerAddress  = in.readString();
		outGoingServerPort = in.readInt();
		outGoingServerLogin = in.readString();
		outGoingServerPassword = in.readString();
		outGoingServerUseSSL = in.readInt() == 1;
		outGoingServerUseTLS = in.readInt() == 1;
		outGoingServerAcceptAllCertificates = in.readInt() == 1;
		
		this.isNotify = in.readInt() == 1;
		this.emailNotificationVibrateAlways = in.readInt() == 1;
		this.emailNotificationVibrateWhenSilent = in.readInt() == 1;
	}
	
	/**
	 * Covers the account fields and both server blocks; type and the notification flags are left
	 * out.
	 */
	@Override
	public String toString() {
		return "SimpleAccount [emailAddress=" + emailAddress + ", accountName="
				+ accountName + ", isDefault=" + isDefault + ", signature="
				+ signature + ", senderName=" + senderName
				+ ", inComingProtocol=" + inComingProtocol
				+ ", inComingServerAddress=" + inComingServerAddress
				+ ", inComingServerPort=" + inComingServerPort
				+ ", inComingServerLogin=" + inComingServerLogin
				+ ", inComingServerPassword=" + inComingServerPassword
				+ ", inComingServerUseSSL=" + inComingServerUseSSL
				+ ", inComingServerUseTLS=" + inComingServerUseTLS
				+ ", inComingServerAcceptAllCertificates="
				+ inComingServerAcceptAllCertificates + ", outGoingProtocol="
				+ outGoingProtocol + ", outGoingServerAddress="
				+ outGoingServerAddress + ", outGoingServerPort="
				+ outGoingServerPort + ", outGoingServerLogin="
				+ outGoingServerLogin + ", outGoingServerPassword="
				+ outGoingServerPassword + ", outGoingServerUseSSL="
				+ outGoingServerUseSSL + ", outGoingServerUseTLS="
				+ outGoingServerUseTLS + ", outGoingServerAcceptAllCertificates="
				+ outGoingServerAcceptAllCertificates + "]" ;
	}

}
