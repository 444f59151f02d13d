package com.fennovo.android.madp.utilities;

import android.os.Parcel;
import android.os.Parcelable;

public class DocsNavigationRestrictions implements Parcelable {
	
	
	private boolean canBrowse;
	private boolean canOpen;
	private boolean canDownload;
	private boolean canShare;
	private boolean canPrint;
	private boolean canEdit;
	

	@Override
	public int describeContents() {
		return 0;
	}

	/*
	 * writeToParcel will be called by android to write back the object members.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each flag is written as the text "true" or "false". The write order here must match the
		// read order in the Parcel constructor, or the flags get swapped.
		dest.writeString(String.valueOf(this.canBrowse));
		dest.writeString(String.valueOf(this.canOpen));
		dest.writeString(String.valueOf(this.canDownload));
		dest.writeString(String.valueOf(this.canShare));
		dest.writeString(String.valueOf(this.canPrint));
		dest.writeString(String.valueOf(this.canEdit));
	}

	/*
	 * CREATOR - This will be called by Android, when attempted to 
	 * reconstrct DocsNavigationRestrictions from a received Parcel data.
	 * The reader have to make sure the order of devialization and serialization has to be matching
	 */
	public static final Parcelable.Creator<DocsNavigationRestrictions> CREATOR = new Parcelable.Creator<DocsNavigationRestrictions>() {

		@Override
		public DocsNavigationRestrictions createFromParcel(Parcel source) {
			return new DocsNavigationRestrictions(source);
		}

		@Override
		public DocsNavigationRestrictions[] newArray(int size) {
			return new DocsNavigationRestrictions[size];
		}
		
	};
	
	/*
	 * deserialize the object in Parcel to the DocsNavigationRestrictions
	 * DocsNavigationRestrictions here is a plain old object
	 */
	public DocsNavigationRestrictions(Parcel in) {
		// Boolean.valueOf(String) is true only for "true" in any case. A null or any other string
		// reads as false, so a short parcel turns the remaining flags off.
		this.canBrowse = Boolean.valueOf(in.readString());
		this.canOpen = Boolean.valueOf(in.readString());
		this.canDownload =  Boolean.valueOf(in.readString());
		this.canShare =  Boolean.valueOf(in.readString());
		this.canPrint =  Boolean.valueOf(in.readString());
		this.canEdit =  Boolean.valueOf(in.readString());		
	}
	

}
