package com.fennovo.android.agent.plistparser;

/**
 * Each constant here is a compile-time String constant, so Java copies its literal into every
 * class that uses it. After changing a value, recompile all users, or they keep the old key. The
 * literal is the key text itself, so a change in spelling or case names a different key.
 */
public final class ProfilePayloadParser {
	/*
	 * Keys of the entries read from profile payloads: account, email, Exchange, VPN, Wi-Fi,
	 * passcode and payload header entries.
	 */
	public static final class TagValue {

		// We should see following tags.
		public static final class PayloadHeader {
			public final static String CONTENT = "PayloadContent";
			public final static String UUID = "PayloadUUID";
			public final static String VERSION = "PayloadVersion";
			
			public final static String TYPE = "PayloadType";
			public final static String DESCRIPTION = "PayloadDescription";
			public final static String DISPLAY_NAME = "PayloadDisplayName";
			public final static String IDENTIFIER = "PayloadIdentifier";
						
			public final static String ORGANIZATION = "PayloadOrganization";
			/**
			 * Despite the constant's name, the key named is PayloadRemovalDisallowed, so its entry
			 * says whether removal is disallowed, not whether the payload is removable.
			 */
			public final static String PAYLOAD_REMOVABLE = "PayloadRemovalDisallowed";
		}
		
		public static final class Account {
			// types of client
			public static final String CLIENT = "Client";
			public static final String CLIENT_1MOBILITY = "1MobilityClient";
			public static final String CLIENT_NATIVE = "NativeClient";
			// types of account
			public static final String IMAP = "IMAP";
			public static final String POP = "POP";
			public static final String SMTP = "SMTP";
		}

		public static final class Exchange {
			public static final String EXCHANGE_PLIST = "ExchangePlist";
			
			public static final String EMAIL_ID = "EmailAddress";
			public static final String ACCOUNT_NAME = "AccountName";
			public static final String SENDER_NAME = "SenderName";
			public static final String EMAIL_SIGNATURE = "EmailSignature";
			/**
			 * Constants with the same name differ between Exchange and Email. Default here is
			 * SetDefaultAccount in Email, SenderName is SendersName there, and VibrateAlways is
			 * AllowVibrateNotification there. Use the class that matches the payload being read.
			 */
			public static final String IS_DEFAULT = "Default";
			public static final String IS_NOTIFY = "Notify";
			public static final String SYNC_INTERVAL = "SyncInterval";
			public static final String QUICKMSG_SYNC = "SyncQuickMsg";
			public static final String TASK_SYNC = "SyncTask";
			public static final String PROTOCOL_VERSION = "ProtocolVersion";
			public static final String PERIOD_CALENDAR = "PeriodCalendar";
			/**
			 * PastDaysofEmailtoSync is also the text of Email.PAST_DAYS_OF_EMAIL_TO_SYNC and
			 * AccountRestrictions.PAST_DAYS_TO_SYNC_EMAIL. These are separate constants, so a
			 * change here does not carry over to them.
			 */
			public static final String SYNC_LOOK_BACK = "PastDaysofEmailtoSync";

			public static final String USE_SSL = "SSL";
			public static final String USE_TLS = "TLS";
			/**
			 * Keep RetrivalSize letter for letter, for the same reason.
			 */
			public static final String RETRIVAL_SIZE = "RetrivalSize";
			public static final String SIGNATURE = "Signature";

			public static final String EAS_USER = "User";
			public static final String EAS_DOMAIN = "Domain";
			public static final String SERVER_ADDRESS = "ExchangeActiveHost";
			public static final String SERVER_PORT = "ExchangeActivePort";
			public static final String SERVER_PASSWORD = "Password";
			public static final String SERVER_PATH_PREFIX = "ServerPathPrefix";

			public static final String REQUIRE_CLIENT_CERTS = "RequireClientCertificate";
			/**
			 * Same key text as WIFINetworks.IDENTITY_CERTIFICATE.
			 */
			public static final String CERTS_DATA = "IdentityCertificate";
			public static final String CERTS_PWD = "CertificatePassword";
			public static final String IGNORE_SSL_ERRORS = "IgnoreSSLErrors";
			public static final String ACCEPT_ALL_CERTS = "AcceptAllCertificates";
			public static final String ALWAYS_VIBRATE_NOTIFICATION = "VibrateAlways";
			public static final String SILENT_VIBRATE_NOTIFICATION = "VibrateWhenSilent";
			
