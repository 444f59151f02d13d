/*
 * Holds a set of device-feature restrictions, mostly yes/no switches plus two int flags and a
 * Wi-Fi network string, and carries them across process boundaries through Android's Parcel.
 * Instances come from the no-argument constructor (all false, zero and null), from the defAllow
 * constructor, or from CREATOR reading a Parcel that writeToParcel wrote. The write and read
 * methods must list the fields in the same order, and that order differs from the order the fields
 * are declared in. The getters and setters give plain access with no checks.
 */
package com.fennovo.android.appwrapper.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

public class AppWrapRestriction implements Parcelable {

	private boolean isAllowCamera;
	private boolean isAllowClipboard;
	private boolean isAllowScreenCapture;
	private boolean isAllowBluetoothDataTransfer;
	private boolean isAllowDataBackup;
	private int allowWiFiFlag;
	/**
	 * Despite its boolean-style name this is an int, stored and parceled as it is rather than as 1
	 * or 0.
	 */
	private int isAllowCellularData;
	private String allowedWiFiNetwork;
	private boolean isAllowLocationService;
	private boolean isAllowComposingEmail;
	private boolean isAllowOfflineAccess;
	private boolean isAllowAccessWhenCompromised;


	public AppWrapRestriction(){

	}
	/**
	 * Sets every boolean switch to defAllow, but forces the two int flags to 0 and the network to
	 * null whatever defAllow is. For example, new AppWrapRestriction(true) allows camera and
	 * clipboard but leaves allowWiFiFlag and isAllowCellularData at 0.
	 */
	public AppWrapRestriction(boolean defAllow){
		isAllowClipboard=defAllow;
		isAllowScreenCapture=defAllow;
		isAllowBluetoothDataTransfer=defAllow;
		isAllowCamera=defAllow;
		isAllowComposingEmail=defAllow;
		isAllowDataBackup=defAllow;
		allowedWiFiNetwork = null;
		isAllowCellularData=0;
		isAllowLocationService=defAllow;
		allowWiFiFlag=0;
		isAllowOfflineAccess=defAllow;
		isAllowAccessWhenCompromised=defAllow;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Booleans go out as the ints 1 or 0, and the network string sits between the sixth and
	 * seventh ints. readFromParcel reads the same sequence, so moving one field here without the
	 * same move there shifts every later value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(isAllowClipboard ? 1:0);
		dest.writeInt(isAllowScreenCapture ? 1:0);
		dest.writeInt(isAllowBluetoothDataTransfer?1:0);
		dest.writeInt(isAllowDataBackup ? 1:0);
		dest.writeInt(isAllowCamera?1:0);
		dest.writeInt(isAllowComposingEmail ? 1:0);
		dest.writeString(allowedWiFiNetwork);
		dest.writeInt(isAllowCellularData);
		dest.writeInt(isAllowLocationService ? 1:0);
		dest.writeInt(allowWiFiFlag);
		dest.writeInt(isAllowOfflineAccess  ? 1:0);
		dest.writeInt(isAllowAccessWhenCompromised ? 1 : 0);
	}

