/*
 * Holds fourteen on/off scan switches and five schedule strings, and converts them to and from two
 * encodings. The Android Parcel path goes through writeToParcel, the CREATOR, the Parcel
 * constructor and readFromParcel. The byte-array path goes through writeOneMParcel and
 * readOneMParcel, which use Java object streams. Both paths write the fourteen flags as ints (1 or
 * 0) in one fixed order and then the five strings, so each writer and its reader must change
 * together. The byte-array reader accepts only String class descriptors, and it logs failures
 * instead of throwing, which can leave the instance partly updated.
 */
package com.fennovo.android.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;

public class MtmConfig implements Parcelable {

    /**
     * The booleans from here through removeVirusOnDetection, plus checkPUA, make up the fourteen
     * flags that every encoder writes as int 1 or 0.
     */
    private boolean enableInstalledAppScanning;

    private boolean enableScanWhenUSBConnected;

    private boolean enableScanOnSDCardChange;

    private boolean enableDownlodedFileScanning;

    private boolean enableScanOnPhoneRestart;

    private boolean enableUserToManuallyScanDevice;

    private boolean scanAllApplications;

    private boolean scanDownloadsFolder;

    private boolean scanSDCard;

    private boolean excludeTrustedApps;

    private boolean wifiOnly;

    private boolean forceInitilizeScan;

    private boolean removeVirusOnDetection;

    /**
     * The five String fields are stored exactly as given and never parsed here, so any text or
     * null passes through both encodings unchanged.
     */
    private String scanSchedule;
    
    private String day;
    
    private String time;

    private String updateTime;

    private String forcefullyUpdateAfterDays;

    /**
     * Declared after the strings, but every encoder and decoder handles this flag as the
     * fourteenth int, straight after removeVirusOnDetection and before any string.
     */
    private boolean checkPUA;
    
    
    /**
     * Returns the same static CREATOR instance declared below, not a new one.
     */
    public static Parcelable.Creator<MtmConfig> getCreator() {
        return CREATOR;
    }

    /**
     * Leaves every flag false and every string null until setters or a decoder fill them.
     */
    public MtmConfig() {

    }

