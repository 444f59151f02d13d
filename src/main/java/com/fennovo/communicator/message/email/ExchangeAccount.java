/*
 * Holds the settings of one mail account of type "exchange_account" on top of the common email
 * fields inherited from EnterpriseEmail, and carries it across processes as a Parcelable. These
 * settings cover the server, credentials, transport flags, peak and off-peak sync schedules,
 * contact and calendar sync switches and an optional client certificate. The no-argument
 * constructor sets the type tag and fills defaults. writeToParcel emits the inherited fields
 * first, then this class's own fields, ending with the certificate bytes, and readFromParcel reads
 * the same values in the same order.
 */
package com.fennovo.communicator.message.email;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennovo.communicator.utils.Constant;

import java.util.Arrays;

/**
 * Reads and writes the inherited fields type, accountName, emailAddress, signature, senderName,
 * isDefault, isNotify, the two vibrate flags and allowEmailForwarding directly.
 */
public class ExchangeAccount extends EnterpriseEmail {

	private boolean requireClientCertificate;
	private String easUser;
	private String easDomain;
	private int syncLookback;
	private int syncInterval;
	private String protocolVersion;
	private String serverAddress;
	private boolean useSSL;
	private boolean useTLS;
	private boolean acceptAllCertificates;
	private String serverPassword;
	private String serverPathPrefix;
	private int peakStartTime;//The peak time in minutes starting at midnight during which sync must happen
	private int peakEndTime;//The peak end time in minutes starting at midnight during which sync must happen
	private int peakDays;//Bitmask that describes the days of the week that are peak days
	private int offPeakSyncSchedule;//Sync interval used during off-peak days
	private int roamingSyncSchedule;//Interval used when the device is roaming
	private int reserved;
	private int retrivalSize;//The number of messages that are available for retrieval 
	private int periodCalendar;
	private int syncContacts;
	private int syncCalendar;
	private String certificate_password;
	private int peakSyncSchedule;//The sync interval used during peak times
	/**
	 * Raw client certificate bytes; null until set, but after a parcel round trip an unset value
	 * comes back as an empty array.
	 */
	private byte[] certificate_data;
	/**
	 * Android looks up this field by the name CREATOR to rebuild accounts from a Parcel;
	 * createFromParcel goes through the Parcel constructor.
	 */
	public static final  Parcelable.Creator<ExchangeAccount> CREATOR = new Parcelable.Creator<ExchangeAccount>() {
        public ExchangeAccount createFromParcel(Parcel in) {
            return new ExchangeAccount(in);
        }

        public ExchangeAccount[] newArray(int size) {
            return new ExchangeAccount[size];
        }
    };	
    
	public ExchangeAccount() {
		
		// super() runs first, so the assignments below take precedence over any values
		// EnterpriseEmail sets for isNotify, isDefault and the vibrate flags.
		super();
		// Type tag; it is also the first value written to the parcel.
		type = "exchange_account";
		protocolVersion = "12.0";
		requireClientCertificate = false;
		isNotify = true;
		isDefault = false;
		serverPathPrefix = null;
		syncLookback = Constant.EnterpriseAccount.SyncLookBack.DEFAULT;
		syncInterval = Constant.EnterpriseAccount.SyncInterval.DEFAULT;
		useSSL = true;
		useTLS = true;
		acceptAllCertificates=false;
		emailNotificationVibrateAlways = true;
		emailNotificationVibrateWhenSilent = true;
		// The peak window runs 480 to 1080 minutes after midnight, that is 08:00 to 18:00.
		// peakDays 62 is binary 0111110, so bits 1 to 5 are set and bits 0 and 6 are clear. Peak
		// and off-peak schedules both start at Constant's AUTOMATIC_PUSH, and roaming starts at 0.
		peakStartTime=480;
		peakEndTime=1080;
		peakDays=62;
		offPeakSyncSchedule = Constant.EnterpriseAccount.SyncInterval.AUTOMATIC_PUSH;
		roamingSyncSchedule = 0;
		reserved = 0;
		retrivalSize = Constant.EnterpriseAccount.RetrivalSize.DEFAULT;
		periodCalendar = Constant.EnterpriseAccount.PeriodCalendar.DEFAULT;
		// Contact and calendar sync are int switches, both starting at 1.
		syncContacts = 1;
		syncCalendar = 1;
		certificate_data = null;
		certificate_password = null;
		peakSyncSchedule = Constant.EnterpriseAccount.SyncInterval.AUTOMATIC_PUSH;
	}

	/**
	 * Runs only the parent constructor, not this class's defaults. That is enough because
	 * readFromParcel assigns every value writeToParcel emits, including the inherited fields.
	 */
	public ExchangeAccount(Parcel in) {
		super();
		readFromParcel(in);
	}

	public boolean isRequireClientCertificate() {
		return requireClientCertificate;
	}

	public void setRequireClientCertificate(boolean requireCCS) {
		this.requireClientCertificate = requireCCS;
	}

	public String getEasUser() {
		return easUser;
	}

	public void setEasUser(String easUser) {
		this.easUser = easUser;
	}

