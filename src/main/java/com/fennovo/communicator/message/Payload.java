/*
 * Parcelable container that bundles a passcode policy, a restriction, and lists of Wi-Fi and VPN
 * entries, so one object carries the whole configuration across a Parcel. writeToParcel writes the
 * two nested Parcelables and then the two lists. readFromParcel reads them back in that same
 * order, using each type's class loader to rebuild the elements.
 */
package com.fennovo.communicator.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennovo.communicator.message.vpn.VPN;

import java.util.ArrayList;
import java.util.List;

/**
 * Class represents the Agent config details and data
 *
 */
public class Payload implements Parcelable{
    
    private Passcode passcode;
    private Restriction restriction;
    private List<WIFI> wifis;
    private List<VPN> vpns;
    
    /**
     * Leaves all four members null until the setters run, so the getters can return null on an
     * instance built this way.
     */
    public Payload() {
        
    }
    
    public Payload (Parcel parcel) {
        readFromParcel(parcel);
    }
    
    public Passcode getPasscode() {
        return passcode;
    }
    public void setPasscode(Passcode passcode) {
        this.passcode = passcode;
    }
    public List<WIFI> getWifis() {
        return wifis;
    }
    public void setWifis(List<WIFI> wifis) {
        this.wifis = wifis;
    }
    public List<VPN> getVpns() {
        return vpns;
    }
    public void setVpns(List<VPN> vpns) {
        this.vpns = vpns;
    }    
    
    public Restriction getRestriction() {
        return restriction;
    }

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name along with the data, so readParcelable can
        // rebuild the right type; a null member goes out as null and comes back as null.
        dest.writeParcelable(this.passcode, flags);
        dest.writeParcelable(this.restriction, flags);
        // writeList stores each element together with its type, so list entries must be types that
        // Parcel can write.
        dest.writeList(this.wifis);
        dest.writeList(this.vpns);
    }
    
    @SuppressWarnings("unchecked")
    private void readFromParcel(Parcel in) {
        this.passcode = in.readParcelable(Passcode.class.getClassLoader());
        this.restriction = in.readParcelable(Restriction.class.getClassLoader());
        // New lists are created first because readList appends into the list it is given.
        this.wifis = new ArrayList<WIFI>();
        in.readList(this.wifis, WIFI.class.getClassLoader());
        this.vpns = new ArrayList<VPN>();
        in.readList(this.vpns, VPN.class.getClassLoader());
    }
    
    public static final Parcelable.Creator<Payload> CREATOR
    = new Parcelable.Creator<Payload>() {
        public Payload createFromParcel(Parcel in) {
            return new Payload(in);
        }

        public Payload[] newArray(int size) {
            return new Payload[size];
        }
    };
}
