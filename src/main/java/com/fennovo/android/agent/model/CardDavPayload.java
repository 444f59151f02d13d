/*
 * Persists one CardDAV account setting as a row of the ORMLite table carddav, linked to its
 * profile through the profile_id foreign key. Accessors carry the columns one by one, and toString
 * renders a readable multi-line summary. getParcelable assembles a CardDavConfig from its
 * parameters alone. oneMEquals treats two rows as the same when their cardDavPlist values match,
 * or failing that when every connection field agrees.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennovo.android.aidl.CardDavConfig;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

@DatabaseTable (tableName = "carddav")
public class CardDavPayload extends PayloadBase implements IOneMComparable {
	private static final String TAG = "CardDavPayload";
	public final static int NOTIFICATION_OFFSET = 4000;

	// Assigned by ORMLite as a generated key on insert; it holds 0 in an object that has not yet
	// been saved.
	@DatabaseField (generatedId = true, columnName = "id")
	private int id;

	@DatabaseField (columnName = "AccountDescription")
	private String accountDescription = null;

	@DatabaseField (columnName = "HostName")
	private String hostName = null;

	@DatabaseField (columnName = "HostPort")
	private int hostPort;

	@DatabaseField (columnName = "PrincipleURL")
	private String prinicipleUrl = null;

	// The schema default and the field initializer agree on false, so rows and new objects start
	// from the same value.
	@DatabaseField (columnName = "UseSSL", defaultValue = "false")
	private boolean useSSL = false;

	@DatabaseField (columnName = "PreemptiveAuthentication", defaultValue = "false")
	private boolean preemptiveAuthentication = false;

	@DatabaseField (columnName = "SyncInterval")
	private int syncInterval;

	@DatabaseField (columnName = "UserName")
	private String userName = null;
	
	// Checked first by oneMEquals; equal values here end the comparison with true, whatever the
	// other fields hold.
	@DatabaseField (columnName = "CardDavPlist")
	private String cardDavPlist = null;

	// The row keeps only the header's id in profile_id, and foreignAutoRefresh has ORMLite fetch
	// the rest of the header when the row is loaded.
	@DatabaseField (foreign = true, foreignAutoRefresh = true, columnName = "profile_id")
	private ProfilePayloadHeader payloadHeader;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAccountDescription() {
		return accountDescription;
	}

	public void setAccountDescription(String accountDescription) {
		this.accountDescription = accountDescription;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public int getHostPort() {
		return hostPort;
	}

	public void setHostPort(int hostPort) {
		this.hostPort = hostPort;
	}

	public String getPrinicipleUrl() {
		return prinicipleUrl;
	}

	public void setPrinicipleUrl(String prinicipleUrl) {
		this.prinicipleUrl = prinicipleUrl;
	}

	public boolean isUseSSL() {
		return useSSL;
	}

	public void setUseSSL(boolean useSSL) {
		this.useSSL = useSSL;
	}

	public boolean isPreemptiveAuthentication() {
		return preemptiveAuthentication;
	}

	public void setPreemptiveAuthentication(boolean preemptiveAuthentication) {
		this.preemptiveAuthentication = preemptiveAuthentication;
	}

	public int getSyncInterval() {
		return syncInterval;
	}

	public void setSyncInterval(int syncInterval) {
		this.syncInterval = syncInterval;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCardDavPlist() {
		return cardDavPlist;
	}

	public void setCardDavPlist(String cardDavPlist) {
		this.cardDavPlist = cardDavPlist;
	}

	public ProfilePayloadHeader getPayloadHeader() {
		return payloadHeader;
	}

	public void setPayloadHeader(ProfilePayloadHeader payloadHeader) {
		this.payloadHeader = payloadHeader;
	}

	@Override
	public String toString() {

		// Shows id through userName on tab-indented lines; cardDavPlist and the header are not
		// included.
		return "CardDav configuration [\n" + " \t " + "id=" + this.id + "\n" + " \t " + "AccountDescription="
				+ this.accountDescription + "\n" + " \t " + "HostName=" + this.hostName + "\n" + " \t " + "HostPort="
				+ this.hostPort + "\n" + " \t " + "PrincipleUrl=" + this.prinicipleUrl + "\n" + " \t " + "UseSSL="
				+ this.useSSL + "\n" + " \t " + "Preememptive Authentication=" + this.preemptiveAuthentication + "\n"
				+ " \t " + "SyncInterval=" + this.syncInterval + "\n" + " \t " + "UserName=" + this.userName + "]";
	}

	// Ignores this object's fields entirely and copies each argument into a new CardDavConfig. The
	// password exists only as an argument, since this class has no column for it.
	public CardDavConfig getParcelable(String prinicipleUrl, String userName, String password, String hostName,
			String accountDescription, int syncInterval, int hostPort, boolean useSSL, boolean preemptiveAuthentication) {
		CardDavConfig cardDavConfig = new CardDavConfig();
		cardDavConfig.setPrincipleUrl(prinicipleUrl);
		cardDavConfig.setUserName(userName);
		cardDavConfig.setPassword(password);
		cardDavConfig.setHostName(hostName);
		cardDavConfig.setAccountDescription(accountDescription);
		cardDavConfig.setHostPort(hostPort);
		cardDavConfig.setPreemptiveAuthentication(preemptiveAuthentication);
		cardDavConfig.setUseSSL(useSSL);
		cardDavConfig.setSyncInterval(syncInterval);

		return cardDavConfig;
	}

	@Override
	public boolean oneMEquals(IOneMComparable obj) {

		// Only an explicit assignment makes this true; each break out of the do-while(false) block
		// keeps it false.
		boolean areEqual = false;

		do {
			// Matching needs the identical runtime class, so a subclass instance fails here.
			if (obj == null || (!obj.getClass().equals(this.getClass()))) {
				break;
			}

			CardDavPayload cardDav = (CardDavPayload) obj;
			// Because StringUtils.equals returns true for two nulls, two payloads with no
			// cardDavPlist at all count as equal here. For example, ports 80 and 443 with both
			// plists null still give true.
			if (StringUtils.equals(cardDavPlist, cardDav.getCardDavPlist())) {
				AppLogger.debug(TAG, " Simple Email plists are equal so ignoring the next object equality checks...");
				areEqual = true;
				break;
			}
			
			// With differing plists, the eight fields below are compared one after another, and
			// the first mismatch returns false; string checks are null-safe and case-sensitive.
			if (!StringUtils.equals(accountDescription, cardDav.getAccountDescription())) {
				break;
			}
			if (!StringUtils.equals(hostName, cardDav.getHostName())) {
				break;
			}
			if (hostPort != cardDav.getHostPort()) {
				break;
			}
			if (!StringUtils.equals(prinicipleUrl, cardDav.getPrinicipleUrl())) {
				break;
			}
			if (syncInterval != cardDav.getSyncInterval()) {
				break;
			}
			if (!StringUtils.equals(userName, cardDav.getUserName())) {
				break;
			}
			if (useSSL != cardDav.isUseSSL()) {
				break;
			}
			if (preemptiveAuthentication != cardDav.isPreemptiveAuthentication()) {
				break;
			}

			// Reached only after every field check has passed.
			areEqual = true;
		} while (false);

		return areEqual;
	}

}