	public String getEasDomain() {
		return easDomain;
	}

	public void setEasDomain(String easDomain) {
		this.easDomain = easDomain;
	}

	public int getSyncLookback() {
		return syncLookback;
	}

	public void setSyncLookback(int syncLookback) {
		this.syncLookback = syncLookback;
	}

	public int getSyncInterval() {
		return syncInterval;
	}

	public void setSyncInterval(int syncInterval) {
		this.syncInterval = syncInterval;
	}
	
	public String getProtocolVersion() {
		return protocolVersion;
	}
	
	public void setProtocolVersion(String protocolVersion) {
		this.protocolVersion = protocolVersion;
	}
	
	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public boolean isUseSSL() {
		return useSSL;
	}

	public void setUseSSL(boolean useSSL) {
		this.useSSL = useSSL;
	}

	public boolean isUseTLS() {
		return useTLS;
	}

	public void setUseTLS(boolean useTLS) {
		this.useTLS = useTLS;
	}

	public boolean isAcceptAllCertificates() {
		return acceptAllCertificates;
	}

	public void setAcceptAllCertificates(boolean acceptAllCertificates) {
		this.acceptAllCertificates = acceptAllCertificates;
	}
	
	public String getServerPassword() {
		return serverPassword;
	}

	public void setServerPassword(String password) {
		this.serverPassword = password;
	}
	
	public String getServerPathPrefix() {
		return serverPathPrefix;
	}

	public void setServerPathPrefix(String serverPathPrefix) {
		this.serverPathPrefix = serverPathPrefix;
	}
	
	public int getPeakStartTime() {
		return peakStartTime;
	}

	public void setPeakStartTime(int peakStartTime) {
		this.peakStartTime = peakStartTime;
	}

	public int getPeakEndTime() {
		return peakEndTime;
	}

	public void setPeakEndTime(int peakEndTime) {
		this.peakEndTime = peakEndTime;
	}

	public int getPeakDays() {
		return peakDays;
	}

	public void setPeakDays(int peakDays) {
		this.peakDays = peakDays;
	}

	public int getOffPeakSyncSchedule() {
		return offPeakSyncSchedule;
	}

	public void setOffPeakSyncSchedule(int offPeakSyncSchedule) {
		this.offPeakSyncSchedule = offPeakSyncSchedule;
	}

	public int getRoamingSyncSchedule() {
		return roamingSyncSchedule;
	}

	public void setRoamingSyncSchedule(int roamingSyncSchedule) {
		this.roamingSyncSchedule = roamingSyncSchedule;
	}

	public int getReserved() {
		return reserved;
	}

	public void setReserved(int reserved) {
		this.reserved = reserved;
	}
	
	public int getRetrivalSize() {
		return retrivalSize;
	}

	public void setRetrivalSize(int retrivalSize) {
		this.retrivalSize = retrivalSize;
	}

	public int getPeriodCalendar() {
		return periodCalendar;
	}

	public void setPeriodCalendar(int periodCalendar) {
		this.periodCalendar = periodCalendar;
	}

	public int getSyncContacts() {
		return syncContacts;
	}

	public void setSyncContacts(int syncContacts) {
		this.syncContacts = syncContacts;
	}

	public int getSyncCalendar() {
		return syncCalendar;
	}

	public void setSyncCalendar(int syncCalendar) {
		this.syncCalendar = syncCalendar;
	}
	
	/**
	 * Returns the stored array itself, so changes the caller makes to it change this account's
	 * certificate data; the setter likewise keeps the caller's array.
	 */
	public byte[] getCertificate_data() {
		return certificate_data;
	}

	public void setCertificate_data(byte[] certificate_data) {
		this.certificate_data = certificate_data;
	}

	public String getCertificate_password() {
		return certificate_password;
	}

	public void setCertificate_password(String certificate_password) {
		this.certificate_password = certificate_password;
	}

	public int getPeakSyncSchedule() {
		return peakSyncSchedule;
	}

	public void setPeakSyncSchedule(int peakSyncSchedule) {
		this.peakSyncSchedule = peakSyncSchedule;
	}

