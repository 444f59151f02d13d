/*
 * Routes email, Exchange and DAV account add/remove requests to the client that should handle
 * them, chosen by the account's client string. Simple email accounts go to a sync client as XML
 * payloads, to an email client as an account id or parcel, or through sendMessageToSafe. Exchange
 * accounts go to a parcel-based remover, to sendMessageToSafe or to HtcManager, depending on
 * device flags. Profile-wide removal walks every active profile in the database and sends one
 * Base64 remove-account XML per account, pausing two seconds between sends. DAV removals are a
 * single explicit broadcast to the DavSync receiver, guarded by a permission.
 */
package com.fennovo.android.agent.handler;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.widget.Toast;

import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.model.CalDavPayload;
import com.fennovo.android.agent.model.CardDavPayload;
import com.fennovo.android.agent.model.ExchangeEmailAccount;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.model.SimpleEmailAccount;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.agent.utils.EmailConfigBuilder;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.UnsupportedEncodingException;
import java.util.List;

/* Class to handle Email account operations */
public final class AccountCommands {
	private static final String TAG = "AccountCommands";
	public static final String ACCOUNT_TYPE = "com.fennovo.davsync";
	/**
	 * Every send, builder and database lookup in this class uses this context; it is read at each
	 * call, so replacing it affects later calls.
	 */
	public Context context;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public AccountCommands(Context context) {
		this.context = context;
	}

	/**
	 * Method to add an email account
	 * 
	 * @param emailAccount
	 * @return
	 * @throws MdmException
	 */
	public final boolean addEmailAccount(SimpleEmailAccount emailAccount) throws MdmException {
		// The client string is matched case-insensitively against the enum types in order, so the
		// first matching branch wins and returns true once the request has been handed off.
		if (Constants.EMAIL_CLIENT.ONE_MOBILITY.getType().equalsIgnoreCase(emailAccount.getClient())) {
			AppLogger.debug(TAG, "Email account [ " + emailAccount.getEmailAddress() + "] requires to setup with 1Mobility Email Sync client");
			AppLogger.debug(TAG, "Creating XML and sending to 1Mobility Enterprise Email client...");
			// The sync client receives the full account configuration as XML built from the
			// account, while the email client below only receives the account id.
			CommonUtils.sendEmailAccountPayload(context, new EmailConfigBuilder(context).buildAccountXml(emailAccount));
			return true;
		}

		else if (Constants.EMAIL_CLIENT.ONE_MOBILITY_EMAIL.getType().equalsIgnoreCase(emailAccount.getClient())) {
			AppLogger.debug(TAG, "Email account [ " + emailAccount.getEmailAddress() + "] requires to setup with 1Mobility Email client");
			AppLogger.debug(TAG, "Sending Account id to 1Mobility Enterprise Email client...");
			CommonUtils.broadcastMailAccountId(context, emailAccount.getId());
			return true;
		}

		else if (Constants.EMAIL_CLIENT.ANDROID_NATIVE.getType().equalsIgnoreCase(emailAccount.getClient())) {
			Toast.makeText(context, context.getResources().getString(R.string.corp_setting_emailconfiguring_msg), Toast.LENGTH_LONG).show();
			AppLogger.debug(TAG, "Email account [ " + emailAccount.getEmailAddress() + "] requires to setup with Native Email client");
			// The native path forwards the account parcel with the "msg_email"/"action_add" pair;
			// removeEmailAccount uses the same pair with "action_remove".
			CommonUtils.sendMessageToSafe(context, "msg_email", "action_add", emailAccount.getParcelable());
			return true;

		}

		// A client that matches none of the types ends here with false and no exception; a null
		// client also lands here, because equalsIgnoreCase returns false for null.
		AppLogger.debug(TAG, "Email client [" + emailAccount.getClient() + "] NOT FOUND");
		return false;
	}

