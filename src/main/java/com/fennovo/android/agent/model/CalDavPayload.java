/*
 * Maps one CalDAV account setting to a row of the ORMLite table caldav, tied to its profile
 * through the profile_id foreign key. The getters and setters carry one column each, and toString
 * gives a multi-line summary for logs. getParcelable builds a CalDavConfig purely from its
 * arguments. oneMEquals decides whether two rows describe the same setting, first by calDavPlist
 * and then field by field.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennovo.android.aidl.CalDavConfig;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

@DatabaseTable (tableName = "caldav")
public class CalDavPayload extends PayloadBase implements IOneMComparable {
	private static final String TAG = "CalDavPayload";
	public final static int NOTIFICATION_OFFSET = 3000;


	// ORMLite writes a generated key here on insert, so an object built in code reads 0 until it
	// has been saved.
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

	// The defaultValue of false belongs to the table schema, and the field initializer gives new
	// Java objects the same value.
	@DatabaseField (columnName = "UseSSL", defaultValue = "false")
	private boolean useSSL = false;

	@DatabaseField (columnName = "PreemptiveAuthentication", defaultValue = "false")
	private boolean preemptiveAuthentication = false;

	@DatabaseField (columnName = "SyncInterval")
	private int syncInterval;

	@DatabaseField (columnName = "UserName")
	private String userName = null;

	// oneMEquals compares this text before anything else, and a match there skips every other
	// field comparison.
	@DatabaseField (columnName = "CalDavPlist")
	private String calDavPlist = null;

	// Only the header's id is written to profile_id; with foreignAutoRefresh, ORMLite loads the
	// header's other fields whenever this row is read.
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

	public void setPrincipleUrl(String prinicipleUrl) {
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

	public String getCalDavPlist() {
		return calDavPlist;
	}

	public void setCalDavPlist(String calDavPlist) {
		this.calDavPlist = calDavPlist;
	}

	public ProfilePayloadHeader getPayloadHeader() {
		return payloadHeader;
	}

	public void setPayloadHeader(ProfilePayloadHeader payloadHeader) {
		this.payloadHeader = payloadHeader;
	}

	@Override
	public String toString() {

		// Prints id through userName, each on its own tab-indented line, and leaves out
		// calDavPlist and the header.
		return "CalDav configuration [\n" + " \t " + "id=" + this.id + "\n" + " \t " + "AccountDescription="
				+ this.accountDescription + "\n" + " \t " + "HostName=" + this.hostName + "\n" + " \t " + "HostPort="
				+ this.hostPort + "\n" + " \t " + "PrincipleUrl=" + this.prinicipleUrl + "\n" + " \t " + "UseSSL="
				+ this.useSSL + "\n" + " \t " + "Preememptive Authentication=" + this.preemptiveAuthentication + "\n"
				+ " \t " + "SyncInterval=" + this.syncInterval + "\n" + " \t " + "UserName=" + this.userName + "]";
	}

	// Reads no field of this object: every value, including the password that this class does not
	// store, comes from the arguments. A caller wanting the stored setting must pass its getters'
	// results.
	public CalDavConfig getParcelable(String prinicipleUrl, String userName, String password, String hostName,
			String accountDescription, int syncInterval, int hostPort, boolean useSSL, boolean preemptiveAuthentication) {
		CalDavConfig calDavConfig = new CalDavConfig();
		calDavConfig.setPrincipleUrl(prinicipleUrl);
		calDavConfig.setUserName(userName);
		calDavConfig.setPassword(password);
		calDavConfig.setHostName(hostName);
		calDavConfig.setAccountDescription(accountDescription);
		calDavConfig.setHostPort(hostPort);
		calDavConfig.setPreemptiveAuthentication(preemptiveAuthentication);
		calDavConfig.setUseSSL(useSSL);
		calDavConfig.setSyncInterval(syncInterval);

		return calDavConfig;
	}

	@Override
	public boolean oneMEquals(IOneMComparable obj) {

		// Stays false unless a path sets it to true; the do-while(false) serves as a block that
		// each failed check leaves with break.
		boolean areEqual = false;

		do {
			// Requires the exact same class, so an instance of a subclass is never reported equal.
			if (obj == null || (!obj.getClass().equals(this.getClass()))) {
				break;
			}

			CalDavPayload calDav = (CalDavPayload) obj;
			// StringUtils.equals treats two nulls as equal, so two payloads whose calDavPlist are
			// both null return true without further checks. For example, hosts "a" and "b" with
			// null plists compare equal.
			if (StringUtils.equals(calDavPlist, calDav.getCalDavPlist())) {
				AppLogger.debug(TAG, " Simple Email plists are equal so ignoring the next object equality checks...");
				areEqual = true;
				break;
			}
			
			// From here each field must match in turn, with strings compared null-safely and
			// case-sensitively; the first difference leaves with false.
			if (!StringUtils.equals(accountDescription, calDav.getAccountDescription())) {
				break;
			}
			if (!StringUtils.equals(hostName, calDav.getHostName())) {
				break;
			}
			if (hostPort != calDav.getHostPort()) {
				break;
			}
			if (!StringUtils.equals(prinicipleUrl, calDav.getPrinicipleUrl())) {
				break;
			}
			if (syncInterval != calDav.getSyncInterval()) {
				break;
			}
			if (!StringUtils.equals(userName, calDav.getUserName())) {
				break;
			}
			if (useSSL != calDav.isUseSSL()) {
				break;
			}
			if (preemptiveAuthentication != calDav.isPreemptiveAuthentication()) {
				break;
			}

			// Reached only when all eight remaining fields matched.
			areEqual = true;
		} while (false);

		return areEqual;
	}

}
