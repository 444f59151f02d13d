package com.fennovo.communicator.message.vpn;

import android.os.Parcelable;

import java.util.List;

/**
 * Base of the VPN profiles sent to the device helpers: the fields every VPN type carries. Each
 * subclass sets its type and writes and reads all fields in its own Parcel order.
 */
public abstract class VPN implements Parcelable {

	protected String type;

	protected String profileName;

	protected String serverName;

	protected String userName;

	protected String userPassword;

	protected List<String> searchDomains;

	protected List<String> dnsServers;

	protected List<String> forwardRoutes;
}
