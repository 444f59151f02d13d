package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennovo.communicator.message.KIOSK;

import org.apache.commons.lang3.StringUtils;

/**
 * Kiosk settings for one profile, linked to its header through the profile_id column.
 */
@DatabaseTable(tableName = "kiosk_mode")
public class KioskModePayload extends PayloadBase {

	/**
	 * This id is auto-incremented (auto-generated) by ORMLite.
	 */
	@DatabaseField(generatedId = true, columnName="id")
	private int id;

	/**
	 * Field for storing installed package identifier .
	 */
	@DatabaseField(columnName="IsKioskModeEnable")
	private String kioskPackage;

	/**
	 * Field for enabling kiosk mode.
	 */
	@DatabaseField(columnName="Identifier")
	private boolean isEnable;
	/**
	 * Profile header this payload belongs to.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, columnName="profile_id")
	private ProfilePayloadHeader payloadHeader;

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the kioskPackage
	 */
	public String getKioskPackage() {
		return kioskPackage;
	}

	/**
	 * @param kioskPackage
	 *            the kioskPackage to set
	 */
	public void setKioskPackage(String kioskPackage) {
		this.kioskPackage = kioskPackage;
	}

	/**
	 * @return the isEnable
	 */
	public boolean isEnable() {
		return isEnable;
	}

	/**
	 * @param isEnable
	 *            the isEnable to set
	 */
	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}
	
	/**
	 * @return the payloadHeader
	 */
	public ProfilePayloadHeader getPayloadHeader() {
		return payloadHeader;
	}

	/**
	 * @param payloadHeader
	 *            the payloadHeader to set
	 */
	public void setPayloadHeader(ProfilePayloadHeader payloadHeader) {
		this.payloadHeader = payloadHeader;
	}
	@Override
	public String toString() {
		return "KioskModePayload [\n \t description="
				+ this.getDescription() + "\n \t displayName=" + this.getDisplayName()
				+ "\n \t identifier=" + this.getIdentifier() + "\n \t organization="
				+ this.getOrganization() + "\n \t payloadType=" + this.getPayloadType()
				+ "\n \t payloadUUID=" + this.getPayloadUUID() + "\n \t payloadVersion="
				+ this.getPayloadVersion()
				+ "\n \t id=" + id +  "\n \t isEnable=" + isEnable  + "\n \t kioskPackage=" + kioskPackage
				+ "]";
	}

	/**
	 * Only the enable flag and the package are copied into the KIOSK message; the id, header and
	 * PayloadBase fields are left out.
	 */
	public KIOSK getParcelable() {
		KIOSK parcelablePayload = new KIOSK();
		parcelablePayload.setEnable(this.isEnable);
		parcelablePayload.setIdentifier(this.kioskPackage);
		return parcelablePayload;
	}
	
	/**
	 * Ignores the id and the PayloadBase fields. It compares the flag, the package (two nulls
	 * count as equal) and the payload header using the header's own equals.
	 */
	public boolean equalsIgnoreId(Object obj){

		boolean areObjectsEqual = false;
		if ((obj != null) && (obj.getClass().equals(this.getClass()))){
			final KioskModePayload kioskModePayload = (KioskModePayload) obj;

			if ((kioskModePayload.isEnable() == this.isEnable)
					&& StringUtils.equals(this.kioskPackage, kioskModePayload.getKioskPackage())
					&& (this.payloadHeader == null ? kioskModePayload.getPayloadHeader() == null
							: this.payloadHeader.equals(kioskModePayload.getPayloadHeader()))) {

				areObjectsEqual = true;

			}
			
		}

		return areObjectsEqual;
	}

	
}
