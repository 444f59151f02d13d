/*
 * Stores a wallpaper payload as a row of device_wallpaper: Base64 home and lock-screen images, a
 * flag saying whether both screens share one image, the raw plist text and a link to the profile
 * header. getWallpaperImage decodes only the home-screen image into a Bitmap. oneMEquals decides
 * equality from the plist text alone.
 */
package com.fennovo.android.agent.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

@DatabaseTable(tableName = "device_wallpaper")
public class DeviceWallpaperPayload extends PayloadBase implements IOneMComparable {

	private static final String TAG = "DeviceWallpaper";
	private static final String WALLPAPER = "Wallpaper";
	private static final String IS_HOME_SCRN_LOCK_SCRN_SAME = "isHomeScrnAndLockScrnSame";
	private static final String LOCK_SCREEN_WALLPAPER = "LockScreenWallpaper";
	private static final String DEVICE_WALLPAPER_PLIST = "DeviceWallpaperPlist";

	@DatabaseField(generatedId = true, columnName = "id")
	private int id;

	@DatabaseField(columnName = WALLPAPER)
	private String wallpaperdata;

	@DatabaseField(columnName = DEVICE_WALLPAPER_PLIST)
	private String deviceWallpaperPlist = null;

	/**
	 * With foreignAutoRefresh, querying this row also loads the full ProfilePayloadHeader.
	 */
	@DatabaseField(columnName = "profile_id", foreign = true, foreignAutoRefresh = true)
	private ProfilePayloadHeader payloadHeader;
	
	/**
	 * This image is kept only as text, and no method here decodes it.
	 */
	@DatabaseField(columnName = LOCK_SCREEN_WALLPAPER)
	private String lockScreenWallpaperData;
	
	@DatabaseField(columnName = IS_HOME_SCRN_LOCK_SCRN_SAME)
	private boolean isHomeScrnAndLockScrnSame;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWallpaperdata() {
		return wallpaperdata;
	}

	public void setWallpaperdata(String wallpaperdata) {
		this.wallpaperdata = wallpaperdata;
	}

	public String getDeviceWallpaperPlist() {
		return deviceWallpaperPlist;
	}

	public void setDeviceWallpaperPlist(String deviceWallpaperPlist) {
		// Null or empty input is ignored, so the previous plist stays. For example, setting "abc"
		// and then "" leaves "abc", and this setter can never set the field back to null.
		if (StringUtils.isNotEmpty(deviceWallpaperPlist))
			this.deviceWallpaperPlist = deviceWallpaperPlist;

	}


	public ProfilePayloadHeader getPayloadHeader() {
		return payloadHeader;
	}

	public void setPayloadHeader(ProfilePayloadHeader payloadHeader) {
		this.payloadHeader = payloadHeader;
	}
	/**
	 * Get the background wallpaper image from the data
	 * 
	 * @return Bitmap image
	 */
	public Bitmap getWallpaperImage() {
		// The method returns null when there is no data, when decoding throws (the error is
		// logged), or when BitmapFactory cannot read the bytes. It uses default decode options,
		// unlike the bookmark icon.
		Bitmap image = null;
		if (wallpaperdata != null) {
			try {
				byte[] imageBytes = Base64.decode(wallpaperdata, Base64.DEFAULT);

				image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			} catch (Exception ex) {
				AppLogger.error("KioskPayload", ex.getMessage());
			}

		}

		return image;
	}

	public String getLockScreenWallpaperData() {
		return lockScreenWallpaperData;
	}

	public void setLockScreenWallpaperData(String lockScreenWallpaperData) {
		this.lockScreenWallpaperData = lockScreenWallpaperData;
	}

	public boolean isHomeScrnAndLockScrnSame() {
		return isHomeScrnAndLockScrnSame;
	}

	public void setHomeScrnAndLockScrnSame(boolean isHomeScrnAndLockScrnSame) {
		this.isHomeScrnAndLockScrnSame = isHomeScrnAndLockScrnSame;
	}

	/**
	 * The output includes both full Base64 wallpaper strings but not the plist.
	 */
	@Override
	public String toString() {
		return "DeviceWallpaperPayload [\n \t description="
				+ getDescription() + "\n \t displayName=" + getDisplayName()
				+ "\n \t identifier=" + getIdentifier() + "\n \t organization="
				+ getOrganization() + "\n \t payloadType=" + getPayloadType()
				+ "\n \t payloadUUID=" + getPayloadUUID() + "\n \t payloadVersion="
				+ getPayloadVersion() + "\n \t id=" + id + "\n \t wallpaper="
				+ wallpaperdata + "\n \t lockScreenWallpaper="
				+ lockScreenWallpaperData + "\n \t isHomeScrnAndLockScrnSame="
				+ isHomeScrnAndLockScrnSame + "]";
	}

	@Override
	public boolean oneMEquals(IOneMComparable oneMComparable) {
		boolean isEqual = false;
		if (null != oneMComparable && oneMComparable.getClass().equals(this.getClass())) {
			DeviceWallpaperPayload devPayload = (DeviceWallpaperPayload) oneMComparable;
			try {
				// Only the plist is compared; the images and the flag are ignored. Because
				// StringUtils.equals treats two nulls as equal, two payloads that never had a
				// plist set compare equal.
				if (StringUtils.equals(deviceWallpaperPlist, devPayload.getDeviceWallpaperPlist())) {

					AppLogger.debug(TAG,
							" Wallpaper plists are equal so ignoring the next object equality checks...");
					isEqual = true;
				
				}
			} catch (Exception ex) {
				AppLogger.error("DeviceWallpaper", "Decryption failed for Wallpaper");
				return false;
			}
		}
		return isEqual;
	}
}
