package com.fennovo.android.agent.plistparser;

import com.google.gson.Gson;
import com.fennovo.android.agent.model.RestrictedAppsPayload;
import com.fennovo.android.agent.model.SimpleEmailAccount;
import com.fennovo.android.agent.model.VPNNetworkPayload;
import com.fennovo.android.agent.model.WIFINetworkPayload;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.madp.logging.AppLogger;

import plist.model.PlistBoolean;
import plist.model.PlistDict;
import plist.model.PlistElement;
import plist.model.PlistNode;
import plist.model.PlistString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.apache.commons.lang3.StringUtils;

/**
 * Reads the payload dictionaries of a plist configuration profile
 * into the agent's payload model objects.
 */
public final class ProfilePayloadParser{
	

	ArrayList<VPNNetworkPayload> vpnNetworkPayloads=null;
	
	ArrayList<RestrictedAppsPayload> restrictedAppsPayloads=null;
	
	
	/**
	 * Builds a WIFINetworkPayload from one wifi payload dictionary. The enterprise keys are read
	 * only for WPA/WPA2 Enterprise. Optional keys that are absent leave the model's field as
	 * constructed. A missing SSID_STR, or a non-numeric PayloadVersion or ProxyPort, ends the
	 * method with an exception.
	 */
	private static WIFINetworkPayload parseWifiPayload(HashMap<java.lang.String, PlistElement> payloadDictionary){
		
		AppLogger.debug("ProfilePayloadParser", "Reading wifi payload...");

		WIFINetworkPayload wnet = new WIFINetworkPayload();
		wnet.setDescription(PlistValueReader.toStringOrEmpty((PlistString) payloadDictionary.get("PayloadDescription")));
		wnet.setDisplayName(PlistValueReader.toStringOrEmpty((PlistString) payloadDictionary.get("PayloadDisplayName")));
		wnet.setIdentifier(PlistValueReader.toStringOrEmpty((PlistString) payloadDictionary.get("PayloadIdentifier")));
		wnet.setOrganization(PlistValueReader.toStringOrEmpty((PlistString) payloadDictionary.get("PayloadOrganization")));
		wnet.setPayloadType(PlistValueReader.toStringOrEmpty((PlistString) payloadDictionary.get("PayloadType")));
		wnet.setPayloadUUID(PlistValueReader.toStringOrEmpty((PlistString) payloadDictionary.get("PayloadUUID")));
		// An absent PayloadVersion is only logged and leaves the version as constructed. A present
		// one must have a decimal int as its string form: "2" gives 2, while text throws
		// NumberFormatException, which is not caught and aborts the whole payload.
		if(payloadDictionary.get("PayloadVersion") != null){
			
				wnet.setPayloadVersion(Integer.parseInt(payloadDictionary.get("PayloadVersion").toString()));
			
		}else{
			AppLogger.debug("ProfilePayloadParser", "Payload Version null in Wifi");
		}
		
		// The casts require these keys to hold boolean elements. An element of any other type
		// fails with ClassCastException.
		wnet.setAutoJoin(PlistValueReader.isTrue((PlistBoolean) payloadDictionary.get("AutoJoin")));
		wnet.setHiddenNetwork(PlistValueReader.isTrue((PlistBoolean) payloadDictionary.get("HIDDEN_NETWORK")));

		// SSID_STR is read without a presence check, so every wifi payload must carry it. If the
		// key is missing, a NullPointerException leaves this method and no payload is returned.
		wnet.setStrSSID(payloadDictionary.get("SSID_STR").toString());

		if(payloadDictionary.get("EncryptionType") != null){
			
			String encryptionType = payloadDictionary.get("EncryptionType").toString();
			wnet.setEncryptionType(encryptionType);
			
			// This is an exact, case-sensitive match. Only this encryption type reads the
			// WPAEnterprise and certificate keys; any other value leaves those fields untouched.
			if(encryptionType.equals("WPA/WPA2 Enterprise"))
			{
				if(payloadDictionary.get("WPAEnterpriseSFAType") != null){
					wnet.setEnterprise_eap_type(PlistValueReader.toStringOrEmpty((PlistString) payloadDictionary.get("WPAEnterpriseSFAType")));
				}
				if(payloadDictionary.get("WPAEnterpriseIdentity") != null){
					// A setter exception is logged and swallowed here. The identity stays unset,
					// but the rest of the payload is still parsed.
					try {
						wnet.setEnterprise_eap_identity(PlistValueReader.toStringOrEmpty((PlistString) payloadDictionary.get("WPAEnterpriseIdentity")));
					} catch (Exception e) {
						AppLogger.error("ProfilePayloadParser", "Unable to encrypt the WPAEnterpriseIdentity", e);
					}
				}
				if(payloadDictionary.get("WPAEnterpriseAnonymousIdentity") != null){
					try {
					wnet.setEnterprise_eap_identity(PlistValueReader.toStringOrEmpty((PlistString) payloadDictionary.get("WPAEnterpriseAnonymousIdentity")));
					} catch (Exception e) {
						AppLogger.error("ProfilePayloadParser", "Unable to encrypt the WPAEnterpriseAnonymousIdentity", e);
					}
				}
				if(payloadDictionary.get("WPAEnterpriseUsername") != null){
					wnet.setEnterprise_eap_usr(PlistValueReader.toStringOrEmpty((PlistString) payloadDictionary.get("WPAEnterpriseUsername")));
				}
				if(payloadDictionary.get("WPAEnterprisePassword") != null){
					// As with the identity, a failing password setter is only logged, and parsing
					// continues with the remaining keys.
					try {
						wnet.setEnterprise_eap_pwd(PlistValueReader.toStringOrEmpty((PlistString) payloadDictionary.get("WPAEnterprisePassword")));
					} catch (Exception e) {
						AppLogger.error("ProfilePayloadParser", "Unable to encrypt the WPAEnterprisePassword", e);
					}
				}
				if(payloadDictionary.get("IdentityCertificateUUID") != null){
					wnet.setIdentity_certificate_uuid(PlistValueReader.toStringOrEmpty((PlistString) payloadDictionary.get("IdentityCertificateUUID")));
				}
				if(payloadDictionary.get("RootCertificateUUID") != null){
					wnet.setRoot_certificate_uuid(PlistValueReader.toStringOrEmpty((PlistString) payloadDictionary.get("RootCertificateUUID")));
				}
				
			}else{
				AppLogger.debug("ProfilePayloadParser", "This is not an enterprisewifi");
			}

		}

		if(payloadDictionary.get("Password") != null){
			// Password is taken through toString rather than a cast, so any element type is
			// accepted. The proxy keys below must hold strings instead.
			wnet.setPassword(payloadDictionary.get("Password").toString());
		}

		if(payloadDictionary.get("ProxyType") != null){
			wnet.setProxyType(PlistValueReader.toStringOrEmpty((PlistString) payloadDictionary.get("ProxyType")));
		}
		if(payloadDictionary.get("ProxyHostName") != null){
			wnet.setProxyHostName(PlistValueReader.toStringOrEmpty((PlistString) payloadDictionary.get("ProxyHostName")));
		}
		if(payloadDictionary.get("ProxyPort") != null){
			// The same rule as PayloadVersion applies here: a non-numeric port aborts parsing with
			// NumberFormatException.
			wnet.setProxyPort(Integer.parseInt(payloadDictionary.get("ProxyPort").toString()));
		}

		if(payloadDictionary.get("BypassProxy") != null){
			wnet.setBypassProxy(PlistValueReader.toStringOrEmpty((PlistString) payloadDictionary.get("BypassProxy")));
		}

		return wnet;

	}
	