	/**
	 * Method to remove an email account
	 * 
	 * @param emailAccount
	 * @return
	 * @throws MdmException
	 */
	public final boolean removeEmailAccount(SimpleEmailAccount emailAccount) throws MdmException {
		if (Constants.EMAIL_CLIENT.ONE_MOBILITY.getType().equalsIgnoreCase(emailAccount.getClient())) {
			AppLogger.debug(TAG,
					"Email account [ " + emailAccount.getEmailAddress() + "] requires to DELETE from " + "1MEE Sync client");
			// Removal from the sync client is a WipeEmailData command keyed by email address
			// rather than a full account XML.
			CommonUtils.sendEmailAccountPayload(context, new EmailConfigBuilder(context).buildCommandXml("WipeEmailData", emailAccount.getEmailAddress()));
		}

		else if (Constants.EMAIL_CLIENT.ONE_MOBILITY_EMAIL.getType().equalsIgnoreCase(emailAccount.getClient())) {
			AppLogger.debug(TAG, "Email account [ " + emailAccount.getEmailAddress() + "] requires to DELETE from 1MEE client");
			CommonUtils.removeEmailAccount(context, emailAccount.getParcelableForEmailConfig());
		}

		else if (Constants.EMAIL_CLIENT.ANDROID_NATIVE.getType().equalsIgnoreCase(emailAccount.getClient())) {
			AppLogger.debug(TAG, "Email account [ " + emailAccount.getEmailAddress() + "] requires to DELETE from Native Email client");
			CommonUtils.sendMessageToSafe(context, "msg_email", "action_remove", emailAccount.getParcelable());
			return true;

		}

		else {
			AppLogger.debug(TAG, "Email client NOT FOUND");
		}
		// Both 1Mobility branches fall through to here after dispatching, so false is also
		// returned when a removal was sent; only the native branch reports true.
		return false;
	}

