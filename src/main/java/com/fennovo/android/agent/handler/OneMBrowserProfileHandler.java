/*
 * Turns a browser profile, given as Base64 plist text, into a OneMBrowserProfile, stores profiles
 * fetched from the server in the database, and reports outcomes to the secure browser app by
 * broadcast. requestProfile posts the device UDID to the server and passes the reply's Payload to
 * parseProfile. parseProfile fills the profile field from the plist root and hands each
 * browser-mode payload to applyBrowserModePayload, which writes into that same object. That shared
 * field means applyBrowserModePayload can run only after parseProfile has created the profile.
 * Successes and failures both end in sendResponse, while deleting a profile goes through the
 * database and a separate removal broadcast.
 */
package com.fennovo.android.agent.handler;

import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.gson.Gson;
import com.fennovo.android.agent.DateChecksumUtils;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.DefaultBookmarks;
import com.fennovo.android.agent.error.UploadException;
import com.fennovo.android.agent.model.OneMBrowserProfile;
import com.fennovo.android.agent.network.HttpRequest;
import com.fennovo.android.agent.network.RequestQueue;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.services.AppBlockerServiceV1;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.agent.utils.PatternMatcher;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public final class OneMBrowserProfileHandler {

	/**
	 * Used as the log tag and, with the current time in milliseconds appended, as the tag of each
	 * profile request.
	 */
	protected static final String TAG = "OneMBrowserProfileHandler";
	/**
	 * Appended to the host name taken from the stored DC URL to form the request URL.
	 */
	private static final String BROWSER_PROFILE_URL = "/dccontrollerc/update1mbrowserprofile";
	
	public static final String WHITE_LISTED_IPS = "WhiteListedIps";
	public static final String WHITE_LISTED_URLS = "WhiteListedURLs";
	public static final String BLACK_LISTED_URLS = "BlackListedURLs";
	public static final String HOME_PAGE_URL = "HomePageURL";
	/**
	 * Payload types are matched case-sensitively against the PayloadType of each PayloadContent
	 * element, and elements with any other type are skipped.
	 */
	public static final String BROWSERMODE_PAYLOAD_TYPE = "com.android.securebrowser.mode.managed";
	public static final String GENERAL_PAYLOAD_TYPE = "com.android.securebrowser.general.managed";
	public static final String SERVER_AUTH_FAIL_MSG = "Error occured while downloading profile!!!";
	public static final String ERROR = "fail";
	public static final String SUCCESS = "success";
	// Message tags
	private static final String STATUS = "Status";
	private static final String MESSAGE = "Message";
	private static final String KEY_ORG_NAME = "org_name";
	private static final String KEY_DEVICE_NAME = "device_name";
	private static final String UPDATED_AT = "UpdatedAt";
	private static final String UPDATED = "updated";
	public static final String PACKAGE_IDENTIFIER = "package_identifier";
	
	/**
	 * A missing or empty BrowserType in the general payload falls back to ONEM_BROWSER, and the
	 * comparison against it ignores case.
	 */
	public static final String BROWSER_TYPE = "BrowserType";
	public static final String ONEM_BROWSER = "1M Browser";
	public static final String OTHER_BROWSER = "Other Browser";
	/**
	 * Read from the plist root, not from the general payload, and only when the browser type is 1M
	 * Browser.
	 */
	private static final String MAKE_SECURE_BROWSER_DEFAULT = "MakeSecureBrowserDefault";
	private static final String KEY_ASSOCIATED_MAIN_PROFILE_IDENTIFIER = "AssociatedMainProfileIdentifier";
	
	public static final String ACCESS_DENIED_MESSAGE = "AccessDeniedMessage";
	public static final String ACCESS_DENIED_URL = "AccessDeniedUrl";
	public static final String BROWSER_MODE = "BrowserMode";

	/**
	 * Used for the database, preferences, device identity and every broadcast.
	 */
	public Context context;
	/**
	 * Supplies the DC URL that requestProfile builds its URL from.
	 */
	private AgentPreferences defaultBrowserHelper;
	/**
	 * Holds the profile being built: parseProfile replaces it on each decode that yields bytes,
	 * applyBrowserModePayload writes into it, and failures set it to null.
	 */
	private OneMBrowserProfile profile;
	public DatabaseManager database;
	public static final String RESTRICTED = "RESTRICTED";
	private HashMap<String, Object> pendingValues = null;

	/**
	 * Takes the database and preferences from the context once, so later calls reuse them,
	 * although sendResponse and getDefaultBookmarks fetch the database again themselves.
	 */
	public OneMBrowserProfileHandler(Context context) {
		this.context = context;
		database = DatabaseManager.getInstance(this.context);
		defaultBrowserHelper = new AgentPreferences(this.context);

	}

	/**
	 * Failures are never thrown to the caller. They are broadcast to the browser app, and the
	 * profile field is returned as it stands. After a failure that is null; when the input decodes
	 * to nothing, it may be null or left from an earlier call.
	 */
	public final OneMBrowserProfile parseProfile(String profileXml) {
		try {
			AppLogger.debug(TAG, "Parsing the browser plist");
			// Bad Base64 makes Base64.decode throw IllegalArgumentException, which the general
			// catch turns into a parse-failure broadcast and a null result.
			byte[] profileByte = Base64.decode(profileXml,
					Base64.DEFAULT);
			// check if string is not empty
			if (profileByte != null && profileByte.length > 0) {
				// decode the string
				String decodedStr = new String(profileByte, "UTF-8");

				AppLogger.debug(TAG, "Decoded Plist: " + decodedStr);

				// The decoded text passes through CommonUtils.wrapInPlist before parsing, and the
				// parser reads its UTF-8 bytes.
				String erollmentProfile = CommonUtils
						.wrapInPlist(decodedStr);
				// parse the string
				NSObject result = PropertyListParser.parse(new ByteArrayInputStream(erollmentProfile
								.getBytes("UTF-8")));

				// A root that is not a dictionary fails this cast, and the failure is caught below
				// as a parse error.
				NSDictionary root = (NSDictionary) result;

				// A new object is made for each input that decodes to bytes, so no values from an
				// earlier profile carry over.
				profile = new OneMBrowserProfile();

				NSObject payloadContent;

				// construct the profile
				profile.setDescription(PListParserHelper.dataToString((NSData) root.objectForKey("PayloadDescription")));
				// Description and display name are read as data nodes; identifier and organization
				// are read as strings that become empty when absent.
				profile.setDisplayName(PListParserHelper.dataToString((NSData) root.objectForKey("PayloadDisplayName")));
				profile.setIdentifier(PListParserHelper.toStringOrEmpty((NSString) root.objectForKey("PayloadIdentifier")));
				profile.setOrganization(PListParserHelper.toStringOrEmpty((NSString) root.objectForKey("PayloadOrganization")));
				// PayloadType, PayloadUUID and PayloadVersion are required: a missing key throws
				// NullPointerException and a non-numeric version throws NumberFormatException, and
				// both end in the failure broadcast.
				profile.setPayloadType(root.objectForKey("PayloadType").toString());
				profile.setPayloadUUID(root.objectForKey("PayloadUUID").toString());
				profile.setPayloadVersion(Integer.parseInt(root.objectForKey("PayloadVersion").toString()));
				// Stores the caller's Base64 input itself, not the decoded text; requestProfile
				// checks this value before saving.
				profile.setPlist(profileXml);
				profile.setAssociatedMainProfileIdentifier(PListParserHelper.toStringOrEmpty((NSString) root.objectForKey("AssociatedMainProfileIdentifier")));
				profile.setWhenInstalled(DateChecksumUtils.now());
				
				NSDictionary rootClone = (NSDictionary) result;
				
				payloadContent = rootClone.objectForKey("PayloadContent");

				// PayloadContent must be an array of dictionaries. A missing key makes getArray
				// throw, and an element that is not a dictionary fails the cast at the loop's
				// first lookup; either way the whole profile fails.
				NSArray plistNode = (NSArray) payloadContent;

				NSObject[] elements = plistNode.getArray();
				// loop on pay load content to find payload type.
				for (NSObject plistElement : elements) {

					NSString payloadType = (NSString) ((NSDictionary) plistElement).objectForKey("PayloadType");
					NSString browserType;
					// Elements without a PayloadType are skipped.
					if (payloadType != null) {

						if (GENERAL_PAYLOAD_TYPE.equals(payloadType.getContent())) {
							AppLogger.info(TAG, "General payload found.");
							browserType = (NSString) ((NSDictionary) plistElement).objectForKey(BROWSER_TYPE);
							String browser_type;
							if(browserType!=null && StringUtils.isNotEmpty(browserType.getContent()))
								browser_type = browserType.getContent();
							else {
								browser_type = ONEM_BROWSER;
							}
							profile.setBrowserType(browser_type);
							// Example: a BrowserType of "1m browser" still matches here because of
							// equalsIgnoreCase, while "Chrome" leaves the restriction preference
							// and the blocker service as they were.
							if(ONEM_BROWSER.equalsIgnoreCase(browser_type)) {
								AppLogger.debug(TAG, "Browser type is 1M Browser");
								// The preference change and the service restart take effect at
								// once; if a later element throws, profile becomes null but this
								// change stays.
								new AgentPreferences(MainApplication.getInstance()).setRestrictOtherBrowser(PListParserHelper.isTrue((NSNumber) root.objectForKey(MAKE_SECURE_BROWSER_DEFAULT)));
								AppBlockerServiceV1.restartService(MainApplication.getInstance());
							} else {
								AppLogger.debug(TAG, "Browser type is other browser");
							}
						} else if (BROWSERMODE_PAYLOAD_TYPE.equals(payloadType.getContent())) {
							AppLogger.info(TAG, "Browser mode payload found.");

							// Several browser-mode payloads are applied in turn to the same
							// profile, so for a key present in more than one of them, the last one
							// wins.
							applyBrowserModePayload((NSDictionary) plistElement);
						}
					}
				}
				
				AppLogger.debug(TAG, "Parsing browser plist Done...");
			} else {
				AppLogger.debug(TAG, "Error while decoding String");
			}
		} catch (UnsupportedEncodingException encodingException) {
			// Both catches discard the partly built profile, so callers see null rather than
			// half-filled data.
			profile = null;
			sendResponse(ERROR,
					"Failed to encode in UTF-8",null);
		} catch (Exception e) {
			profile = null;
			sendResponse(ERROR,
					"Failed to parse 1M-Browser Profile xml",null);
		}
		// return the model
		return profile;
	}

	/**
	 * Fetches the browser's profile from the server (its Payload, as an install command carries
	 * it), stores it in place of the one stored for the same main profile and answers the browser
	 * with its time. No profile in the reply is answered with SERVER_AUTH_FAIL_MSG; a profile that
	 * does not parse is answered by parseProfile.
	 */
	public final void requestProfile() {
		String url = CommonUtils.extractHostName(defaultBrowserHelper.getDcUrl()) + BROWSER_PROFILE_URL;
		HttpRequest request = HttpRequest.create(TAG + System.currentTimeMillis(), url,
				HttpRequest.HttpMethod.POST.toString(), MainApplication.getInstance().enabledFlag,
				new HttpRequest.ResponseListener() {
					@Override
					public void onComplete(boolean success, String response) {
						// A failed request or an unparsable reply leaves reply null, and a Payload
						// that is not a data node counts as missing; both cases produce the
						// auth-fail broadcast.
						HashMap<String, Object> reply = success ? PListParserHelper.parseDictFromString(response) : null;
						Object payload = reply == null ? null : reply.get("Payload");
						if (!(payload instanceof NSData)) {
							sendResponse(ERROR, SERVER_AUTH_FAIL_MSG, null);
							return;
						}
						// Cleared first so that a Payload decoding to no bytes makes parseProfile
						// return null instead of a profile left from an earlier call.
						profile = null;
						OneMBrowserProfile fetched = parseProfile(((NSData) payload).getBase64EncodedData());
						if (fetched != null && fetched.getPlist() != null) {
							// Old profiles of the same main profile are deleted before the new one
							// is saved, so that main profile keeps only this one; a parse failure
							// leaves the stored profiles untouched.
							database.deleteBrowserProfilesForMainProfile(fetched.getAssociatedMainProfileIdentifier());
							database.saveBrowserProfile(fetched);
							// The install time set by parseProfile goes back to the browser as
							// UpdatedAt.
							sendResponse(SUCCESS, UPDATED, fetched.getWhenInstalled());
						}
					}
				});
		// A null request means nothing was queued, so the browser is told of the failure right
		// away.
		if (request == null) {
			sendResponse(ERROR, SERVER_AUTH_FAIL_MSG, null);
			return;
		}
		// Set before enqueueing: a plist dictionary with the device UDID and, under
		// package_identifier, the browser's package.
		request.requestTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict><key>UDID</key><string>"
				+ DeviceInfo.getUdid(context) + "</string><key>" + PACKAGE_IDENTIFIER
				+ "</key><string>com.fennovo.android.secbrowser</string></dict></plist>";
		request.addHeader("Content-Type", "application/xml; charset=utf-8");
		RequestQueue.getInstance().enqueue(request);
	}

	/**
	 * Status, Message and request_package are always sent; org_name and device_name are added only
	 * when not null, and UpdatedAt is added as epoch milliseconds only when a timestamp is given.
	 */
	public final void sendResponse(final String status, final String message, final Date timestamp) {
        AppLogger.debug(TAG, "Sending response to 1m-Browser app");
        // The intent names the receiver class explicitly, so only that component gets it, and the
        // receiving app must also hold the SECURE_ENTERPRISE permission for delivery.
        Intent intent = new Intent("fennovo.onembrowser.intent.action.ONEM_BROWSER_PROFILE_RESPONSE");
        intent.setAction("fennovo.onembrowser.intent.action.ONEM_BROWSER_PROFILE_RESPONSE");
        intent.setClassName("com.fennovo.android.secbrowser", "com.fennovo.android.secbrowser.receivers.FennoVoAgentReceiver");
        intent.putExtra(STATUS, status);
        intent.putExtra(MESSAGE, message);
        DeviceStatusPrefs deviceStatusPrefs = new DeviceStatusPrefs(context);
        String deviceName = deviceStatusPrefs.getFriendlyName();
        String orgName = DatabaseManager.getInstance(context).getUserProfileValue("OrganizationName");
        // equalsIgnoreCase with null is true only when the value itself is null, so an empty name
        // is still sent.
        if(!StringUtils.equalsIgnoreCase(orgName, null))
            intent.putExtra(KEY_ORG_NAME,orgName);
        else
            AppLogger.debug(TAG, "Received null organization name");
        if(!StringUtils.equalsIgnoreCase(deviceName, null))
            intent.putExtra(KEY_DEVICE_NAME,deviceName);
        else
            AppLogger.debug(TAG, "Received null device name");
		if(timestamp!=null)
			intent.putExtra(UPDATED_AT, timestamp.getTime());
        HashMap<String, String> defaultBookmarks = getDefaultBookmarks();
        if(defaultBookmarks.size()>0) {
            // The bookmarks are sent only as a pair; if just one of the two keys is present,
            // neither is added.
            if(defaultBookmarks.containsKey("APP_CATLOG") && defaultBookmarks.containsKey("DIY")) {
                intent.putExtra("APP_CATLOG", defaultBookmarks.get("APP_CATLOG"));
                intent.putExtra("DIY", defaultBookmarks.get("DIY"));
            } else {
                AppLogger.debug(TAG, "APP Catlog and Diy not present");
            }
        } else {
            AppLogger.debug(TAG, "Default Bookmarks are empty");
        }
        intent.putExtra("request_package","com.fennovo.android.secbrowser");
        context.sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");
		AppLogger.error(TAG, "Response send to 1mBrowser app[ com.fennovo.android.secbrowser ]");
    }

	/**
	 * Maps stored bookmarks to two keys by label: a label equal to DIY after trimming and ignoring
	 * case goes to DIY, and every other label goes to APP_CATLOG. Example: labels " diy ",
	 * "Catalog" and "Help" in that order give DIY from the first and APP_CATLOG from "Help",
	 * because a later entry overwrites an earlier one under the same key. A null or empty list
	 * gives an empty map.
	 */
	private HashMap<String, String> getDefaultBookmarks() {
        DatabaseManager database = DatabaseManager.getInstance(context);
        HashMap<String, String> bookmarks = new HashMap<>();
        List<DefaultBookmarks> bookmarksList = database.getDefaultBookmarks();
        if(bookmarksList!=null && bookmarksList.size()>0) {
            for(DefaultBookmarks obj : bookmarksList) {
                if("DIY".trim().equalsIgnoreCase(obj.getLabel().trim())) {
                    bookmarks.put("DIY", obj.getUrl());
                } else {
                    bookmarks.put("APP_CATLOG", obj.getUrl());
                }
            }
        }
        return bookmarks;
    }
	
	/**
	 * Deletes the browser profiles of the given main profile and tells the browser to remove its
	 * corporate data.
	 */
	public final void deleteBrowserProfile(final String identifier) throws UploadException {
		// Deletion comes first, so the broadcast goes out only after the database call returns.
		database.deleteBrowserProfilesForMainProfile(identifier);
		sendProfileRemoval("fennovo.android.intent.action.DELETE_CORPORATE_DATA");
	}

	/**
	 * Broadcasts a bare intent with the given action, no extras and no target component, so it
	 * reaches any receiver for that action whose app holds the SECURE_ENTERPRISE permission.
	 */
	public final void sendProfileRemoval(final String action) {
		AppLogger.debug(TAG, "Sending response to Enterprise App to remove its profile!!!");
		Intent intent = new Intent(action);
		context.sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");
		AppLogger.error(TAG, "Response send to 1mBrowser app");
	}
	
	/**
	 * Each key is optional, and an absent or empty value leaves the matching profile field
	 * unchanged. Any exception thrown here reaches parseProfile's catch and voids the whole
	 * profile.
	 */
	private void applyBrowserModePayload(NSDictionary payloadRoot) {
		NSString node;

		String data;

		node = (NSString) payloadRoot.objectForKey(BROWSER_MODE);

		if (node != null && StringUtils.isNotEmpty(node.getContent())) {
			data = node.getContent();
			profile.setBrowserMode(data);
		}
		// get HOME_PAGE_URL (It should always be base64)
		NSData plistData = (NSData) payloadRoot.objectForKey(HOME_PAGE_URL);

		// dd-plist's getBase64EncodedData re-encodes the node's bytes, so decoding returns the raw
		// bytes, which become text in the default charset.
		if (plistData != null && StringUtils.isNotEmpty(plistData.getBase64EncodedData())) {
			data = plistData.getBase64EncodedData();
			
			profile.setHomePageUrl(new String(Base64.decode(data, Base64.DEFAULT)));
		}

		NSArray whiteListedUrls = (NSArray) payloadRoot.objectForKey(WHITE_LISTED_URLS);

		// An empty array is treated like an absent one and leaves the field unset.
		if (whiteListedUrls != null && whiteListedUrls.count() > 0) {
			NSObject[] urlsArray = whiteListedUrls.getArray();

			List<PatternMatcher> whiteListedUrlList = new ArrayList<>();
			for (int i = 0; i < urlsArray.length; i++) {
				// url/string value
				if(urlsArray[i] instanceof NSString){
					node = (NSString) urlsArray[i];
					if (node != null && StringUtils.isNotEmpty(node.getContent())) {
						whiteListedUrlList.add(new PatternMatcher(new String(Base64.decode(node.getContent(), Base64.DEFAULT))));
					}
				} else if(urlsArray[i] instanceof NSDictionary) { // structure containing with pattern type info
					// A dictionary entry needs URL as data and MatchCriterion as a string. A
					// missing or wrongly typed key throws and fails the profile, while empty
					// values or an unknown criterion are only logged and the entry is skipped.
					NSDictionary dict = (NSDictionary) urlsArray[i];
					String url = ((NSData)dict.objectForKey("URL")).getBase64EncodedData();
					String matchCriterion = ((NSString)dict.objectForKey("MatchCriterion")).getContent();
					if(StringUtils.isNotEmpty(url) && StringUtils.isNotEmpty(matchCriterion)) {
						int type = PatternMatcher.MatchType.fromString(matchCriterion);
						if(type != PatternMatcher.MatchType.UNKNOWN) {
							whiteListedUrlList.add(new PatternMatcher(new String(Base64.decode(url, Base64.DEFAULT)), type));
						} else {
							AppLogger.error(TAG, "Unknown MatchCriterion for WhiteListed url "+url+", "+matchCriterion);
						}
					} else {
						AppLogger.error(TAG, "WhiteListed url or MatchCriterion is empty");
					}
				} else {
					// Any entry that is neither a string nor a dictionary aborts the whole profile
					// through parseProfile's catch.
					throw new RuntimeException("Unknown type for Whitelisted Urls tag, NSDictionary or NSString expected");
				}
			}
			Gson gson = new Gson();
			// The list is stored as a JSON string that Gson builds from the matchers.
			profile.setWhiteListedUrls(gson.toJson(whiteListedUrlList));
		}

		NSArray blackListedUrls = (NSArray) payloadRoot.objectForKey(BLACK_LISTED_URLS);

		// Follows the same rules as the white list: string or dictionary entries, unknown criteria
		// skipped, and other entry types failing the profile.
		if (blackListedUrls != null && blackListedUrls.count() > 0) {

			NSObject[] urlsArray = blackListedUrls.getArray();

			List<PatternMatcher> blackListedUrlList = new ArrayList<>();
			for (int i = 0; i < urlsArray.length; i++) {
				// url/string value
				if(urlsArray[i] instanceof NSString){
					node = (NSString) urlsArray[i];
					if (node != null && StringUtils.isNotEmpty(node.getContent())) {
						
						blackListedUrlList.add(new PatternMatcher(new String(Base64.decode(node.getContent(), Base64.DEFAULT))));
					}
				} else if(urlsArray[i] instanceof NSDictionary) { // structure containing with pattern type info
					NSDictionary dict = (NSDictionary) urlsArray[i];
					String url = ((NSData)dict.objectForKey("URL")).getBase64EncodedData();
					String matchCriterion = ((NSString)dict.objectForKey("MatchCriterion")).getContent();
					if(StringUtils.isNotEmpty(url) && StringUtils.isNotEmpty(matchCriterion)) {
						int type = PatternMatcher.MatchType.fromString(matchCriterion);
						if(type != PatternMatcher.MatchType.UNKNOWN) {
							blackListedUrlList.add(new PatternMatcher(new String(Base64.decode(url, Base64.DEFAULT)), type));
						} else {
							AppLogger.error(TAG, "Unknown MatchCriterion for BlackListed url "+url+", "+matchCriterion);
						}
					} else {
						AppLogger.error(TAG, "BlackListed url or MatchCriterion is empty");
					}
				} else {
					throw new RuntimeException("Unknown type for Blacklisted Urls tag, NSDictionary or NSString expected");
				}
			}
			Gson gson = new Gson();
			profile.setBlackListedUrls(gson.toJson(blackListedUrlList));
		}

		plistData = (NSData) payloadRoot.objectForKey(ACCESS_DENIED_MESSAGE);

	
		if (plistData != null && StringUtils.isNotEmpty(plistData.getBase64EncodedData())) {
			data = plistData.getBase64EncodedData();
			
			// Decoded from Base64 first, then HTML entities are unescaped. For example, "&amp;"
			// becomes "&".
			profile.setAccessDeniedMessage(StringEscapeUtils.unescapeHtml3(new String(Base64.decode(data, Base64.DEFAULT))));
		}

		plistData = (NSData) payloadRoot.objectForKey(ACCESS_DENIED_URL);

		if (plistData != null && StringUtils.isNotEmpty(plistData.getBase64EncodedData())) {
			data = plistData.getBase64EncodedData();

			// Decoded like the home page URL, without the HTML unescaping applied to the message.
			profile.setAccessDeniedUrl(new String(Base64.decode(data, Base64.DEFAULT)));
		}
	}
}
