/*
 * ORMLite entity for the profile_header table: each row holds a generated id, a removal-disallowed
 * flag, an indexed install date and an integer status. Its foreign collections expose child
 * payload rows whose own foreign field points back at this header, and ORMLite fills them when the
 * header is read through a DAO. Alongside these sit plain ArrayList and single-object fields with
 * no @DatabaseField annotation, so they are neither stored nor loaded and only carry payloads in
 * memory. The getm getters read the foreign collections, mostly by copying them into new lists,
 * while the unprefixed getters hand back the in-memory fields as set. equalsIgnoreId compares
 * headers by the flag and status alone.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName="profile_header")
public class ProfilePayloadHeader extends PayloadBase {
	private static final String TAG = "ProfilePayloadHeader";
	
	/**
	 * WHEN_INSTALLED and PROFILE_STATUS are the column names used by the annotated fields further
	 * down, so queries can refer to them. PROFILE_PLIST has the same text as the table name
	 * ProfilePlist maps.
	 */
	public static final String PROFILE_PLIST = "profile_plist";
	public static final String WHEN_INSTALLED = "when_installed";
	public static final String PROFILE_STATUS = "profile_status";
	
	/**
	 * ORMLite assigns this value when the row is created, because generatedId is true;
	 * equalsIgnoreId does not look at it.
	 */
	@DatabaseField(columnName="id", generatedId=true)
	private int id;

	/**
	 * The column name differs from the field name, so query builders must use
	 * PayloadRemovalDisallowed, not the Java name.
	 */
	@DatabaseField(columnName="PayloadRemovalDisallowed")
	private boolean isPayloadRemovalDisallowed;
	
	/**
	 * Each foreign collection is assigned by ORMLite when the header comes from a DAO. On an
	 * instance built with new and never passed through a DAO, it stays null until its setm setter
	 * supplies one.
	 */
	@ForeignCollectionField
	private ForeignCollection<ExchangeEmailAccount> mExchangeEmailAccounts;
	@ForeignCollectionField
	private ForeignCollection<SimpleEmailAccount> mSimpleEmailAccounts;
	@ForeignCollectionField
	private ForeignCollection<KioskPayload> mKioskPayloads;
	@ForeignCollectionField
	private ForeignCollection<KioskModePayload> mKioskModePayloads;
	@ForeignCollectionField
	private ForeignCollection<DeviceWallpaperPayload> mDeviceWallpaperPayload;
	@ForeignCollectionField
	private ForeignCollection<GeoLocationFence> mGeoLocationFences;
	@ForeignCollectionField
	private ForeignCollection<RestrictedAppsPayload> mRestrictedAppsPayload;
	@ForeignCollectionField
	private ForeignCollection<PasscodePayload> mPasscodes;
	@ForeignCollectionField
	private ForeignCollection<WIFINetworkPayload> mWIFINetworks;
	@ForeignCollectionField
	private ForeignCollection<VPNNetworkPayload> mVpnNetworkPayloads;
	@ForeignCollectionField
	private ForeignCollection<BookMarksPayload> mBookmarks;
	@ForeignCollectionField
	private ForeignCollection<RestrictionsPayload> mRestrictions;
	@ForeignCollectionField
	private ForeignCollection<CalDavPayload> mCalDavAccounts;
	@ForeignCollectionField
	private ForeignCollection<CardDavPayload> mCardDavAccounts;
	@ForeignCollectionField
	private ForeignCollection<LocationTrackingPayload> mLocationTrackingPayloads;
	@ForeignCollectionField
	private ForeignCollection<MtmPayload> mMtmPayloads;
	@ForeignCollectionField
	private ForeignCollection<FindMyDevicePayload> mFindMyDevicePayloads;
	@ForeignCollectionField
	private ForeignCollection<AFWSystemApp> mAFWSystemAppsPayload;
	
	private ArrayList<RestrictedAppsPayload> restrictedAppsPayload;
	private ArrayList<SimpleEmailAccount> simpleEmailAccounts;
	private ArrayList<ExchangeEmailAccount> exchangeEmailAccounts;
	private ArrayList<WIFINetworkPayload> wifiNetworkPayloads;
	private ArrayList<VPNNetworkPayload> vpnNetworkPayloads;
	private ArrayList<BookMarksPayload> bookMarksPayloads;
	private ArrayList<KioskPayload> kioskPayloads;
	private ArrayList<KioskModePayload> kioskModePayloads;
	/**
	 * These are single objects, while the matching foreign collections such as mPasscodes can hold
	 * several rows; the getters for the two never consult each other.
	 */
	private PasscodePayload passcodePayload;
	private ArrayList<RestrictionsPayload> restrictionsPayload;
	private DeviceWallpaperPayload deviceWallpaperPayload;
	private ArrayList<GeoLocationFence> geoLocationFences;
	private ArrayList<CalDavPayload> calDavPayload;
	private ArrayList<CardDavPayload> cardDavPayload;
	private LocationTrackingPayload locationTrackingPayload;
	private MtmPayload mtmPayload;
	private FindMyDevicePayload findMyDevicePayload;
	private ArrayList<AFWSystemApp> afwSystemAppsPayload;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isPayloadRemovalDisallowed() {
		return isPayloadRemovalDisallowed;
	}

	public void setPayloadRemovalDisallowed(boolean isPayloadRemovalDisallowed) {
		this.isPayloadRemovalDisallowed = isPayloadRemovalDisallowed;
	}

	/**
	 * This column is declared among the methods but is persisted like the fields at the top.
	 * index=true asks ORMLite to create an index on it when it creates the table.
	 */
	@DatabaseField(columnName=WHEN_INSTALLED, index=true)
	private java.util.Date whenInstalled;

	public java.util.Date getWhenInstalled() {
		return whenInstalled;
	}

	public void setWhenInstalled(java.util.Date whenInstalled) {
		this.whenInstalled = whenInstalled;
	}
	
	/**
	 * This status is one of the two values equalsIgnoreId compares; the other is the removal flag.
	 */
	@DatabaseField(columnName=PROFILE_STATUS)
	private int profileStatus;
	
	public int getProfileStatus() {
		return profileStatus;
	}

	public void setProfileStatus(int profileStatus) {
		this.profileStatus = profileStatus;
	}

	/**
	 * The foreign collection is copied into a fresh ArrayList, so the caller gets a plain list
	 * that is no longer tied to ORMLite. With ORMLite's default lazy collections, every call walks
	 * the child rows again. If the collection is null, the for-each throws NullPointerException.
	 * That applies to every copying getm getter except getmKioskPayloads and
	 * getmAfwSystemAppPayload.
	 */
	public List<ExchangeEmailAccount> getmExchangeEmailAccounts() {
		List<ExchangeEmailAccount> emailAccounts = new ArrayList<ExchangeEmailAccount>();
		for (ExchangeEmailAccount emailAccount : mExchangeEmailAccounts) {
			emailAccounts.add(emailAccount);
		}
		return emailAccounts;
	}

	/**
	 * The setm setters take an ORMLite ForeignCollection, not a list. The matching getter yields
	 * whatever that collection returns when iterated.
	 */
	public void setmExchangeEmailAccounts(
			ForeignCollection<ExchangeEmailAccount> mExchangeEmailAccounts) {
		this.mExchangeEmailAccounts = mExchangeEmailAccounts;
	}

	public List<SimpleEmailAccount> getmSimpleEmailAccounts() {
		List<SimpleEmailAccount> emailAccounts = new ArrayList<SimpleEmailAccount>();
		for (SimpleEmailAccount emailAccount : mSimpleEmailAccounts) {
			emailAccounts.add(emailAccount);
		}
		return emailAccounts;
	}

	public void setmSimpleEmailAccounts(
			ForeignCollection<SimpleEmailAccount> mSimpleEmailAccounts) {
		this.mSimpleEmailAccounts = mSimpleEmailAccounts;
	}

	public List<PasscodePayload> getmPasscodes() {
		List<PasscodePayload> payloads = new ArrayList<PasscodePayload>();
		for (PasscodePayload passcodePayload : mPasscodes) {
			payloads.add(passcodePayload);
		}
		return payloads;
	}

	public void setmPasscodes(ForeignCollection<PasscodePayload> mPasscodes) {
		this.mPasscodes = mPasscodes;
	}

	public List<WIFINetworkPayload> getmWIFINetworks() {
		List<WIFINetworkPayload> payloads = new ArrayList<WIFINetworkPayload>();
		for (WIFINetworkPayload wifiNetworkPayload : mWIFINetworks) {
			payloads.add(wifiNetworkPayload);
		}
		return payloads;
	}

	public void setmWIFINetworks(ForeignCollection<WIFINetworkPayload> mWIFINetworks) {
		this.mWIFINetworks = mWIFINetworks;
	}

	public List<VPNNetworkPayload> getmVpnNetworkPayloads() {
		List<VPNNetworkPayload> payloads = new ArrayList<VPNNetworkPayload>();
		for (VPNNetworkPayload vpnNetworkPayload : mVpnNetworkPayloads) {
			payloads.add(vpnNetworkPayload);
		}
		return payloads;
	}

	public void setmVpnNetworkPayloads(ForeignCollection<VPNNetworkPayload> mVpnNetworkPayloads) {
		this.mVpnNetworkPayloads = mVpnNetworkPayloads;
	}

	public List<BookMarksPayload> getmBookmarks() {
		List<BookMarksPayload> payloads = new ArrayList<BookMarksPayload>();
		for (BookMarksPayload bookMarksPayload : mBookmarks) {
			payloads.add(bookMarksPayload);
		}
		return payloads;
	}

	public void setmBookmarks(ForeignCollection<BookMarksPayload> mBookmarks) {
		this.mBookmarks = mBookmarks;
	}

	public List<RestrictionsPayload> getmRestrictions() {
		List<RestrictionsPayload> payloads = new ArrayList<RestrictionsPayload>();
		for (RestrictionsPayload restrictionsPayload : mRestrictions) {
			payloads.add(restrictionsPayload);
		}
		return payloads;
	}

	public void setmRestrictions(ForeignCollection<RestrictionsPayload> mRestrictions) {
		this.mRestrictions = mRestrictions;
	}
	
	public List<CalDavPayload> getmCalDavAccounts() {
		List<CalDavPayload> payloads = new ArrayList<CalDavPayload>();
		for (CalDavPayload calDavPayload : mCalDavAccounts) {
			payloads.add(calDavPayload);
		}
		return payloads;
	}
	
	public void setmCalDavAccounts(ForeignCollection<CalDavPayload> mCalDavAccounts) {
		this.mCalDavAccounts = mCalDavAccounts;
	}

	public List<CardDavPayload> getmCardDavAccounts() {
		List<CardDavPayload> payloads = new ArrayList<CardDavPayload>();
		for (CardDavPayload cardDavPayload : mCardDavAccounts) {
			payloads.add(cardDavPayload);
		}
		return payloads;
	}
	
	public void setmCardDavAccounts(ForeignCollection<CardDavPayload> mCardDavAccounts) {
		this.mCardDavAccounts = mCardDavAccounts;
	}

	/**
	 * The method name is singular, but it wraps the plural mLocationTrackingPayloads collection;
	 * the in-memory counterpart is the single locationTrackingPayload field.
	 */
	public List<LocationTrackingPayload> getmLocationTrackingPayload() {
		List<LocationTrackingPayload> payloads = new ArrayList<LocationTrackingPayload>();
		for (LocationTrackingPayload locationTrackingPayload : mLocationTrackingPayloads) {
			payloads.add(locationTrackingPayload);
		}
		return payloads;
	}

	public void setmLocationTrackingPayload(ForeignCollection<LocationTrackingPayload> mLocationTrackingPayload) {
		this.mLocationTrackingPayloads = mLocationTrackingPayload;
	}

	public List<MtmPayload> getmMtmPayload() {
		List<MtmPayload> payloads = new ArrayList<MtmPayload>();
		for (MtmPayload mtmPayload : mMtmPayloads) {
			payloads.add(mtmPayload);
		}
		return payloads;
	}

	public void setmMtmPayload(ForeignCollection<MtmPayload> mMtmPayload) {
		this.mMtmPayloads = mMtmPayload;
	}

	public List<FindMyDevicePayload> getmFindMyDevicePayload() {
		List<FindMyDevicePayload> payloads = new ArrayList<FindMyDevicePayload>();
		for (FindMyDevicePayload findMyDevicePayload : mFindMyDevicePayloads) {
			payloads.add(findMyDevicePayload);
		}
		return payloads;
	}

	public void setmFindMyDevicePayload(ForeignCollection<FindMyDevicePayload> mFindMyDevicePayload) {
		this.mFindMyDevicePayloads = mFindMyDevicePayload;
	}

	/**
	 * This returns only the in-memory object and is not derived from mPasscodes, which
	 * getmPasscodes reads.
	 */
	public PasscodePayload getPasscodePayload() {
		return passcodePayload;
	}

	public void setPasscodePayload(PasscodePayload passcodePayload) {
		this.passcodePayload = passcodePayload;
	}

	/**
	 * The stored list reference is returned itself, not a copy, so changes made by the caller show
	 * up in this header. The same holds for every unprefixed list getter here.
	 */
	public ArrayList<RestrictionsPayload> getRestrictionsPayloads() {
		return restrictionsPayload;
	}

	public void setRestrictionsPayloads(ArrayList<RestrictionsPayload> restrictionsPayload) {
		this.restrictionsPayload = restrictionsPayload;
	}

	public ArrayList<WIFINetworkPayload> getWifiNetworkPayloads() {
		return wifiNetworkPayloads;
	}

	public void setWifiNetworkPayloads(
			ArrayList<WIFINetworkPayload> wifiNetworkPayloads) {
		this.wifiNetworkPayloads = wifiNetworkPayloads;
	}
	
	public ArrayList<BookMarksPayload> getBookMarksPayloads() {
		return bookMarksPayloads;
	}

	public void setBookMarksPayloads(ArrayList<BookMarksPayload> bookMarksPayloads) {
		this.bookMarksPayloads = bookMarksPayloads;
	}

	public ArrayList<VPNNetworkPayload> getVpnNetworkPayloads() {
		return vpnNetworkPayloads;
	}

	public void setVpnNetworkPayloads(ArrayList<VPNNetworkPayload> vpnNetworkPayloads) {
		this.vpnNetworkPayloads = vpnNetworkPayloads;
	}

	public ArrayList<ExchangeEmailAccount> getExchangeEmailAccounts() {
		return exchangeEmailAccounts;
	}

	public void setExchangeEmailAccounts(ArrayList<ExchangeEmailAccount> exchangeEmailAccounts) {
		this.exchangeEmailAccounts = exchangeEmailAccounts;
	}

	public ArrayList<SimpleEmailAccount> getSimpleEmailAccounts() {
		return simpleEmailAccounts;
	}

	public void setSimpleEmailAccounts(ArrayList<SimpleEmailAccount> simpleEmailAccounts) {
		this.simpleEmailAccounts = simpleEmailAccounts;
	}

	/**
	 * This is the only list-copying getm getter that also checks for null. A header built with new
	 * therefore returns an empty list here instead of throwing.
	 */
	public List<KioskPayload> getmKioskPayloads() {
		List<KioskPayload> payloads = new ArrayList<KioskPayload>();
		if (mKioskPayloads != null && mKioskPayloads.size() > 0) {
			for (KioskPayload kioskPayload : mKioskPayloads) {
				payloads.add(kioskPayload);
			}			
		}
		return payloads;
	}
	
	public ArrayList<KioskPayload> getKioskPayloads() {
		return kioskPayloads;
	}

	public void setmKioskPayloads(ForeignCollection<KioskPayload> mKioskPayloads) {
		this.mKioskPayloads = mKioskPayloads;
	}

	public void setKioskPayloads(ArrayList<KioskPayload> kioskPayloads) {
		this.kioskPayloads = kioskPayloads;
	}

	/**
	 * The ORMLite collection itself is handed back, with no copy, so the result can be null on a
	 * header not read through a DAO. Items added to it are written to the child table.
	 */
	public ForeignCollection<KioskModePayload> getmKioskModePayloads() {
		return mKioskModePayloads;
	}

	public void setmKioskModePayloads(
			ForeignCollection<KioskModePayload> mKioskModePayloads) {
		this.mKioskModePayloads = mKioskModePayloads;
	}

	public ArrayList<KioskModePayload> getKioskModePayloads() {
		return kioskModePayloads;
	}

	/**
	 * Despite the singular name, this replaces the whole kioskModePayloads list that
	 * getKioskModePayloads returns.
	 */
	public void setKioskModePayload(ArrayList<KioskModePayload> kioskModePayloads) {
		this.kioskModePayloads = kioskModePayloads;
	}

	public DeviceWallpaperPayload getDeviceWallpaperPayload() {
		return deviceWallpaperPayload;
	}

	public void setDeviceWallpaperPayload(
			DeviceWallpaperPayload deviceWallpaperPayload) {
		this.deviceWallpaperPayload = deviceWallpaperPayload;
	}
	
	/**
	 * This returns the in-memory geoLocationFences list; getmGeoLocationFences reads the persisted
	 * foreign collection instead.
	 */
	public ArrayList<GeoLocationFence> getGeoLocationFence() {
		return geoLocationFences;
	}

	public void setGeoLocationFence(ArrayList<GeoLocationFence> geoLocationFences) {
		this.geoLocationFences = geoLocationFences;
	}

	public List<DeviceWallpaperPayload> getmDeviceWallpaperPayload() {
		List<DeviceWallpaperPayload> payloads = new ArrayList<DeviceWallpaperPayload>();
		for (DeviceWallpaperPayload devicePayload : mDeviceWallpaperPayload) {
			payloads.add(devicePayload);
		}
		return payloads;
	}

	public void setmDeviceWallpaperPayload(ForeignCollection<DeviceWallpaperPayload> mDeviceWallpaperPayload) {
		this.mDeviceWallpaperPayload = mDeviceWallpaperPayload;
	}
	
	public List<GeoLocationFence> getmGeoLocationFences() {
		List<GeoLocationFence> payloads = new ArrayList<GeoLocationFence>();
		for (GeoLocationFence geoLocationFencePayload : mGeoLocationFences) {
			payloads.add(geoLocationFencePayload);
		}
		return payloads;
	}

	public void setmGeoLocationFences(ForeignCollection<GeoLocationFence> mGeoLocationFences) {
		this.mGeoLocationFences = mGeoLocationFences;
	}
	
	public List<RestrictedAppsPayload> getmRestrictedAppsPayload() {
		List<RestrictedAppsPayload> payloads = new ArrayList<RestrictedAppsPayload>();
		for (RestrictedAppsPayload restrictedAppsPayload : mRestrictedAppsPayload) {
			payloads.add(restrictedAppsPayload);
		}
		return payloads;
	}

	public void setmRestrictedAppsPayload(
			ForeignCollection<RestrictedAppsPayload> mRestrictedAppsPayload) {
		this.mRestrictedAppsPayload = mRestrictedAppsPayload;
	}
	
	public ArrayList<RestrictedAppsPayload> getRestrictedAppsPayload() {
		return restrictedAppsPayload;
	}

	public void setRestrictedAppsPayload(ArrayList<RestrictedAppsPayload> restrictedAppsPayload) {
		this.restrictedAppsPayload = restrictedAppsPayload;
	}
	
	

	public ArrayList<CalDavPayload> getCalDavAccounts() {
		return calDavPayload;
	}

	public void setCalDavAccounts(ArrayList<CalDavPayload> calDavPayload) {
		this.calDavPayload = calDavPayload;
	}

	public ArrayList<CardDavPayload> getCardDavAccounts() {
		return cardDavPayload;
	}

	public void setCardDavAccounts(ArrayList<CardDavPayload> cardDavPayload) {
		this.cardDavPayload = cardDavPayload;
	}
	
	public LocationTrackingPayload getLocationTrackingPayload() {
		return locationTrackingPayload;
	}

	public void setLocationTrackingPayload(LocationTrackingPayload locationTrackingPayload) {
		this.locationTrackingPayload = locationTrackingPayload;
	}
	
	public MtmPayload getMtmPayload() {
		return mtmPayload;
	}

	public void setMtmPayload(MtmPayload mtmPayload) {
		this.mtmPayload = mtmPayload;
	}
	
	public FindMyDevicePayload getFindMyDevicePayload() {
		return findMyDevicePayload;
	}

	public void setFindMyDevicePayload(FindMyDevicePayload findMyDevicePayload) {
		this.findMyDevicePayload = findMyDevicePayload;
	}

	public void setAfwSystemAppsPayload(ArrayList<AFWSystemApp> afwSystemAppsPayload) {
		this.afwSystemAppsPayload = afwSystemAppsPayload;		
	}

	/**
	 * Reads the mAFWSystemAppsPayload foreign collection when it is present, otherwise the
	 * in-memory afwSystemAppsPayload list given to setAfwSystemAppsPayload. If both are null,
	 * the result is an empty list.
	 */
	public List<AFWSystemApp> getmAfwSystemAppPayload() {
		List<AFWSystemApp> payloads = new ArrayList<AFWSystemApp>();
		// A non-null foreign collection takes precedence even when it is empty. For a header read
		// from the database with no AFW rows, any list given to setAfwSystemAppsPayload is ignored
		// and the result is empty.
		if (mAFWSystemAppsPayload != null) {
			for (AFWSystemApp afwSystemAppPayload : mAFWSystemAppsPayload) {
				payloads.add(afwSystemAppPayload);
			}
		} else if (this.afwSystemAppsPayload != null) {
			for (AFWSystemApp afwSystemAppPayload : this.afwSystemAppsPayload) {
				payloads.add(afwSystemAppPayload);
			}
		}
		return payloads;
	}

	/**
	 * The parameter is Object, so any argument compiles, and the exact getClass test makes a
	 * subclass instance compare false. Two headers that both have status 1 and allow removal count
	 * as equal even with different ids, install dates, collections or in-memory payloads.
	 */
	public boolean equalsIgnoreId(Object other) {
		boolean isEqual = false;
		
		if (other == null)
			return isEqual;
		
		if (!other.getClass().equals(getClass()))
			return isEqual;
		
		ProfilePayloadHeader otherPayload = (ProfilePayloadHeader)other;
		if (otherPayload.isPayloadRemovalDisallowed() == isPayloadRemovalDisallowed &&
				otherPayload.getProfileStatus() == profileStatus) {
			isEqual = true;
		}
		return isEqual;
	}
}