	public AppWrapRestriction(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * A boolean is true only when its int equals 1, so a stray value such as 2 reads back as
	 * false; strings and ints come back as they were written.
	 */
	private void readFromParcel(Parcel in) {
		isAllowClipboard = in.readInt()==1;
		isAllowScreenCapture = in.readInt()==1;
		isAllowBluetoothDataTransfer = in.readInt()==1;
		isAllowDataBackup = in.readInt()==1;
		isAllowCamera = in.readInt()==1;
		isAllowComposingEmail = in.readInt()==1;
		allowedWiFiNetwork = in.readString();
		isAllowCellularData=in.readInt();
		isAllowLocationService = in.readInt()==1;
		allowWiFiFlag = in.readInt();
		isAllowOfflineAccess=in.readInt()==1;
		isAllowAccessWhenCompromised= in.readInt()==1;
	}

	public boolean isAllowClipboard() {
		return isAllowClipboard;
	}
	public void setAllowClipboard(boolean isAllowClipboard) {
		this.isAllowClipboard = isAllowClipboard;
	}
	public boolean isAllowScreenCapture() {
		return isAllowScreenCapture;
	}
	public void setAllowScreenCapture(boolean isAllowScreenCapture) {
		this.isAllowScreenCapture = isAllowScreenCapture;
	}
	public boolean isAllowBluetoothDataTransfer() {
		return isAllowBluetoothDataTransfer;
	}
	public void setAllowBluetoothDataTransfer(boolean isAllowBluetoothDataTransfer) {
		this.isAllowBluetoothDataTransfer = isAllowBluetoothDataTransfer;
	}
	public boolean isAllowCamera() {
		return isAllowCamera;
	}
	public void setAllowCamera(boolean isAllowCamera) {
		this.isAllowCamera = isAllowCamera;
	}
	public boolean isAllowComposingEmail() {
		return isAllowComposingEmail;
	}
	public void setAllowComposingEmail(boolean isAllowComposingEmail) {
		this.isAllowComposingEmail = isAllowComposingEmail;
	}
	public boolean isAllowDataBackup() {
		return isAllowDataBackup;
	}
	public void setAllowDataBackup(boolean isAllowDataBackup) {
		this.isAllowDataBackup = isAllowDataBackup;
	}

	public int getIsAllowCellularData() {
		return isAllowCellularData;
	}
	public void setIsAllowCellularData(int isAllowCellularData) {
		this.isAllowCellularData = isAllowCellularData;
	}
	public boolean isAllowLocationService() {
		return isAllowLocationService;
	}
	public void setAllowLocationService(boolean isAllowLocationService) {
		this.isAllowLocationService = isAllowLocationService;
	}
	public String getAllowedWiFiNetwork() {
		return allowedWiFiNetwork;
	}
	public void setAllowedWiFiNetwork(String allowedWiFiNetwork) {
		this.allowedWiFiNetwork = allowedWiFiNetwork;
	}

	public int getAllowWiFiFlag() {
		return allowWiFiFlag;
	}
	public void setAllowWiFiFlag(int allowWiFiFlag) {
		this.allowWiFiFlag = allowWiFiFlag;
	}
	public boolean isAllowOfflineAccess() {
		return isAllowOfflineAccess;
	}
	public void setAllowOfflineAccess(boolean isAllowOfflineAccess) {
		this.isAllowOfflineAccess = isAllowOfflineAccess;
	}
	public boolean isAllowAccessWhenCompromised() {
		return isAllowAccessWhenCompromised;
	}
	public void setAllowAccessWhenCompromised(boolean isAllowAccessWhenCompromised) {
		this.isAllowAccessWhenCompromised = isAllowAccessWhenCompromised;
	}
	/**
	 * Lets Android rebuild instances through the Parcel constructor; newArray allocates an array
	 * in which every slot is null.
	 */
	public static final Parcelable.Creator<AppWrapRestriction> CREATOR
	= new Parcelable.Creator<AppWrapRestriction>() {
		public AppWrapRestriction createFromParcel(Parcel in) {
			return new AppWrapRestriction(in);
		}
		public AppWrapRestriction[] newArray(int size) {
			return new AppWrapRestriction[size];
		}
	};

	/**
	 * Builds a multi-line dump for logging; isAllowCellularData is printed under the label
	 * allowedCellularData.
	 */
	@Override
	public String toString() {
		return "AppWrapRestriction [" + "\n \t isAllowClipboard=" + isAllowClipboard 
				+ "\n \t isAllowScreenCapture=" +isAllowScreenCapture	
				+ "\n \t isAllowBluetoothDataTransfer=" + isAllowBluetoothDataTransfer
				+ "\n \t isAllowDataBackup=" + isAllowDataBackup 
				+ "\n \t isAllowCamera="+ isAllowCamera
				+ "\n \t isAllowComposingEmail=" + isAllowComposingEmail 
				+ "\n \t allowedWiFiNetwork="	+ allowedWiFiNetwork
				+ "\n \t isAllowLocationService="+ isAllowLocationService 
				+ "\n \t allowWiFiFlag=" + allowWiFiFlag
				+ "\n \t allowedCellularData=" + isAllowCellularData
				+ "\n \t allowOfflineAccess=" +  isAllowOfflineAccess 
				+ "\n \t allowAccessWhenCompromised="  + isAllowAccessWhenCompromised;
	}

}