    /**
     * Used by CREATOR.createFromParcel, and it reads the source at its current position. The
     * parcel must therefore be positioned at data written by writeToParcel.
     */
    public MtmConfig(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Extracts boolean data from parcel by checking if the value is 1 then the feature is enabled
     * else it disabled.
     * 
     * @param in
     */
    private void readFromParcel(Parcel in) {
        // Any int other than exactly 1 becomes false. A written 1 reads back as true, while 0, 2
        // or -1 all read as false.
        this.enableInstalledAppScanning = in.readInt() == 1 ? true : false;
        this.enableScanWhenUSBConnected = in.readInt() == 1 ? true : false;
        this.enableScanOnSDCardChange = in.readInt() == 1 ? true : false;
        this.enableDownlodedFileScanning = in.readInt() == 1 ? true : false;
        this.enableScanOnPhoneRestart = in.readInt() == 1 ? true : false;
        this.enableUserToManuallyScanDevice = in.readInt() == 1 ? true : false;
        this.scanAllApplications = in.readInt() == 1 ? true : false;
        this.scanDownloadsFolder = in.readInt() == 1 ? true : false;
        this.scanSDCard = in.readInt() == 1 ? true : false;
        this.excludeTrustedApps = in.readInt() == 1 ? true : false;
        this.wifiOnly = in.readInt() == 1 ? true : false;
        this.forceInitilizeScan = in.readInt() == 1 ? true : false;
        this.removeVirusOnDetection = in.readInt() == 1 ? true : false;
        this.checkPUA = in.readInt() == 1 ? true : false;
        
        // Strings come only after all fourteen ints. Parcel.readString returns null where
        // writeString wrote null, so null fields round-trip as null.
        this.scanSchedule = in.readString();
        this.day = in.readString();
        this.time = in.readString();
        this.updateTime = in.readString();
        this.forcefullyUpdateAfterDays = in.readString();
        
    }

    /**
     * Decodes bytes produced by writeOneMParcel into this existing instance rather than building a
     * new one, so fields keep whatever values the stream does not reach.
     */
    public void readOneMParcel(byte[] in) {
        ObjectInputStream objStream = null;
        try {
            System.out.println("reading oneMParcel");
            ByteArrayInputStream byteStream = new ByteArrayInputStream(in);
            // The anonymous subclass narrows what may be deserialized. Its constructor reads the
            // stream header at once, and a bad or empty header throws here, which the catch below
            // handles.
            objStream = new ObjectInputStream(byteStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException,
                        ClassNotFoundException {
                    // Only a class descriptor named java.lang.String gets through. Strings written
                    // with writeObject are normally encoded without a class descriptor, so this
                    // hook runs only when the stream carries some other object, and that object is
                    // rejected before it can be instantiated.
                    if (!String.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in oneMParcel");
                    }
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException,
                        ClassNotFoundException {
                    // Dynamic proxy descriptors are always rejected, whatever interfaces they
                    // list.
                    throw new InvalidClassException("Unexpected proxy class in oneMParcel");
                }
            };
            // The ints are read in exactly the order writeOneMParcel wrote them, and as with the
            // Parcel reader only a 1 yields true.
            this.enableInstalledAppScanning = objStream.readInt() == 1 ? true : false;
            this.enableScanWhenUSBConnected = objStream.readInt() == 1 ? true : false;
            this.enableScanOnSDCardChange = objStream.readInt() == 1 ? true : false;
            this.enableDownlodedFileScanning = objStream.readInt() == 1 ? true : false;
            this.enableScanOnPhoneRestart = objStream.readInt() == 1 ? true : false;
            this.enableUserToManuallyScanDevice = objStream.readInt() == 1 ? true : false;
            this.scanAllApplications = objStream.readInt() == 1 ? true : false;
            this.scanDownloadsFolder = objStream.readInt() == 1 ? true : false;
            this.scanSDCard = objStream.readInt() == 1 ? true : false;
            this.excludeTrustedApps = objStream.readInt() == 1 ? true : false;
            this.wifiOnly = objStream.readInt() == 1 ? true : false;
            this.forceInitilizeScan = objStream.readInt() == 1 ? true : false;
            this.removeVirusOnDetection = objStream.readInt() == 1 ? true : false;
            this.checkPUA = objStream.readInt() == 1 ? true : false;
            
            // Each cast assumes a String or null comes next. Null written by writeObject reads
            // back as null, and any other object has already been blocked by resolveClass.
            this.scanSchedule = (String) objStream.readObject();
            this.day = (String) objStream.readObject();
            this.time = (String) objStream.readObject();
            this.updateTime = (String) objStream.readObject();
            this.forcefullyUpdateAfterDays = (String) objStream.readObject();
        } catch (Exception e) {
            // Any failure is logged and not rethrown: a null or short array, a bad header, an EOF
            // or a rejected class. Fields assigned before the failure keep their new values, and
            // later ones keep their previous values. For example, an array cut off after six ints
            // updates the first six flags and leaves the rest unchanged.
            Log.e("EmailConfig", "Exception while reading oneMParcel", e);
        } finally {
            // objStream stays null when the ObjectInputStream constructor itself failed, so
            // closing is skipped. An IOException from close is ignored.
            if (objStream != null)
                try {
                    objStream.close();
                } catch (IOException e) {
                }
        }
    }

    /**
     * Stores each argument directly with no checks, so null strings are allowed. Note that
     * checkPUA comes after removeVirusOnDetection in the argument list, ahead of the string
     * arguments.
     */
    public MtmConfig(boolean enableInstalledAppScanning, boolean enableScanWhenUSBConnected,
            boolean enableScanOnSDCardChange, boolean enableDownlodedFileScanning,
            boolean enableScanOnPhoneRestart, boolean enableUserToManuallyScanDevice,
            boolean scanAllApplications, boolean scanDownloadsFolder, boolean scanSDCard,
            boolean excludeTrustedApps, boolean wifiOnly, boolean forceInitilizeScan,
            boolean removeVirusOnDetection, boolean checkPUA, boolean unusedFlag, String reserved,
            String scanSchedule, String day, String time, String updateTime, String forcefullyUpdateAfterDays) {
        super();
        this.enableInstalledAppScanning = enableInstalledAppScanning;
        this.enableScanWhenUSBConnected = enableScanWhenUSBConnected;
        this.enableScanOnSDCardChange = enableScanOnSDCardChange;
        this.enableDownlodedFileScanning = enableDownlodedFileScanning;
        this.enableScanOnPhoneRestart = enableScanOnPhoneRestart;
        this.enableUserToManuallyScanDevice = enableUserToManuallyScanDevice;
        this.scanAllApplications = scanAllApplications;
        this.scanDownloadsFolder = scanDownloadsFolder;
        this.scanSDCard = scanSDCard;
        this.excludeTrustedApps = excludeTrustedApps;
        this.wifiOnly = wifiOnly;
        this.forceInitilizeScan = forceInitilizeScan;
        this.removeVirusOnDetection = removeVirusOnDetection;
        this.scanSchedule = scanSchedule;
        this.day = day;
        this.time = time;
        this.updateTime = updateTime;
        this.forcefullyUpdateAfterDays = forcefullyUpdateAfterDays;
        this.checkPUA = checkPUA;
    }

    /**
     * @return the enableInstalledAppScanning
     */
    public boolean isEnableInstalledAppScanning() {
        return enableInstalledAppScanning;
    }

    /**
     * @param enableInstalledAppScanning the enableInstalledAppScanning to set
     */
    public void setEnableInstalledAppScanning(boolean enableInstalledAppScanning) {
        this.enableInstalledAppScanning = enableInstalledAppScanning;
    }

    /**
     * @return the enableScanWhenUSBConnected
     */
    public boolean isEnableScanWhenUSBConnected() {
        return enableScanWhenUSBConnected;
    }

    /**
     * @param enableScanWhenUSBConnected the enableScanWhenUSBConnected to set
     */
    public void setEnableScanWhenUSBConnected(boolean enableScanWhenUSBConnected) {
        this.enableScanWhenUSBConnected = enableScanWhenUSBConnected;
    }

    /**
     * @return the enableScanOnSDCardChange
     */
    public boolean isEnableScanOnSDCardChange() {
        return enableScanOnSDCardChange;
    }

    /**
     * @param enableScanOnSDCardChange the enableScanOnSDCardChange to set
     */
    public void setEnableScanOnSDCardChange(boolean enableScanOnSDCardChange) {
        this.enableScanOnSDCardChange = enableScanOnSDCardChange;
    }

    /**
     * @return the enableDownlodedFileScanning
     */
    public boolean isEnableDownlodedFileScanning() {
        return enableDownlodedFileScanning;
    }

    /**
     * @param enableDownlodedFileScanning the enableDownlodedFileScanning to set
     */
    public void setEnableDownlodedFileScanning(boolean enableDownlodedFileScanning) {
        this.enableDownlodedFileScanning = enableDownlodedFileScanning;
    }

    /**
     * @return the enableScanOnPhoneRestart
     */
    public boolean isEnableScanOnPhoneRestart() {
        return enableScanOnPhoneRestart;
    }

    /**
     * @param enableScanOnPhoneRestart the enableScanOnPhoneRestart to set
     */
    public void setEnableScanOnPhoneRestart(boolean enableScanOnPhoneRestart) {
        this.enableScanOnPhoneRestart = enableScanOnPhoneRestart;
    }

    /**
     * @return the enableUserToManuallyScanDevice
     */
    public boolean isEnableUserToManuallyScanDevice() {
        return enableUserToManuallyScanDevice;
    }

    /**
     * @param enableUserToManuallyScanDevice the enableUserToManuallyScanDevice to set
     */
    public void setEnableUserToManuallyScanDevice(boolean enableUserToManuallyScanDevice) {
        this.enableUserToManuallyScanDevice = enableUserToManuallyScanDevice;
    }

    /**
     * @return the scanAllApplications
     */
    public boolean isScanAllApplications() {
        return scanAllApplications;
    }

    /**
     * @param scanAllApplications the scanAllApplications to set
     */
    public void setScanAllApplications(boolean scanAllApplications) {
        this.scanAllApplications = scanAllApplications;
    }

    /**
     * @return the scanDownloadsFolder
     */
    public boolean isScanDownloadsFolder() {
        return scanDownloadsFolder;
    }

    /**
     * @param scanDownloadsFolder the scanDownloadsFolder to set
     */
    public void setScanDownloadsFolder(boolean scanDownloadsFolder) {
        this.scanDownloadsFolder = scanDownloadsFolder;
    }

    /**
     * @return the scanSDCard
     */
    public boolean isScanSDCard() {
        return scanSDCard;
    }

    /**
     * @param scanSDCard the scanSDCard to set
     */
    public void setScanSDCard(boolean scanSDCard) {
        this.scanSDCard = scanSDCard;
    }

    /**
     * @return the excludeTrustedApps
     */
    public boolean isExcludeTrustedApps() {
        return excludeTrustedApps;
    }

    /**
     * @param excludeTrustedApps the excludeTrustedApps to set
     */
    public void setExcludeTrustedApps(boolean excludeTrustedApps) {
        this.excludeTrustedApps = excludeTrustedApps;
    }

    /**
     * @return the wifiOnly
     */
    public boolean isWifiOnly() {
        return wifiOnly;
    }

    /**
     * @param wifiOnly the wifiOnly to set
     */
    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    /**
     * @return the forceInitilizeScan
     */
    public boolean isForceInitilizeScan() {
        return forceInitilizeScan;
    }

    /**
     * @param forceInitilizeScan the forceInitilizeScan to set
     */
    public void setForceInitilizeScan(boolean forceInitilizeScan) {
        this.forceInitilizeScan = forceInitilizeScan;
    }

    /**
     * @return the removeVirusOnDetection
     */
    public boolean isRemoveVirusOnDetection() {
        return removeVirusOnDetection;
    }

    /**
     * @param removeVirusOnDetection the removeVirusOnDetection to set
     */
    public void setRemoveVirusOnDetection(boolean removeVirusOnDetection) {
        this.removeVirusOnDetection = removeVirusOnDetection;
    }

    /**
     * @return the scanSchedule
     */
    public String getScanSchedule() {
        return scanSchedule;
    }

    /**
     * @param scanSchedule the scanSchedule to set
     */
    public void setScanSchedule(String scanSchedule) {
        this.scanSchedule = scanSchedule;
    }

    /**
     * @return the day
     */
    public String getDay() {
        return day;
    }

    /**
     * @param day the day to set
     */
    public void setDay(String day) {
        this.day = day;
    }

    /**
     * @return the time
     */
    public String getTime() {
        return time;
    }

    /**
     * @param time the time to set
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * @return the updateTime
     */
    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * @param updateTime the updateTime to set
     */
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * @return the forcefullyUpdateAfterDays
     */
    public String getForcefullyUpdateAfterDays() {
        return forcefullyUpdateAfterDays;
    }

    /**
     * @param forcefullyUpdateAfterDays the forcefullyUpdateAfterDays to set
     */
    public void setForcefullyUpdateAfterDays(String forcefullyUpdateAfterDays) {
        this.forcefullyUpdateAfterDays = forcefullyUpdateAfterDays;
    }

    
    
    public boolean isCheckPUA() {
        return checkPUA;
    }

    public void setCheckPUA(boolean checkPUA) {
        this.checkPUA = checkPUA;
    }
    
    
    /**
     * Returns 0 because the flattened form holds only ints and strings, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract with readFromParcel. Adding, removing or reordering a
     * field must be mirrored there, and in writeOneMParcel and readOneMParcel, or later fields
     * will decode into the wrong members. The flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // true is written as 1 and false as 0, which is the only pair readFromParcel maps back
        // exactly.
        dest.writeInt(this.enableInstalledAppScanning ? 1 : 0);
        dest.writeInt(this.enableScanWhenUSBConnected ? 1 : 0);
        dest.writeInt(this.enableScanOnSDCardChange ? 1 : 0);
        dest.writeInt(this.enableDownlodedFileScanning ? 1 : 0);
        dest.writeInt(this.enableScanOnPhoneRestart ? 1 : 0);
        dest.writeInt(this.enableUserToManuallyScanDevice ? 1 : 0);
        dest.writeInt(this.scanAllApplications ? 1 : 0);
        dest.writeInt(this.scanDownloadsFolder ? 1 : 0);
        dest.writeInt(this.scanSDCard ? 1 : 0);
        dest.writeInt(this.excludeTrustedApps ? 1 : 0);
        dest.writeInt(this.wifiOnly ? 1 : 0);
        dest.writeInt(this.forceInitilizeScan ? 1 : 0);
        dest.writeInt(this.removeVirusOnDetection ? 1 : 0);
        dest.writeInt(this.checkPUA ? 1 : 0);
       
        // Parcel.writeString accepts null, so unset strings need no special handling.
        dest.writeString(this.scanSchedule);
        dest.writeString(this.day);
        dest.writeString(this.time);
        dest.writeString(this.updateTime);
        dest.writeString(this.forcefullyUpdateAfterDays);
        
    }

    /**
     * Encodes the same field sequence as writeToParcel with Java object serialization into a byte
     * array that readOneMParcel can decode. It returns null if encoding fails.
     */
    public byte[] writeOneMParcel() {
        ObjectOutputStream objStream = null;
        byte[] out = null;
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            // Creating the stream writes the serialization header first, and readOneMParcel's
            // ObjectInputStream constructor expects that header.
            objStream = new ObjectOutputStream(byteStream);
            // writeInt calls go into the stream's block-data buffer, not straight into byteStream,
            // in the same order readOneMParcel reads them.
            objStream.writeInt(this.enableInstalledAppScanning ? 1 : 0);
            objStream.writeInt(this.enableScanWhenUSBConnected ? 1 : 0);
            objStream.writeInt(this.enableScanOnSDCardChange ? 1 : 0);
            objStream.writeInt(this.enableDownlodedFileScanning ? 1 : 0);
            objStream.writeInt(this.enableScanOnPhoneRestart ? 1 : 0);
            objStream.writeInt(this.enableUserToManuallyScanDevice ? 1 : 0);
            objStream.writeInt(this.scanAllApplications ? 1 : 0);
            objStream.writeInt(this.scanDownloadsFolder ? 1 : 0);
            objStream.writeInt(this.scanSDCard ? 1 : 0);
            objStream.writeInt(this.excludeTrustedApps ? 1 : 0);
            objStream.writeInt(this.wifiOnly ? 1 : 0);
            objStream.writeInt(this.forceInitilizeScan ? 1 : 0);
            objStream.writeInt(this.removeVirusOnDetection ? 1 : 0);
            objStream.writeInt(this.checkPUA ? 1 : 0);
            
            // String values, null included, are written with writeObject, matching the readObject
            // calls and String casts on the reading side.
            objStream.writeObject(this.scanSchedule);
            objStream.writeObject(this.day);
            objStream.writeObject(this.time);
            objStream.writeObject(this.updateTime);
            objStream.writeObject(this.forcefullyUpdateAfterDays);
            // Flushing pushes buffered block data into byteStream. Without it, toByteArray could
            // return an array missing the trailing ints or strings.
            objStream.flush();
            out = byteStream.toByteArray();
        } catch (Exception e) {
            // out is assigned only after a full successful write, so any exception leaves it null
            // for the caller. Close errors in the finally block are ignored and do not change the
            // result.
            Log.e("EmailConfig", "Exception while writing oneMParcel", e);
        } finally {
            if (objStream != null)
                try {
                    objStream.close();
                } catch (IOException e) {
                }
        }
        return out;
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild Parcelable objects. Here it
     * delegates to the Parcel constructor, which reads the fields in writeToParcel order.
     */
    public static final Parcelable.Creator<MtmConfig> CREATOR = new Parcelable.Creator<MtmConfig>() {

        @Override
        public MtmConfig createFromParcel(Parcel source) {
            return new MtmConfig(source);
        }

        @Override
        public MtmConfig[] newArray(int size) {
            // Returns an array of the requested length holding only nulls, as the Parcelable
            // contract expects.
            return new MtmConfig[size];
        }
    };

    @Override
    public String toString() {
        // Builds a multi-line dump through the getters: the first thirteen flags, then the five
        // strings, with checkPUA last. Null strings appear as the text null.
        return "MtmConfig [\n \t enableInstalledAppScanning=" + isEnableInstalledAppScanning()
                + "\n \t enableScanWhenUSBConnected=" + isEnableScanWhenUSBConnected()
                + "\n \t enableScanOnSDCardChange=" + isEnableScanOnSDCardChange()
                + "\n \t enableDownlodedFileScanning=" + isEnableDownlodedFileScanning()
                + "\n \t enableScanOnPhoneRestart=" + isEnableScanOnPhoneRestart()
                + "\n \t enableUserToManuallyScanDevice=" + isEnableUserToManuallyScanDevice()
                + "\n \t scanAllApplications=" + isScanAllApplications() + "\n \t scanDownloadsFolder=" + isScanDownloadsFolder()
                + "\n \t scanSDCard=" + isScanSDCard() + "\n \t excludeTrustedApps=" + isExcludeTrustedApps()
                + "\n \t wifiOnly=" + isWifiOnly()
                 + "\n \t forceInitilizeScan=" + isForceInitilizeScan() + "\n \t removeVirusOnDetection="
                + isRemoveVirusOnDetection() + "\n \t scanSchedule=" + getScanSchedule() + "\n \t day="
                + getDay() + "\n \t time=" + getTime() + "\n \t updateTime=" + getUpdateTime()
                + "\n \t forcefullyUpdateAfterDays=" + getForcefullyUpdateAfterDays() + "\n \t checkPUA=" + isCheckPUA() +"]";
    }
}