			// sync schedules
			public static final String PEAK_START ="PeakStartTime";
			public static final String PEAK_END ="PeakEndTime";
			public static final String PEAK_DAYS ="PeakDays";
			public static final String PEAK_SYNC_SCHEDULE = "PeakSyncSchedule";
			public static final String OFF_PEAK_SYNC_SCHEDULE = "OffPeakSyncSchedule";
			public static final String ROAMING_SYNC_SCHEDULE = "RoamingSyncSchedule";
		}
		
		public static final class Email {
			public static final String EMAIL_PLIST = "EmailPlist";

			public static final String SERVICE_PROVIDER = "ServiceProvider";
			/**
			 * ACCOUNT_NAME here names the key Account, while Exchange.ACCOUNT_NAME names
			 * AccountName.
			 */
			public static final String ACCOUNT_NAME = "Account";
			public static final String EMAIL_ID = "EmailAddress";
			public static final String SENDER_NAME = "SendersName";
			public static final String SIGNATURE = "Signature";
			public static final String IS_DEFAULT = "SetDefaultAccount";
			public static final String IS_NOTIFY = "Notify";
			public static final String PAST_DAYS_OF_EMAIL_TO_SYNC = "PastDaysofEmailtoSync";
			public static final String FETCH_MESSAGES_SIZE = "FetchMessagesSize";
			public static final String INCOMING_EMAIL_GATEWAY = "EmailIncoming1MobilityEmailGateway";
			public static final String OUTGOING_EMAIL_GATEWAY = "EmailOutgoing1MobilityEmailGateway";
			
			public static final String INCOMING_PROTOCOL = "IncomingMailServerProtocol";
			public static final String OUTGOING_PROTOCOL = "OutgoingMailServerProtocol";

			public static final String INCOMING_SERVER_IGNORE_SSL_ERRORS = "IncomingMailServerIgnoreSSLErrors";
			public static final String INCOMING_SERVER_ACCEPT_ALLCERTS = "IncomingMailServerAcceptAllCertificates";
			public static final String OUTGOING_SERVER_IGNORE_SSL_ERRORS = "OutgoingMailServerIgnoreSSLErrors";
			public static final String OUTGOING_SERVER_ACCEPT_ALLCERTS = "OutgoingMailServerAcceptAllCertificates";
			
			public static final String MEM_UID_SERVER_URL = "MemUIDServerURL";
			public static final String INCOMING_SERVER_PORT = "IncomingMailServerPortNumber";
			public static final String OUTGOING_SERVER_PORT = "OutgoingMailServerPortNumber";
			
			public static final String INCOMING_SERVER_USE_TLS = "IncomingMailServerUseTLS";
			public static final String INCOMING_SERVER_USE_SSL = "IncomingMailServerUseSSL";			
			public static final String INCOMING_SERVER_ADDRESS = "IncomingMailServerHostName";
			public static final String INCOMING_SERVER_LOGIN = "IncomingMailServerUsername";
			public static final String INCOMING_SERVER_PASSWORD = "IncomingServerPassword";	
			public static final String INCOMING_SERVER_PATH_PREFIX = "IncomingMailServerPathPrefix";	
			
			public static final String INCOMING_SERVER_SECURITY_TYPE = "IncomingMailSecurityType";
			
			public static final String OUTGOING_SERVER_USE_TLS = "OutgoingMailServerUseTLS";
			public static final String OUTGOING_SERVER_USE_SSL = "OutgoingMailServerUseSSL";
			public static final String OUTGOING_SERVER_ADDRESS = "OutgoingMailServerHostName";
			public static final String OUTGOING_SERVER_LOGIN = "OutgoingMailServerUsername";
			public static final String OUTGOING_SERVER_PASSWORD = "OutgoingServerPassword";
			public static final String OUTGOING_SERVER_PATH_PREFIX = "OutgoingMailServerPathPrefix";
			
			public static final String OUTGOING_SERVER_SECURITY_TYPE = "OutgoingMailSecurityType";
			
			/**
			 * This is the only key in this class written in lower snake case. Keep its case as it
			 * is.
			 */
			public static final String OUTGOING_MAIL_USE_SMIME = "outgoing_mail_use_smime";
			
			public static final String ALLOW_ACCESS_ACCOUNT_SETTINGS = "AllowAccessAccountSettings";
			
			public static final String ALLOW_USER_TO_CHANGE_SYNC_SETTINGS = "AllowUserToChangeSyncSettings";
			
