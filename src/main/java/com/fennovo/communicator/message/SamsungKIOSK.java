/*
 * Carries one kiosk lockdown setting between Android components as a Parcelable: an enable flag, a
 * string identifier, six "allow" switches and nine "block key" switches. Fields are filled either
 * by the all-arguments constructor or by the setters. writeToParcel flattens them in a fixed
 * order, with each boolean written as int 1 or 0. CREATOR rebuilds an instance through the Parcel
 * constructor, which must read the values back in that same order. toString renders every field,
 * one per line, for logging.
 */
package com.fennovo.communicator.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Instances are mutable and the setters do no checks, so a copy taken from a Parcel is a snapshot
 * that later changes on the sender's side do not reach.
 */
public class SamsungKIOSK implements Parcelable {

    /**
     * The getter for this field is isEnable() and its setter is setEnable(), not setIsEnable().
     */
    private boolean isEnable;
    /**
     * The only non-boolean field; it may be null, since writeString and readString carry a null
     * string through a Parcel unchanged.
     */
    private String identifier;
    private boolean allowMultiWindowMode;
    private boolean allowTaskManager;
    private boolean allowNavigationBar;
    private boolean allowStatusBar;
    private boolean allowStatusBarExpansion;
    private boolean allowSystemBar;
    private boolean blockVolumeUpKey;
    private boolean blockVolumeDownKey;
    private boolean blockHomeKey;
    private boolean blockBackKey;
    private boolean blockZoomInKey;
    private boolean blockZoomOutKey;
    private boolean blockVoiceAssistKey;
    private boolean blockCameraKey;
    private boolean blockMenuKey;

    /**
     * All seventeen arguments are positional and fifteen of them are booleans, so swapping two of
     * them at a call site compiles and silently changes the policy; the argument order matches
     * both the field order and the parcel order.
     */
    public SamsungKIOSK(boolean isEnable, String identifier, boolean allowMultiWindowMode, boolean allowTaskManager, boolean allowNavigationBar, boolean allowStatusBar, boolean allowStatusBarExpansion, boolean allowSystemBar, boolean blockVolumeUpKey, boolean blockVolumeDownKey, boolean blockHomeKey, boolean blockBackKey, boolean blockZoomInKey, boolean blockZoomOutKey, boolean blockVoiceAssistKey, boolean blockCameraKey, boolean blockMenuKey) {
        this.isEnable = isEnable;
        this.identifier = identifier;
        this.allowMultiWindowMode = allowMultiWindowMode;
        this.allowTaskManager = allowTaskManager;
        this.allowNavigationBar = allowNavigationBar;
        this.allowStatusBar = allowStatusBar;
        this.allowStatusBarExpansion = allowStatusBarExpansion;
        this.allowSystemBar = allowSystemBar;
        this.blockVolumeUpKey = blockVolumeUpKey;
        this.blockVolumeDownKey = blockVolumeDownKey;
        this.blockHomeKey = blockHomeKey;
        this.blockBackKey = blockBackKey;
        this.blockZoomInKey = blockZoomInKey;
        this.blockZoomOutKey = blockZoomOutKey;
        this.blockVoiceAssistKey = blockVoiceAssistKey;
        this.blockCameraKey = blockCameraKey;
        this.blockMenuKey = blockMenuKey;
    }

