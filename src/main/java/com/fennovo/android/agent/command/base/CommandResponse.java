package com.fennovo.android.agent.command.base;

/**
 * Answer to a command: the command UUID, the device UDID and the push registration ID, written out
 * as a plist by getXML.
 */
public abstract class CommandResponse {

	protected String commandUuid;

	protected String udid;

	protected String registrationId;

	protected CommandResponse(final String commandUuid, final String udid, final String registrationId) {
		this.commandUuid = commandUuid;
		this.udid = udid;
		this.registrationId = registrationId;
	}

	public abstract String getXML();
}