			/**
			 * This key is singular, AcceptAllCertificate. That sets it apart from
			 * Exchange.ACCEPT_ALL_CERTS and from the IncomingMailServer and OutgoingMailServer
			 * variants above, which end in Certificates.
			 */
			public static final String ACCEPT_ALL_CERTIFICATE = "AcceptAllCertificate";
			
			public static final String SET_FOLDER_FOR_SENT_EMAIL = "SetFolderForSentEmail";
			public static final String MAX_EMAILS_SHOWN_IN_INBOX = "MaxEmailsShownInInbox";
			public static final String ALWAYS_VIBRATE_NOTIFICATION = "AllowVibrateNotification";
			public static final String SILENT_VIBRATE_NOTIFICATION = "AllowSilentNotification";
		}
		
		public static final class Bookmarks {
			public static final String BOOKMARKS_PLIST = "BookmarksPlist";
			
			public static final String LABEL = "Label";
			public static final String URL = "URL";
			public static final String FULL_SCREEN = "FullScreen";
			public static final String IS_REMOVABLE = "IsRemovable";

			public static final String ICON = "Icon";
			public static final String PRECOMPOSED = "Precomposed";
		}
		
		public static final class Passcode {
			public static final String PASSCODE_PLIST = "PasscodePlist";
			
			public static final String PASSCODE_TYPE = "PasscodeType";
			/**
			 * Passcode keys mix capitalized names (PasscodeType, AuthenticationType,
			 * StorageEncryption) with lower camel case names like this one. The case is part of
			 * the key.
			 */
			public static final String MAX_FAILED_ATTEMPT = "maxFailedAttempts";
			public static final String FORCE_PIN = "forcePIN";
			public static final String WHEN_INSTALLED = "whenInstalled";
			public static final String AUTHENTICATION_TYPE = "AuthenticationType";
			
			public static final String MAX_INACTIVITY = "maxInactivity";
			public static final String MIN_LENGTH = "minLength";
			public static final String MIN_LETTERS = "minLetters";
			public static final String MIN_SPECIAL_CHARS = "minSpecialChars";
			public static final String MIN_LETTERS_LOWER = "minLettersLower";
			public static final String MIN_LETTERS_UPPER = "minLettersUpper";
			public static final String MIN_NON_LETTERS = "minNonLetters";
			public static final String MIN_NUMERIC_DIGITS = "minNumericDigits";
			public static final String MAX_PIN_AGE_IN_DAYS = "maxPINAgeInDays";
			public static final String PIN_HISTORY = "pinHistory";
			public static final String STORAGE_ENCRYPTION = "StorageEncryption";
			public static final String SD_STORAGE_ENCRYPTION = "SDCardEncryption";
		}
		
		public static final class WIFINetworks {
			public static final String WIFI_PLIST = "WifiPlist";
			
			public static final String SSID_STR = "SSID_STR";
			public static final String HIDDEN_NETWORK = "HIDDEN_NETWORK";	
			public static final String ENCRYPTION_TYPE = "EncryptionType";
			/**
			 * The constants below are values that may appear under ENCRYPTION_TYPE, not keys.
			 * WPA_WPA2 holds WPA and PERSONAL holds Any, so go by the literal, not the constant
			 * name.
			 */
			public static final class EncryptionType {
				public static final String NONE = "NONE";
				public static final String WEP = "WEP";
				public static final String WPA_WPA2 = "WPA";
				public static final String PERSONAL = "Any";
				public static final String WPA_WPA2_EAP = "WPA/WPA2 Enterprise";
			}

			public static final String PASSWORD = "Password";
			
			public static final String AUTO_JOIN = "AutoJoin";
			public static final String PROXY_TYPE = "ProxyType";
			public static final String BYPASS_PROXY = "BypassProxy";
			public static final String PROXY_HOST_NAME = "ProxyHostName";
			public static final String PROXY_PORT = "ProxyPort";
			
			public static final String ROOT_CERTIFICATE = "RootCertificate";
			public static final String ROOT_CERTIFICATE_PWD = "RootCertificatePwd";
			public static final String ROOT_CERTIFICATE_NAME = "RootCertificateName";
			
			public static final String IDENTITY_CERTIFICATE = "IdentityCertificate";
			/**
			 * The literal reads IdentitytCertificatePwd. Keep it letter for letter, because a
			 * respelled literal names a different entry.
			 */
			public static final String IDENTITY_CERTIFICATE_PWD = "IdentitytCertificatePwd";
			public static final String IDENTITY_CERTIFICATE_NAME = "IdentityCertificateName";