    /**
     * Used by CREATOR; it expects exactly the layout produced by writeToParcel and sets no field
     * any other way.
     */
    public SamsungKIOSK(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Each read advances the Parcel cursor, so this sequence must mirror writeToParcel line for
     * line; reading one value out of order shifts every value after it onto the wrong field.
     */
    private void readFromParcel(Parcel in) {
        // Only the int 1 becomes true; any other value, for example 2 or -1, reads as false.
        isEnable = in.readInt() == 1;
        // The string sits between the first and the second int; moving it on only one side would
        // make readString consume int data.
        identifier = in.readString();
        allowMultiWindowMode = in.readInt() == 1;
        allowTaskManager = in.readInt() == 1;
        allowNavigationBar = in.readInt() == 1;
        allowStatusBar = in.readInt() == 1;
        allowStatusBarExpansion = in.readInt() == 1;
        allowSystemBar = in.readInt() == 1;
        blockVolumeUpKey = in.readInt() == 1;
        blockVolumeDownKey = in.readInt() == 1;
        blockHomeKey = in.readInt() == 1;
        blockBackKey = in.readInt() == 1;
        blockZoomInKey = in.readInt() == 1;
        blockZoomOutKey = in.readInt() == 1;
        blockVoiceAssistKey = in.readInt() == 1;
        blockCameraKey = in.readInt() == 1;
        blockMenuKey = in.readInt() == 1;
    }

    /**
     * Android looks up this public static field by the name CREATOR to unmarshal the class, so it
     * must keep that name and its modifiers.
     */
    public static final Creator<SamsungKIOSK> CREATOR = new Creator<SamsungKIOSK>() {
        public SamsungKIOSK createFromParcel(Parcel in) {
            return new SamsungKIOSK(in);
        }

        // The returned array holds only null entries; the framework fills it afterwards.
        public SamsungKIOSK[] newArray(int size) {
            return new SamsungKIOSK[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the flattened form contains no file descriptors, which holds because
        // only ints and a string are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // true is written as 1 and false as 0, which is the pair the "== 1" tests in
        // readFromParcel decode.
        parcel.writeInt(isEnable ? 1 : 0);
        // The flags argument is ignored; the same bytes are written whatever flags the caller
        // passes.
        parcel.writeString(identifier);
        parcel.writeInt(allowMultiWindowMode ? 1 : 0);
        parcel.writeInt(allowTaskManager ? 1 : 0);
        parcel.writeInt(allowNavigationBar ? 1 : 0);
        parcel.writeInt(allowStatusBar ? 1 : 0);
        parcel.writeInt(allowStatusBarExpansion ? 1 : 0);
        parcel.writeInt(allowSystemBar ? 1 : 0);
        parcel.writeInt(blockVolumeUpKey ? 1 : 0);
        parcel.writeInt(blockVolumeDownKey ? 1 : 0);
        parcel.writeInt(blockHomeKey ? 1 : 0);
        parcel.writeInt(blockBackKey ? 1 : 0);
        parcel.writeInt(blockZoomInKey ? 1 : 0);
        parcel.writeInt(blockZoomOutKey ? 1 : 0);
        parcel.writeInt(blockVoiceAssistKey ? 1 : 0);
        parcel.writeInt(blockCameraKey ? 1 : 0);
        parcel.writeInt(blockMenuKey ? 1 : 0);
    }

    /**
     * Returns the stored flag without any further check.
     */
    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public boolean isAllowMultiWindowMode() {
        return allowMultiWindowMode;
    }

    public void setAllowMultiWindowMode(boolean allowMultiWindowMode) {
        this.allowMultiWindowMode = allowMultiWindowMode;
    }

    public boolean isAllowTaskManager() {
        return allowTaskManager;
    }

    public void setAllowTaskManager(boolean allowTaskManager) {
        this.allowTaskManager = allowTaskManager;
    }

    public boolean isAllowNavigationBar() {
        return allowNavigationBar;
    }

    public void setAllowNavigationBar(boolean allowNavigationBar) {
        this.allowNavigationBar = allowNavigationBar;
    }

    public boolean isAllowStatusBar() {
        return allowStatusBar;
    }

    public void setAllowStatusBar(boolean allowStatusBar) {
        this.allowStatusBar = allowStatusBar;
    }

    public boolean isAllowStatusBarExpansion() {
        return allowStatusBarExpansion;
    }

    public void setAllowStatusBarExpansion(boolean allowStatusBarExpansion) {
        this.allowStatusBarExpansion = allowStatusBarExpansion;
    }

    public boolean isAllowSystemBar() {
        return allowSystemBar;
    }

    public void setAllowSystemBar(boolean allowSystemBar) {
        this.allowSystemBar = allowSystemBar;
    }

    public boolean isBlockVolumeUpKey() {
        return blockVolumeUpKey;
    }

    public void setBlockVolumeUpKey(boolean blockVolumeUpKey) {
        this.blockVolumeUpKey = blockVolumeUpKey;
    }

    public boolean isBlockVolumeDownKey() {
        return blockVolumeDownKey;
    }

    public void setBlockVolumeDownKey(boolean blockVolumeDownKey) {
        this.blockVolumeDownKey = blockVolumeDownKey;
    }

    public boolean isBlockHomeKey() {
        return blockHomeKey;
    }

    public void setBlockHomeKey(boolean blockHomeKey) {
        this.blockHomeKey = blockHomeKey;
    }

    public boolean isBlockBackKey() {
        return blockBackKey;
    }

    public void setBlockBackKey(boolean blockBackKey) {
        this.blockBackKey = blockBackKey;
    }

    public boolean isBlockZoomInKey() {
        return blockZoomInKey;
    }

    public void setBlockZoomInKey(boolean blockZoomInKey) {
        this.blockZoomInKey = blockZoomInKey;
    }

    public boolean isBlockZoomOutKey() {
        return blockZoomOutKey;
    }

    public void setBlockZoomOutKey(boolean blockZoomOutKey) {
        this.blockZoomOutKey = blockZoomOutKey;
    }

    public boolean isBlockVoiceAssistKey() {
        return blockVoiceAssistKey;
    }

    public void setBlockVoiceAssistKey(boolean blockVoiceAssistKey) {
        this.blockVoiceAssistKey = blockVoiceAssistKey;
    }

    public boolean isBlockCameraKey() {
        return blockCameraKey;
    }

    public void setBlockCameraKey(boolean blockCameraKey) {
        this.blockCameraKey = blockCameraKey;
    }

    public boolean isBlockMenuKey() {
        return blockMenuKey;
    }

    public void setBlockMenuKey(boolean blockMenuKey) {
        this.blockMenuKey = blockMenuKey;
    }

    @Override
    public String toString() {
        // The header reads "KioskPayload" rather than the class name, and a null identifier prints
        // as the word null; for example, a disabled instance starts with "isEnable=false" on its
        // second line.
        return "KioskPayload [ \n" +
                " \t isEnable=" + isEnable +
                "\n \t identifier=" + identifier +
                "\n \t allowMultiWindowMode=" + allowMultiWindowMode +
                "\n \t allowTaskManager=" + allowTaskManager +
                "\n \t allowNavigationBar=" + allowNavigationBar +
                "\n \t allowStatusBar=" + allowStatusBar +
                "\n \t allowStatusBarExpansion=" + allowStatusBarExpansion +
                "\n \t allowSystemBar=" + allowSystemBar +
                "\n \t blockVolumeUpKey=" + blockVolumeUpKey +
                "\n \t blockVolumeDownKey=" + blockVolumeDownKey +
                "\n \t blockHomeKey=" + blockHomeKey +
                "\n \t blockBackKey=" + blockBackKey +
                "\n \t blockZoomInKey=" + blockZoomInKey +
                "\n \t blockZoomOutKey=" + blockZoomOutKey +
                "\n \t blockVoiceAssistKey=" + blockVoiceAssistKey +
                "\n \t blockCameraKey=" + blockCameraKey +
                "\n \t blockMenuKey=" + blockMenuKey +
                "]";
    }
}