	/**
	 * Method to delete the email accounts added by the active profiles.
	 * 
	 * @return
	 * @throws MdmException
	 */
	public final boolean removeProfileEmailAccounts(String profileId) throws MdmException {
		// profileId goes only into the log and into each remove XML; the accounts themselves come
		// from every active profile, not only the one with this id.
		AppLogger.debug(TAG, "Creating XML and sending to 1MEE for " + profileId);
		try {
			/* Removing 1MEE Accounts */
			List<ProfilePayloadHeader> profile_list = DatabaseManager.getInstance(context).getActiveProfiles();
			for (ProfilePayloadHeader activeProfile : profile_list) {
				if (activeProfile.getmSimpleEmailAccounts() != null && activeProfile.getmSimpleEmailAccounts().size() > 0) {
					AppLogger.info(TAG,
							"Active profile has " + activeProfile.getmSimpleEmailAccounts().size()
							+ " email accounts");

					for (SimpleEmailAccount account : activeProfile.getmSimpleEmailAccounts()) {
						// The client identifies simple accounts by incoming-server login, while
						// the Exchange loop below uses the email address.
						String strEmailXml = new EmailConfigBuilder(context).buildRemoveAccountXml(profileId, account.getInComingServerLogin());
						AppLogger.info(TAG,
								"Removing email account having incomingServerLogin: "
										+ account.getInComingServerLogin());
						// The XML is encoded as UTF-8 and then Base64 before sending; Exchange
						// removals use the same encoding but go through
						// broadcastEmailAccountPayload.
						CommonUtils.sendEmailAccountPayload(context,
								Base64.encodeToString(strEmailXml.getBytes("UTF-8"), Base64.DEFAULT));
						try {
							// The pause blocks the calling thread for two seconds per account:
							// three simple and two Exchange accounts hold it for about ten
							// seconds. An interrupt is only printed and the loop goes on.
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				if (activeProfile.getmExchangeEmailAccounts() != null
						&& activeProfile.getmExchangeEmailAccounts().size() > 0) {
					AppLogger.info(TAG,
							"Active profile has " + activeProfile.getmExchangeEmailAccounts().size()
							+ " exchange accounts");

					for (ExchangeEmailAccount account : activeProfile.getmExchangeEmailAccounts()) {
						String strEmailXml = new EmailConfigBuilder(context).buildRemoveAccountXml(profileId, account.getEmailAddress());
						AppLogger.info(TAG,
								"Removing exchange account having email address: " + account.getEmailAddress());
						CommonUtils.broadcastEmailAccountPayload(context,
								Base64.encodeToString(strEmailXml.getBytes("UTF-8"), Base64.DEFAULT));
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Returns true whenever no exception occurs, including when there are no active
			// profiles or no accounts.
			return true;
		} catch (MdmException e) {
			throw new MdmException("Failed to execute 1MEE email command", e);
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run; both
			// failures are rethrown with the same message.
			throw new MdmException("Failed to execute 1MEE email command", e);
		}
	}

	/**
	 * Method to remove an exchange email account
	 * 
	 * @param emailAccount
	 * @return
	 * @throws MdmException
	 */
	public final boolean removeExchangeAccount(ExchangeEmailAccount emailAccount) throws MdmException {
		// Exchange accounts are matched on literal client strings, case-insensitively, rather than
		// on the EMAIL_CLIENT enum used for simple accounts.
		if ("1MobilityClient".equalsIgnoreCase(emailAccount.getClient())) {
			AppLogger.debug(
					TAG,
					"Exchange account [ " + emailAccount.getEmailAddress() + "] requires to DELETE from 1Mobility "
							+ "OneMSync client");
			CommonUtils.removeExchangeAccount(context, emailAccount.getParcelableForOneMSync());
		}

		else if ("NativeClient".equalsIgnoreCase(emailAccount.getClient())) {
			// The safe flag is checked first, so a device with both flags set is handled by
			// sendMessageToSafe only; this is the one path here that returns true.
			if (new DeviceInfo(context).isSafeFlagSet()) {
				CommonUtils.sendMessageToSafe(context, "msg_email", "action_remove", emailAccount.getParcelable());
				return true;
			} else if (new DeviceInfo(context).isHtcFlagSet()) {
				HtcManager.removeExchange(emailAccount.getEmailAddress());
			}

		}

		// Reached after the 1Mobility removal, after the HTC removal, or when nothing matched.
		return false;
	}

	/**
	 * Method to remove a CalDav account: DavSync is told to remove the profile's accounts.
	 */
	public final void removeCalDavAccount(CalDavPayload account) throws MdmException {
		AppLogger.debug(TAG, "Removing CalDav account [" + account.getUserName() + "]");
		// The account is only logged: the broadcast carries no extras, so DavSync gets the same
		// remove-profile action for CalDav and CardDav alike.
		broadcastToDavSync("fennovo.intent.action.1M_DAV_REMOVE_PROFILE");
	}

	/**
	 * Method to remove a CardDav account: DavSync is told to remove the profile's accounts.
	 */
	public final void removeCardDavAccount(CardDavPayload account) throws MdmException {
		AppLogger.debug(TAG, "Removing CardDav account [" + account.getUserName() + "]");
		broadcastToDavSync("fennovo.intent.action.1M_DAV_REMOVE_PROFILE");
	}

	/**
	 * Method to communicate with DavSync app for Account operations
	 * 
	 * @param action
	 */
	public final void broadcastToDavSync(String action) {
		AppLogger.info(TAG, "Broadcasting payload to DavSync app");
		Intent intent = new Intent();
		intent.setAction(action);
		// The explicit component sends the broadcast only to DavSync's AccountReceiver, and the
		// permission argument limits delivery to receivers that hold
		// com.fennovo.admin.SECURE_ENTERPRISE.
		intent.setClassName("com.fennovo.android.davsync", "com.fennovo.android.davsync.receivers.AccountReceiver");
		context.getApplicationContext().sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");
	}

}