			/**
			 * Same text as PayloadHeader.CONTENT, as is VPNNetworks.PAYLOAD_CONTENT.
			 */
			public static final String PAYLOAD_CONTENT = "PayloadContent";
			public static final String PAYLOAD_CERT_FILENAME = "PayloadCertificateFileName";
			public static final String ROOT_CERTIFICATE_UUID = "RootCertificateUUID";
			public static final String IDENTITY_CERTIFICATE_UUID = "IdentityCertificateUUID";
			
			public static final String ENTERPRISE_EAP_TYPE = "WPAEnterpriseSFAType";
			public static final String ENTERPRISE_EAP_USR = "WPAEnterpriseUsername";
			public static final String ENTERPRISE_EAP_PWD = "WPAEnterprisePassword";
			public static final String ENTERPRISE_EAP_IDENTITY = "WPAEnterpriseIdentity";
			public static final String ENTERPRISE_EAP_ANONYMOUS_IDENTITY = "WPAEnterpriseAnonymousIdentity";
		}
		
		public static final class VPNNetworks {
			public static final String VPN_PLIST = "VpnPlist";
			
			public static final String TYPE = "VPNType";
			/**
			 * TYPE is the key, and the VPNTYPE_ constants are values for it. Their case differs
			 * between them (IPSec_ against IPSEC_), and the L2TP certificate variant has no
			 * suffix, so copy them exactly.
			 */
			public static final String VPNTYPE_L2TP_IPSEC_RSA = "L2TP_IPSec_RSA";
			public static final String VPNTYPE_L2TP_IPSEC_CRT = "L2TP_IPSec";
			public static final String VPNTYPE_IPSEC_HYBRID_RSA = "IPSec_Hybrid_RSA";
			public static final String VPNTYPE_IPSEC_XAuth_RSA = "IPSEC_XAuth_RSA";
			public static final String VPNTYPE_JUNIPER="Junos";
			public static final String USER_NAME = "Username";
			public static final String USER_PASSWORD = "UserPassword";
			public static final String SHARED_SECRET = "SharedSecret";
			/**
			 * USER_PWD and SHARED_SECRET hold the same key text, so both name one entry. Changing
			 * either literal alone makes them name different entries.
			 */
			public static final String USER_PWD = "SharedSecret";
			public static final String SERVER_NAME = "CommRemoteAddress";
			public static final String PPTP_ENCR_ENABLE="EnableEncryption";
			public static final String L2TP_SEC="L2TPSecret";
			public static final String ENABLE_L2TP_SEC = "EnableL2TPSecret";
			public static final String SEARCH_DOMAINS= "DNSSearchDomains";

			
			public static final String IPSEC_PRE_SHARED_KEY = "IPSecPresharedKey";
			public static final String IPSEC_IDENTIFIER = "ipsecIdentifier";
			
			public static final String PAYLOAD_CONTENT = "PayloadContent";
			public static final String PAYLOAD_CERT_FILENAME = "PayloadCertificateFileName";
			public static final String PAYLOAD_CERT_UUID = "PayloadCertificateUUID";
			public static final String PAYLOAD_CERT_DATA = "PayloadCertificateData";
			public static final String PAYLOAD_CERT_KEY = "PayloadCertificateKey";
			/**
			 * This is the plain Password key, distinct from USER_PASSWORD (UserPassword) and from
			 * SHARED_SECRET.
			 */
			public static final String PAYLOAD_CERT_PWD = "Password";
			public static final String PAYLOAD_SHARED_SECRET = "PayloadSharedSecret";
			public static final String PAYLOAD_ROLE = "Role";
			public static final String PAYLOAD_REALM = "Realm";
			public static final String PROFILE_NAME = "UserDefinedName";
		}
		
		public static final class AccountRestrictions {
			public static final String ATTACHMENT = "AllowAttachments";
			
