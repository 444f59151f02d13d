/*
 * Parcelable holder for a kiosk enable flag and an identifier string. writeToParcel and
 * readFromParcel use the fixed order flag then identifier, and CREATOR rebuilds instances through
 * the package-private Parcel constructor.
 */
package com.fennovo.communicator.message;

import android.os.Parcel;
import android.os.Parcelable;

public class KIOSK implements Parcelable {
    private boolean isEnable;
    private String identifier;
    
    public KIOSK() {
    }
    
    public KIOSK(boolean isEnable, String identifier) {
        this.isEnable = isEnable;
        this.identifier = identifier;
    }
    
    public boolean isEnable() {
        return isEnable;
    }
    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }
    public String getIdentifier() {
        return identifier;
    }
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as int 1 or 0, and this order must match readFromParcel exactly,
        // because Parcel values carry no names.
        dest.writeInt(this.isEnable ? 1 : 0);
        dest.writeString(this.identifier);
    }
    
    private void readFromParcel(Parcel in) {
        // Only exactly 1 reads back as true; any other int gives false.
        this.isEnable = in.readInt() == 1 ? true : false;
        this.identifier = in.readString();
    }
    
    public static final Parcelable.Creator<KIOSK> CREATOR
    = new Parcelable.Creator<KIOSK>() {
        public KIOSK createFromParcel(Parcel in) {
            return new KIOSK(in);
        }

        public KIOSK[] newArray(int size) {
            return new KIOSK[size];
        }
    };
    
    KIOSK(Parcel in) {
        readFromParcel(in);
    }
    
    /**
     * Multi-line text with tab indents, meant for log output.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
    
        sb.append("KIOSK [ \n");
        sb.append(" \t isEnable=" + this.isEnable +"\n");
        sb.append(" \t identifier=" + this.identifier+"]");
        
        return sb.toString();
    }

}
