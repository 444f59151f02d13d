/*
 * Stores one default bookmark as a row of the ORMLite table default_bookmarks: display flags,
 * label, URL and an icon held as Base64 text. getBookMarkIcon turns that text into a Bitmap.
 * equals and hashCode use the same six values and ignore the database id and the PayloadBase
 * fields, so two rows with different ids can compare equal. Unlike the payloads that link to a
 * profile, this table has no profile_id column.
 */
package com.fennovo.android.agent.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

@DatabaseTable(tableName = "default_bookmarks")
public class DefaultBookmarks extends PayloadBase {
	private static final String ID = "id";
	private static final String IS_FULLSCREEN = "FullScreen";
	private static final String ICON = "Icon";
	private static final String IS_REMOVABLE = "IsRemovable";
	private static final String LABEL = "Label";
	private static final String IS_PRECOMPOSED = "Precomposed";
	private static final String URL = "URL";
	



	@DatabaseField(generatedId = true, columnName =  ID)
	private int id;
	
	@DatabaseField (columnName = IS_FULLSCREEN )
	private boolean isFullScreen;
	
	/**
	 * The icon is kept as Base64 text in the Icon column and is decoded only when getBookMarkIcon
	 * is called.
	 */
	@DatabaseField(columnName =  ICON)
	private String imageData;
	
	@DatabaseField(columnName =  IS_REMOVABLE)
	private boolean isRemovable;

	@DatabaseField(columnName = LABEL)
	private String label;
	
	@DatabaseField(columnName =  IS_PRECOMPOSED)
	private boolean isPrecomposed;
	
	@DatabaseField(columnName = URL)
	private String url;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isFullScreen() {
		return isFullScreen;
	}

	public void setFullScreen(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
	}

	public String getImageData() {
		return imageData;
	}

	public void setImageData(String imageData) {
		this.imageData = imageData;
	}

	public boolean isRemovable() {
		return isRemovable;
	}

	public void setRemovable(boolean isRemovable) {
		this.isRemovable = isRemovable;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isPrecomposed() {
		return isPrecomposed;
	}

	public void setPrecomposed(boolean isPrecomposed) {
		this.isPrecomposed = isPrecomposed;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public Bitmap getBookMarkIcon()
	{
		// The method returns null in three cases: imageData is null, decoding throws (the error is
		// logged), or BitmapFactory cannot read the bytes.
		Bitmap image = null;
		if (imageData != null)
		{
			try
			{
				byte[] imageBytes = Base64.decode(imageData, Base64.DEFAULT);
				
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// With inScaled off, the bitmap keeps the pixel size of the encoded image instead
				// of being scaled for screen density. ARGB_8888 keeps full color and alpha.
				opts.inDither = false;
				opts.inPreferredConfig=Bitmap.Config.ARGB_8888;
				opts.inScaled=false;
				 image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length,opts);
			}
			catch (Exception ex)
			{
				AppLogger.error("DefaultBookmarks", ex.getMessage());
			}
			
		}
		
		return image;
	}

	/**
	 * The output contains the whole Base64 icon string, so it can be very long.
	 */
	@Override
	public String toString() {
		return "DefaultBookmarks [\n \t description="
				+ getDescription() + "\n \t displayName=" + getDisplayName()
				+ "\n \t identifier=" + getIdentifier() + "\n \t organization="
				+ getOrganization() + "\n \t payloadType=" + getPayloadType()
				+ "\n \t payloadUUID=" + getPayloadUUID() + "\n \t payloadVersion="
				+ getPayloadVersion() + "\n \t id=" + id + "\n \t isFullScreen=" + isFullScreen
				+ "\n \t imageData=" + imageData + "\n \t isRemovable=" + isRemovable
				+ "\n \t label=" + label + "\n \t isPrecomposed=" + isPrecomposed + "\n \t url="
				+ url + "]";
	}

	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false;
		// An exact class match is required, so a subclass instance never equals a
		// DefaultBookmarks.
		if(null != obj && obj.getClass().equals(getClass())) {
			DefaultBookmarks defBookmark = (DefaultBookmarks) obj;
			
			if(defBookmark.isFullScreen() == this.isFullScreen) {
				if(StringUtils.equals(this.imageData, defBookmark.getImageData())) {
					if(defBookmark.isRemovable() == this.isRemovable) {
						if(StringUtils.equals(this.label, defBookmark.getLabel())) {
							if(defBookmark.isPrecomposed() == this.isPrecomposed) {
								if(StringUtils.equals(this.url, defBookmark.getUrl())) {
									isEqual = true;
								}
							}
						}
					}
				}
			}
		}
		return isEqual;
	}

	@Override
	public int hashCode() {
		// This hashes the same six values that equals compares, in the usual multiply-by-31 chain,
		// so equal objects always share a hash. Worked example: with only isFullScreen true and
		// every string null, the first 1 is multiplied by 31 five times, giving 28629151.
		int result = isFullScreen ? 1 : 0;
		result = 31 * result + (imageData != null ? imageData.hashCode() : 0);
		result = 31 * result + (isRemovable ? 1 : 0);
		result = 31 * result + (label != null ? label.hashCode() : 0);
		result = 31 * result + (isPrecomposed ? 1 : 0);
		result = 31 * result + (url != null ? url.hashCode() : 0);
		return result;
	}
}