			public static final String ATTACHMENT_DOWNLOAD = "EnableAttachmentDownloads";
			public static final String HTML_EMAIL = "EnableHTMLEmail";
			public static final String MAX_TRUNCATE_SIZE = "MaxEmailTruncationSize";
			public static final String COPY_PASTE = "AllowCopyPaste";
			public static final String PAST_DAYS_TO_SYNC_EMAIL = "PastDaysofEmailtoSync";
			public static final String MAX_ATTACHMENT_SIZE = "MaximumAttachmentSize";
			public static final String ALLOW_SCREEN_CAPTURE = "AllowScreenCapture";
			public static final String RESTRICT_SEND_ATTACHMENT = "RestrictSendAttachment";
			public static final String EMAIL_DISCLAIMER = "EmailDisclaimer";
			public static final String DEVICE_ENCRYPTION = "RequireDeviceEncryption";
			public static final String PASSCODE = "EnablePasscode";
			public static final String RESTRICT_FORWARD_REPLY_ANY_DOMAIN = "RestrictEmailForwardingAndReplyingToAnyDomain";
			public static final String RESTRICT_FORWARD_REPLY_OUTSIDE_DOMAIN = "RestrictEmailForwardingAndReplyingToOutsideDomain";
			
			public static final String ALLOWED_ATTACHMENT_DOMAINS = "AllowedAttachmentDomains";
			public static final String ALLOWED_EXTERNAL_DOMAINS = "AllowedExternalDomains";
			/**
			 * Distinct from THIRD_PARTY_SOURCES, which names ThirdPartySources.
			 */
			public static final String ALLOWED_THIRD_PARTY_SOURCE = "AllowedThirdPartySources";
			public static final String MULTIPLE_ACCOUNT = "EnableMultipleEmailAccountSupport";
			public static final String ALLOW_AUTOMATIC_ATTACHMENT_DOWNLOAD_ON_WIFI = "AllowAutoDownloadOfAttachmentsOnWiFi";
			public static final String ALLOW_ATTACHMENT_DOWNLOAD_ON_SDCARD = "AllowAttachmentDownloadOnSDCard";
			public static final String ALLOW_OTHER_APPS_TO_SHARE_FILES = "AllowOtherAppsToShareFiles";
			public static final String PREVENT_MOVING_EMAIL_TO_OTHER_ACCOUNT = "PreventMovingEmailtoOtherAccount";
			public static final String PREVENT_MOVING_EMAIL_TO_ANY_ACCOUNT = "PreventMovingEmailtoAnyAccount";
			
			public static final String ALLOW_CONTACT_SYNC = "AllowContactSync";
			public static final String COPY_DATA = "AllowCopyingDatatoPhonebook";
			public static final String ALLOW_CALENDER_SYNC = "AllowCalendarSync";
			public static final String ALLOW_EAMIL_SYNC = "AllowEmailSync";
			public static final String PAST_DAYS_TO_SYNC_CALENDER = "PastDaysofCalendartoSync";
			public static final String ALLOW_OPEN_ATTACHMENT_FOR_TRUSTED_APPS = "AllowOpenAttachmentForTrustedApps";
			public static final String RESTRICT_COMPOSING_OUTSIDE_DOMAIN = "RestrictEmailComposingToOutsideDomain";
			public static final String ALLOW_EMAIL_FORWARDING="AllowEmailForwarding";
			/**
			 * Email.ALLOW_ACCESS_ACCOUNT_SETTINGS names a different key,
			 * AllowAccessAccountSettings.
			 */
			public static final String ALLOW_USER_TO_ACCESS_ACCOUNTS_SETTINGS = "AllowUserToAccessAccountSettings";
			public static final String SIGNATURE_EDIT = "EnableSignatureEditing";
			public static final String MANUAL_SYNC_ON_ROAMING = "EnableManualSyncWhileRoaming";
			public static final String OUTOFOFFICE_MANAGEMENT = "EnableOutOfOfficeManagement";

			public static final String RESTRICT_EXCHANGE_COMPOSING_OUTSIDE_DOMAIN = "RestrictExchangeComposingToOutsideDomain";
			public static final String RESTRICT_SENDING_EMAIL_TO_EXTERNAL_DOMAIN = "RestrictSendingEmailToExternalDomain";
			public static final String THIRD_PARTY_SOURCES="ThirdPartySources";
			public static final String ALLOW_USER_TO_CHANGE_SYNC_SETTINGS="AllowUserToChangeSyncSettings";
			public static final String NOTIFICATION_EMAIL = "ShowEmailInfoOnNotificationBar";
			public static final String NOTIFICATION_CALENDAR = "ShowCalendarInfoOnNotificationBar";
			public static final String NOTIFICATION_TASK = "ShowTaskInfoOnNotificationBar";
			/**
			 * Same text as Exchange.SIGNATURE and Email.SIGNATURE. Exchange.EMAIL_SIGNATURE is a
			 * separate key, EmailSignature.
			 */
			public static final String SIGNATURE = "Signature";
		}
	}
}
