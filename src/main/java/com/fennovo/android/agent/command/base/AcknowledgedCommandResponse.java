package com.fennovo.android.agent.command.base;

/**
 * Response for a successful command. Status is always Acknowledged, and it carries the command
 * UUID, UDID and registration ID.
 */
public final class AcknowledgedCommandResponse extends CommandResponse {

	/**
	 * {@value}
	 */
	private static StringBuilder XML = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>"
			+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">"
			+ "<plist version='1.0'><dict><key>Status</key><string>Acknowledged</string>"
			+ "<key>CommandUUID</key><string>%s</string>"
			+ "<key>UDID</key><string>%s</string>" 
			+ "<key>RegistrationID</key><string>%s</string>"
			+ "</dict></plist>");

	/**
	 * The push registration ID associated with this device.
	 */
	private String registrationId;

	/**
	 * Constructs an {@code AcknowledgedCommandResponse} object.
	 * 
	 * @param commandUuid The command UUID being acknowledged.
	 * @param udid The device UDID.
	 * @param registrationId The push registration ID associated with this
	 *    device.
	 */
	public AcknowledgedCommandResponse(String commandUuid, String udid, String registrationId) {
		super(commandUuid, udid, registrationId);
		// getXML reads this class's own registrationId field, so it is kept here as well as passed
		// to the superclass.
		this.registrationId = registrationId;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final String getXML() {
		return String.format(XML.toString(), commandUuid, udid, registrationId);
	}
}