	/**
	 * Returns 0 because the certificate travels as bytes, not as a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Inherited fields come first, in the order type, accountName, emailAddress, signature,
		// the two vibrate flags, isDefault, senderName, isNotify. allowEmailForwarding is written
		// later, between certificate_password and peakSyncSchedule.
		dest.writeString(type);
		dest.writeString(accountName);
		dest.writeString(emailAddress);
		dest.writeString(signature);
		dest.writeInt(emailNotificationVibrateAlways ? 1 : 0);
		dest.writeInt(emailNotificationVibrateWhenSilent ? 1 : 0);
		dest.writeInt(isDefault ? 1 : 0);
		dest.writeString(senderName);
		dest.writeInt(isNotify ? 1 : 0);
		// Booleans are written as 1 or 0; the reader treats only 1 as true.
		dest.writeInt(requireClientCertificate ? 1 : 0);
		dest.writeString(easUser);
		dest.writeString(easDomain);
		dest.writeInt(syncLookback);
		dest.writeInt(syncInterval);
		dest.writeString(protocolVersion);
		dest.writeString(serverAddress);
		dest.writeInt(useSSL ? 1 : 0);
		dest.writeInt(useTLS ? 1 : 0);
		dest.writeInt(acceptAllCertificates ? 1 : 0);
		dest.writeString(serverPassword);
		dest.writeString(serverPathPrefix);
		dest.writeInt(peakStartTime);
		dest.writeInt(peakEndTime);
		dest.writeInt(peakDays);
		dest.writeInt(offPeakSyncSchedule);
		dest.writeInt(roamingSyncSchedule);
		dest.writeInt(reserved);
		dest.writeInt(retrivalSize);
		dest.writeInt(periodCalendar);
		dest.writeInt(syncContacts);
		dest.writeInt(syncCalendar);
		dest.writeString(certificate_password);
		dest.writeInt(allowEmailForwarding ? 1 : 0);
		dest.writeInt(peakSyncSchedule);
		// The explicit length lets readFromParcel size the array before calling readByteArray,
		// which fails unless the array length equals the length stored with the bytes. For
		// example, a 3-byte certificate writes 3 here, then writeByteArray writes 3 again followed
		// by the bytes.
		dest.writeInt(certificate_data != null ?certificate_data.length:0);
		// a null array would be written with length -1, which the reader cannot match
		dest.writeByteArray(certificate_data != null ? certificate_data : new byte[0]);
	}

	private void readFromParcel(Parcel in) {
		
		// Reads in writeToParcel's exact order; reordering either side misassigns every later
		// value, for example swapping syncLookback and syncInterval.
		type = in.readString();
		accountName = in.readString();
		emailAddress = in.readString();
		signature = in.readString();
		emailNotificationVibrateAlways = in.readInt() == 1;
		emailNotificationVibrateWhenSilent = in.readInt() == 1;
		isDefault = in.readInt() == 1;
		senderName = in.readString();
		isNotify = in.readInt() == 1;
		requireClientCertificate = in.readInt() == 1;
		easUser = in.readString();
		easDomain = in.readString();
		syncLookback = in.readInt();
		syncInterval = in.readInt();
		protocolVersion = in.readString();
		serverAddress = in.readString();
		useSSL = in.readInt() == 1;
		useTLS = in.readInt() == 1;
		acceptAllCertificates = in.readInt() == 1;
		serverPassword = in.readString();
		serverPathPrefix = in.readString();
		peakStartTime = in.readInt();
		peakEndTime = in.readInt();
		peakDays = in.readInt();
		offPeakSyncSchedule = in.readInt();
		roamingSyncSchedule = in.readInt();
		reserved = in.readInt();
		retrivalSize = in.readInt();
		periodCalendar = in.readInt();
		syncContacts = in.readInt();
		syncCalendar = in.readInt();
		certificate_password = in.readString();
		allowEmailForwarding = in.readInt() == 1;
		peakSyncSchedule = in.readInt();
		// Allocates the written length, 0 when no certificate was set, so certificate_data is a
		// non-null array after this method.
		certificate_data = new byte[in.readInt()];
		in.readByteArray(certificate_data);
    }	
	
	/**
	 * Lists this class's fields first, then the inherited ones; Arrays.toString prints
	 * certificate_data byte by byte, or "null" when unset.
	 */
	@Override
	public String toString() {
		return "ExchangeAccount [requireClientCertificate="
				+ requireClientCertificate + ", easUser=" + easUser
				+ ", easDomain=" + easDomain + ", syncLookback=" + syncLookback
				+ ", syncInterval=" + syncInterval + ", protocolVersion="
				+ protocolVersion + ", serverAddress=" + serverAddress
				+ ", useSSL=" + useSSL + ", useTLS=" + useTLS
				+ ", acceptAllCertificates=" + acceptAllCertificates
				+ ", serverPassword=" + serverPassword + ", serverPathPrefix="
				+ serverPathPrefix + ", peakStartTime=" + peakStartTime
				+ ", peakEndTime=" + peakEndTime + ", peakDays=" + peakDays
				+ ", offPeakSyncSchedule=" + offPeakSyncSchedule
				+ ", roamingSyncSchedule=" + roamingSyncSchedule + ", reserved="
				+ reserved + ", retrivalSize=" + retrivalSize
				+ ", periodCalendar=" + periodCalendar + ", syncContacts="
				+ syncContacts + ", syncCalendar=" + syncCalendar
				+ ", certificate_password=" + certificate_password
				+ ", certificate_data=" + Arrays.toString(certificate_data)
				+ ", type=" + type + ", emailAddress=" + emailAddress
				+ ", accountName=" + accountName + ", isDefault=" + isDefault
				+ ", isNotify=" + isNotify + ", signature=" + signature
				+ ", senderName=" + senderName
				+ ", emailNotificationVibrateAlways="
				+ emailNotificationVibrateAlways
				+ ", emailNotificationVibrateWhenSilent="
				+ emailNotificationVibrateWhenSilent
				+ ", allowEmailForwarding=" + allowEmailForwarding
				+ ", peakSyncSchedule=" + peakSyncSchedule + "]";
	}
}
