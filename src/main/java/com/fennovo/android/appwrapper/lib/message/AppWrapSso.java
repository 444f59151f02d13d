/*
 * Carries a single sign-on switch and a session maximum age through Android's Parcel. The flag is
 * written as 1 or 0, then the age, and CREATOR and the Parcel constructor read them back in that
 * order.
 */
package com.fennovo.android.appwrapper.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

public class AppWrapSso implements Parcelable{
	private boolean allowSignleSignOn;
	private int sessionMaxAge;
	
	public boolean isAllowSignleSignOn() {
		return allowSignleSignOn;
	}
	public void setAllowSignleSignOn(boolean allowSignleSignOn) {
		this.allowSignleSignOn = allowSignleSignOn;
	}
	public int getSessionMaxAge() {
		return sessionMaxAge;
	}
	public void setSessionMaxAge(int sessionMaxAge) {
		this.sessionMaxAge = sessionMaxAge;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "[\t allowSignleSignOn= " + allowSignleSignOn + "\t sessionMaxAge= " + sessionMaxAge + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(allowSignleSignOn ? 1 : 0);
		dest.writeInt(sessionMaxAge);
	}
	public static final Parcelable.Creator<AppWrapSso> CREATOR
	= new Parcelable.Creator<AppWrapSso>() {
		public AppWrapSso createFromParcel(Parcel in) {
			return new AppWrapSso(in);
		}

		public AppWrapSso[] newArray(int size) {
			return new AppWrapSso[size];
		}
	};

	public AppWrapSso() {

	}

	public AppWrapSso(Parcel in) {
		readFromParcel(in);
	}
	/**
	 * The order must match writeToParcel, and only an int of exactly 1 reads back as true.
	 */
	private void readFromParcel(Parcel in) {
		allowSignleSignOn = in.readInt()==1;
		sessionMaxAge = in.readInt();
	}

}