	/**
	 * Builds a SimpleEmailAccount from one email payload dictionary. Nearly every key goes through
	 * a helper with an explicit fallback. ServiceProvider and AllowedThirdPartySources are set
	 * only when present, and a non-empty third-party array is stored as JSON.
	 */
	private static SimpleEmailAccount parseSimpleEmailPayload(HashMap<java.lang.String, PlistElement> payloadDictionary){
		AppLogger.debug("ProfilePayloadParser", "Reading Simple Email payload...");

		SimpleEmailAccount simpleEmailAcc = new SimpleEmailAccount();
		simpleEmailAcc.setDescription(PlistValueReader.toStringOrEmpty((PlistString) payloadDictionary.get("PayloadDescription")));
		simpleEmailAcc.setDisplayName(PlistValueReader.toStringOrEmpty((PlistString) payloadDictionary.get("PayloadDisplayName")));
		simpleEmailAcc.setIdentifier(PlistValueReader.toStringOrEmpty((PlistString) payloadDictionary.get("PayloadIdentifier")));
		simpleEmailAcc.setOrganization(PlistValueReader.toStringOrEmpty((PlistString) payloadDictionary.get("PayloadOrganization")));
		simpleEmailAcc.setPayloadType(PlistValueReader.toStringOrEmpty((PlistString) payloadDictionary.get("PayloadType")));
		simpleEmailAcc.setPayloadUUID(PlistValueReader.toStringOrEmpty((PlistString) payloadDictionary.get("PayloadUUID")));
		if(payloadDictionary.get("PayloadVersion") != null){
			
			simpleEmailAcc.setPayloadVersion(Integer.parseInt(payloadDictionary.get("PayloadVersion").toString()));
			
		}else{
			AppLogger.debug("ProfilePayloadParser", "Payload Version null in Simple Email");
		}
		
		// An absent key reaches the helper as null, together with the fallback given as the second
		// argument. A present key passes the element's string form.
		simpleEmailAcc.setClient(getStringOrDefault(payloadDictionary.get("Client") == null ? null : payloadDictionary.get("Client").toString(), ""));
		simpleEmailAcc.setEmailAddress(getStringOrDefault(payloadDictionary.get("EmailAddress") == null ? null : payloadDictionary.get("EmailAddress").toString(), ""));
		simpleEmailAcc.setAccountName(getStringOrDefault(payloadDictionary.get("Account") == null ? null : payloadDictionary.get("Account").toString(), ""));
		simpleEmailAcc.setDefault(getBooleanOrDefault(payloadDictionary.get("SetDefaultAccount") == null ? null : payloadDictionary.get("SetDefaultAccount").toString(), false));
		simpleEmailAcc.setNotify(getBooleanOrDefault(payloadDictionary.get("Notify") == null ? null : payloadDictionary.get("Notify").toString(), false));
		simpleEmailAcc.setSignature(getStringOrDefault(payloadDictionary.get("Signature") == null ? null : payloadDictionary.get("Signature").toString(), ""));
		simpleEmailAcc.setSenderName(getStringOrDefault(payloadDictionary.get("SendersName") == null ? null : payloadDictionary.get("SendersName").toString(), ""));
		simpleEmailAcc.setEmailNotificationVibrateAlways(getBooleanOrDefault(payloadDictionary.get("AllowVibrateNotification") == null ? null : payloadDictionary.get("AllowVibrateNotification").toString(), true));
		simpleEmailAcc.setEmailNotificationVibrateWhenSilent(getBooleanOrDefault(payloadDictionary.get("AllowSilentNotification") == null ? null : payloadDictionary.get("AllowSilentNotification").toString(), true));


		//--------------------------------------------------------------------------------------------

		// INCOMING MAIL SERVER KEYS

		//---------------------------------------------------------------------------------------------		
		simpleEmailAcc.setInComingProtocol(getStringOrDefault(payloadDictionary.get("IncomingMailServerProtocol") == null ? null : payloadDictionary.get("IncomingMailServerProtocol").toString(), "pop3"));
		simpleEmailAcc.setInComingServerAddress(getStringOrDefault(payloadDictionary.get("IncomingMailServerHostName") == null ? null : payloadDictionary.get("IncomingMailServerHostName").toString(), ""));
		simpleEmailAcc.setInComingServerPort(parseIntOrDefault(payloadDictionary.get("IncomingMailServerPortNumber") == null ? null : payloadDictionary.get("IncomingMailServerPortNumber").toString(), 995));
		simpleEmailAcc.setInComingServerLogin(getStringOrDefault(payloadDictionary.get("IncomingMailServerUsername") == null ? null : payloadDictionary.get("IncomingMailServerUsername").toString(), ""));
		simpleEmailAcc.setInComingServerPassword(getStringOrDefault(payloadDictionary.get("IncomingServerPassword") == null ? null : payloadDictionary.get("IncomingServerPassword").toString(), ""));

		simpleEmailAcc.setIncomingEmailGateway(getStringOrDefault(payloadDictionary.get("EmailIncoming1MobilityEmailGateway") == null ? null : payloadDictionary.get("EmailIncoming1MobilityEmailGateway").toString(), ""));
		simpleEmailAcc.setOutgoingEmailGateway(getStringOrDefault(payloadDictionary.get("EmailOutgoing1MobilityEmailGateway") == null ? null : payloadDictionary.get("EmailOutgoing1MobilityEmailGateway").toString(), ""));
		simpleEmailAcc.setInComingServerUseTLS(getBooleanOrDefault(payloadDictionary.get("IncomingMailServerUseTLS") == null ? null : (payloadDictionary.get("IncomingMailServerUseTLS") == null ? null : payloadDictionary.get("IncomingMailServerUseTLS").toString()), false));
		
		// ServiceProvider has to be stored before the AcceptAllCertificate check further down,
		// which compares it with the Netcore provider. Moving this block below that check would
		// make it see whatever value the model already held. When the key is absent, the setter is
		// not called at all.
		if(payloadDictionary.get("ServiceProvider")!=null){
			simpleEmailAcc.setServiceProvider(payloadDictionary.get("ServiceProvider").toString());
		}
		
		simpleEmailAcc.setIncomingserverSecurityType(getStringOrDefault(payloadDictionary.get("IncomingMailSecurityType") == null ? null : payloadDictionary.get("IncomingMailSecurityType").toString(), ""));
		
		simpleEmailAcc.setInComingServerAcceptAllCertificates(getBooleanOrDefault(payloadDictionary.get("IncomingMailServerAcceptAllCertificates") == null ? null : payloadDictionary.get("IncomingMailServerAcceptAllCertificates").toString(), false));
		
			
		simpleEmailAcc.setIncomingserverPathPrefix(getStringOrDefault(payloadDictionary.get("IncomingMailServerPathPrefix") == null ? null : payloadDictionary.get("IncomingMailServerPathPrefix").toString(), ""));
		simpleEmailAcc.setIncomingMailServerIgnoreSSLErrors(getBooleanOrDefault(payloadDictionary.get("IncomingMailServerIgnoreSSLErrors") == null ? null : payloadDictionary.get("IncomingMailServerIgnoreSSLErrors").toString(), false));
		
		
		//-----------------------------------------------------------------------------------------------------

		// OUTGOING MAIL SERVER KEYS

		simpleEmailAcc.setOutGoingProtocol(getStringOrDefault(payloadDictionary.get("OutgoingMailServerProtocol") == null ? null : payloadDictionary.get("OutgoingMailServerProtocol").toString(), "smtp"));
		simpleEmailAcc.setOutGoingServerAddress(getStringOrDefault(payloadDictionary.get("OutgoingMailServerHostName") == null ? null : payloadDictionary.get("OutgoingMailServerHostName").toString(), ""));
		simpleEmailAcc.setOutGoingServerPort(parseIntOrDefault(payloadDictionary.get("OutgoingMailServerPortNumber") == null ? null : payloadDictionary.get("OutgoingMailServerPortNumber").toString(), 465));
		simpleEmailAcc.setOutGoingServerLogin(getStringOrDefault(payloadDictionary.get("OutgoingMailServerUsername") == null ? null : payloadDictionary.get("OutgoingMailServerUsername").toString(), ""));
		simpleEmailAcc.setOutGoingServerPassword(getStringOrDefault(payloadDictionary.get("OutgoingServerPassword") == null ? null : payloadDictionary.get("OutgoingServerPassword").toString(), ""));
		simpleEmailAcc.setOutGoingServerUseTLS(getBooleanOrDefault(payloadDictionary.get("OutgoingMailServerUseTLS") == null ? null : payloadDictionary.get("OutgoingMailServerUseTLS").toString(), false));
		simpleEmailAcc.setOutGoingServerAcceptAllCertificates(getBooleanOrDefault(payloadDictionary.get("OutgoingMailServerAcceptAllCertificates") == null ? null : payloadDictionary.get("OutgoingMailServerAcceptAllCertificates").toString(), false));
		simpleEmailAcc.setOutgoingMailuseSMIME(getBooleanOrDefault(payloadDictionary.get("outgoing_mail_use_smime") == null ? null : payloadDictionary.get("outgoing_mail_use_smime").toString(), false));

		simpleEmailAcc.setOutgoingserverSecurityType(getStringOrDefault(payloadDictionary.get("OutgoingMailSecurityType") == null ? null : payloadDictionary.get("OutgoingMailSecurityType").toString(), ""));
		
		simpleEmailAcc.setOutgoingserverPathPrefix(getStringOrDefault(payloadDictionary.get("OutgoingMailServerPathPrefix") == null ? null : payloadDictionary.get("OutgoingMailServerPathPrefix").toString(), ""));
		simpleEmailAcc.setOutgoingMailServerIgnoreSSLErrors(getBooleanOrDefault(payloadDictionary.get("OutgoingMailServerIgnoreSSLErrors") == null ? null : payloadDictionary.get("OutgoingMailServerIgnoreSSLErrors").toString(), false));

		simpleEmailAcc.setEnablePasscode(getBooleanOrDefault(payloadDictionary.get("EnablePasscode") == null ? null : payloadDictionary.get("EnablePasscode").toString(), false));
		simpleEmailAcc.setEnableManualSynconRoaming(getBooleanOrDefault(payloadDictionary.get("EnableManualSyncWhileRoaming") == null ? null : payloadDictionary.get("EnableManualSyncWhileRoaming").toString(), false));
		simpleEmailAcc.setEnableHTMLEmail(getBooleanOrDefault(payloadDictionary.get("EnableHTMLEmail") == null ? null : payloadDictionary.get("EnableHTMLEmail").toString(), false));
		simpleEmailAcc.setMaxEmailTruncationSize(parseIntOrDefault(payloadDictionary.get("MaxEmailTruncationSize") == null ? null : payloadDictionary.get("MaxEmailTruncationSize").toString(), 10));
		simpleEmailAcc.setEnableSignatureEditing(getBooleanOrDefault(payloadDictionary.get("EnableSignatureEditing") == null ? null : payloadDictionary.get("EnableSignatureEditing").toString(), true));
		simpleEmailAcc.setEmailDisclaimer(getStringOrDefault(payloadDictionary.get("EmailDisclaimer") == null ? null : payloadDictionary.get("EmailDisclaimer").toString(), ""));
		simpleEmailAcc.setAllowCopydata(getBooleanOrDefault(payloadDictionary.get("AllowCopyingDatatoPhonebook") == null ? null : payloadDictionary.get("AllowCopyingDatatoPhonebook").toString(), false));
		simpleEmailAcc.setAllowCopyPaste(getBooleanOrDefault(payloadDictionary.get("AllowCopyPaste") == null ? null : payloadDictionary.get("AllowCopyPaste").toString(), false));
		simpleEmailAcc.setAllowAttachment(getBooleanOrDefault(payloadDictionary.get("AllowAttachments") == null ? null : payloadDictionary.get("AllowAttachments").toString(), true));
		simpleEmailAcc.setAllowDeviceEncryption(getBooleanOrDefault(payloadDictionary.get("RequireDeviceEncryption") == null ? null : payloadDictionary.get("RequireDeviceEncryption").toString(), false));
		simpleEmailAcc.setMaxAttachmentSize(parseIntOrDefault(payloadDictionary.get("MaximumAttachmentSize") == null ? null : payloadDictionary.get("MaximumAttachmentSize").toString(), 16));
		simpleEmailAcc.setAllowAttachmentDownload(getBooleanOrDefault(payloadDictionary.get("EnableAttachmentDownloads") == null ? null : payloadDictionary.get("EnableAttachmentDownloads").toString(), false));
		simpleEmailAcc.setEmailNotification(getBooleanOrDefault(payloadDictionary.get("ShowEmailInfoOnNotificationBar") == null ? null : payloadDictionary.get("ShowEmailInfoOnNotificationBar").toString(), true));
		simpleEmailAcc.setCalendarNotification(getBooleanOrDefault(payloadDictionary.get("ShowCalendarInfoOnNotificationBar") == null ? null : payloadDictionary.get("ShowCalendarInfoOnNotificationBar").toString(), true));
		simpleEmailAcc.setTaskNotification(getBooleanOrDefault(payloadDictionary.get("ShowTaskInfoOnNotificationBar") == null ? null : payloadDictionary.get("ShowTaskInfoOnNotificationBar").toString(), true));
		simpleEmailAcc.setEnableOutofOfficeManagement(getBooleanOrDefault(payloadDictionary.get("EnableOutOfOfficeManagement") == null ? null : payloadDictionary.get("EnableOutOfOfficeManagement").toString(), false));
		simpleEmailAcc.setEnableMultipleAccount(getBooleanOrDefault(payloadDictionary.get("EnableMultipleEmailAccountSupport") == null ? null : payloadDictionary.get("EnableMultipleEmailAccountSupport").toString(), false));
		simpleEmailAcc.setRestrictComposingOutsideDomain(getBooleanOrDefault(payloadDictionary.get("RestrictEmailComposingToOutsideDomain") == null ? null : payloadDictionary.get("RestrictEmailComposingToOutsideDomain").toString(), false));

		simpleEmailAcc.setAttachementSecureViewerOnly(getBooleanOrDefault(payloadDictionary.get("AttachmentSecureViewerOnly") == null ? null : payloadDictionary.get("AttachmentSecureViewerOnly").toString(), true));
		simpleEmailAcc.setLinksSecureBrowserOnly(getBooleanOrDefault(payloadDictionary.get("LinksSecureBrowserOnly") == null ? null : payloadDictionary.get("LinksSecureBrowserOnly").toString(), true));

		simpleEmailAcc.setAllowMove(getBooleanOrDefault(payloadDictionary.get("PreventMovingEmailtoAnyAccount") == null ? null : payloadDictionary.get("PreventMovingEmailtoAnyAccount").toString(), false));
		simpleEmailAcc.setPreventMovingEmailtoOtherAccount(getBooleanOrDefault(payloadDictionary.get("PreventMovingEmailtoOtherAccount") == null ? null : payloadDictionary.get("PreventMovingEmailtoOtherAccount").toString(), false));

		simpleEmailAcc.setDownloadAttachmentOnSDCard(getBooleanOrDefault(payloadDictionary.get("AllowAttachmentDownloadOnSDCard") == null ? null : payloadDictionary.get("AllowAttachmentDownloadOnSDCard").toString(), false));
		simpleEmailAcc.setPastDaysofEmailtoSync(parseIntOrDefault(payloadDictionary.get("PastDaysofEmailtoSync") == null ? null : payloadDictionary.get("PastDaysofEmailtoSync"), 0)); 
		simpleEmailAcc.setMaxEmailsShownInInbox(getStringOrDefault(payloadDictionary.get("MaxEmailsShownInInbox") == null ? null : payloadDictionary.get("MaxEmailsShownInInbox").toString(), ""));
		simpleEmailAcc.setFetchMessagesSize(parseIntOrDefault(payloadDictionary.get("FetchMessagesSize") == null ? null : payloadDictionary.get("FetchMessagesSize"), 0));
		simpleEmailAcc.setFolderForSentEmail(getStringOrDefault(payloadDictionary.get("SetFolderForSentEmail") == null ? null : payloadDictionary.get("SetFolderForSentEmail").toString(), ""));
		simpleEmailAcc.setAllowUserToChangeSyncSettings(getBooleanOrDefault(payloadDictionary.get("AllowUserToChangeSyncSettings") == null ? null : payloadDictionary.get("AllowUserToChangeSyncSettings"), false));
		simpleEmailAcc.setAllowScreenCapture(getBooleanOrDefault(payloadDictionary.get("AllowScreenCapture") == null ? null : payloadDictionary.get("AllowScreenCapture").toString(), true)); 
		simpleEmailAcc.setMemUIDServerURL(getStringOrDefault(payloadDictionary.get("MemUIDServerURL") == null ?  "" : payloadDictionary.get("MemUIDServerURL").toString(), ""));
		
		// AcceptAllCertificate is read from the key for Netcore accounts or when the key is present;
		// otherwise it is false
		if(Constants.SERVICE_PROVIDER.NETCORE.getProvider().equals(simpleEmailAcc.getServiceProvider()) || (payloadDictionary.get("AcceptAllCertificate") != null)){
			// For a Netcore account the key may still be absent. In that case null reaches the
			// helper together with the false fallback.
			simpleEmailAcc.setAcceptAllCertificate(getBooleanOrDefault(payloadDictionary.get("AcceptAllCertificate") == null ? null : payloadDictionary.get("AcceptAllCertificate").toString(), false));
		}else{
			simpleEmailAcc.setAcceptAllCertificate(false);
		}
		
		simpleEmailAcc.setAllowOtherAppsToShareFiles(getBooleanOrDefault(payloadDictionary.get("AllowOtherAppsToShareFiles") == null ? null : payloadDictionary.get("AllowOtherAppsToShareFiles").toString(), false));
		simpleEmailAcc.setAllowedOpenAttachmentForTrustedApps(getBooleanOrDefault(payloadDictionary.get("AllowedOpenAttachmentForTrustedApps") == null ? null : payloadDictionary.get("AllowedOpenAttachmentForTrustedApps").toString(), false));
		
		if(payloadDictionary.get("AllowedThirdPartySources")!=null){

			List<String> thirdPartySources = new ArrayList<>(); 
			PlistNode node = (PlistNode) payloadDictionary.get("AllowedThirdPartySources");
			// The key must hold a PlistNode whose values are an array of elements. Other types
			// fail the casts and abort the method.
			PlistElement[] arrays = (PlistElement[]) node.getValues();
			
			// An empty array leaves AllowedThirdPartySources unset rather than storing an empty
			// JSON array.
			if(arrays!=null && arrays.length > 0){
				
				for (int i = 0; i < arrays.length; i++) {
					// Every array entry must be a dict whose ThirdPartySources value is a string.
					// Any other shape fails the cast and aborts the method.
					PlistDict dict = (PlistDict) arrays[i];
					thirdPartySources.add(((PlistString) dict.getValue("ThirdPartySources")).toString());
				}
				Gson gson = new Gson();
				// The list is stored as a JSON array of strings in array order; for example,
				// entries "a" and "b" become ["a","b"].
				String sourcesJson = gson.toJson(thirdPartySources);
				
				simpleEmailAcc.setAllowedThirdPartySources(sourcesJson);
			}			
			
		}
		
		return simpleEmailAcc;
	}
	
	
}
