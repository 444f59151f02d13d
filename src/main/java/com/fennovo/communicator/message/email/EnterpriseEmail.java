package com.fennovo.communicator.message.email;

import android.os.Parcelable;

/**
 * Base of the email accounts sent to the device helpers: the fields every account type carries.
 * Each subclass sets its type and writes and reads all fields in its own Parcel order.
 */
public abstract class EnterpriseEmail implements Parcelable {

	protected String type;

	protected String accountName;

	protected String emailAddress;

	protected String signature;

	protected String senderName;

	protected boolean isDefault;

	protected boolean isNotify;

	protected boolean emailNotificationVibrateAlways;

	protected boolean emailNotificationVibrateWhenSilent;

	protected boolean allowEmailForwarding;

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setNotify(boolean isNotify) {
		this.isNotify = isNotify;
	}

	public void setEmailNotificationVibrateAlways(boolean emailNotificationVibrateAlways) {
		this.emailNotificationVibrateAlways = emailNotificationVibrateAlways;
	}

	public void setEmailNotificationVibrateWhenSilent(boolean emailNotificationVibrateWhenSilent) {
		this.emailNotificationVibrateWhenSilent = emailNotificationVibrateWhenSilent;
	}
}
