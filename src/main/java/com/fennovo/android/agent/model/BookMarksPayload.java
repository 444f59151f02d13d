/*
 * Stores web bookmarks as rows of the bookmarks table, tied to a profile header through
 * profile_id. The rows can be written through ORMLite annotations or by hand, with getContentValue
 * and getBookMarksForCursor using the same column names as COMPLETE_PROJECTION. getBookMarkIcon
 * turns the Base64 icon text into a Bitmap. oneMEquals compares two bookmarks by their plist text
 * first and then field by field.
 */
package com.fennovo.android.agent.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 0 - id, 1 -FullScreen, 2 - Icon, 3-IsRemovable, 4-Label, 5-Precomposed, 6-URL, 7 - BookmarksPlist
 * 
 */
@DatabaseTable(tableName = "bookmarks")
public class BookMarksPayload extends PayloadBase implements IOneMComparable {

	private static final String TAG = "Bookmarks";
	
	/**
	 * The order matches the index list in the class comment, and each name must equal a columnName
	 * below for cursor reads to find it.
	 */
	public static final String[] COMPLETE_PROJECTION = {"id", "FullScreen", "Icon", "IsRemovable", "Label", "Precomposed", "URL", "BookmarksPlist"};
	
	@DatabaseField(columnName = "FullScreen")
	private boolean isFullScreen;

	/**
	 * Base64 text of the icon image, decoded on demand by getBookMarkIcon.
	 */
	@DatabaseField(columnName = "Icon")
	private String imageData;

	@DatabaseField(columnName = "IsRemovable")
	private boolean isRemovable;

	@DatabaseField(columnName = "Label")
	private String label;

	@DatabaseField(columnName = "Precomposed")
	private boolean isPrecomposed;

	@DatabaseField(columnName = "URL")
	private String url;

	/**
	 * Stays null unless a non-empty value is set, because the setter ignores empty input.
	 */
	@DatabaseField(columnName = "BookmarksPlist")
	private String bookmarksPlist = null;

	/**
	 * Assigned by the database when the row is created.
	 */
	@DatabaseField(columnName = "id", generatedId = true)
	private int id;
	
	// profile header foreign key
	@DatabaseField(columnName = "profile_id", foreign = true, foreignAutoRefresh = true)
	private ProfilePayloadHeader payloadHeader;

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

	public String getBookmarksPlist() {
		return bookmarksPlist;
	}

	public void setBookmarksPlist(String bookmarksPlist) {
		// Null and empty strings are ignored, so once a plist is set it cannot be cleared through
		// this setter.
		if (StringUtils.isNotEmpty(bookmarksPlist))
			this.bookmarksPlist = bookmarksPlist;
	}

	public ProfilePayloadHeader getPayloadHeader() {
		return payloadHeader;
	}

	public void setPayloadHeader(ProfilePayloadHeader payloadHeader) {
		this.payloadHeader = payloadHeader;
	}

	public Bitmap getBookMarkIcon() {

		// A null icon skips decoding and returns null.
		if (imageData != null) {
			try {
				// Base64.decode throws on malformed text, which the catch below logs;
				// decodeByteArray returns null when the bytes are not an image.
				byte[] bytes = Base64.decode(imageData, Base64.DEFAULT);
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			} catch (Exception e) {
				AppLogger.error("BookMarkesPayload", e.getMessage());
			}
		}
		return null;
	}

	@Override
	public String toString() {
		// Includes the base payload fields but leaves out bookmarksPlist and the profile header.
		StringBuilder builder = new StringBuilder();
		builder.append("BookMarksPayload [");
		builder.append("\n \t description=");
		builder.append(this.getDescription());
		builder.append("\n \t displayName=");
		builder.append(this.getDisplayName());
		builder.append("\n \t identifier=");
		builder.append(this.getIdentifier());
		builder.append("\n \t organization=");
		builder.append(this.getOrganization());
		builder.append("\n \t payloadType=");
		builder.append(this.getPayloadType());
		builder.append("\n \t payloadUUID=");
		builder.append(this.getPayloadUUID());
		builder.append("\n \t payloadVersion=");
		builder.append(this.getPayloadVersion());
		builder.append("\n \t id=");
		builder.append(id);
		builder.append("\n \t isFullScreen=");
		builder.append(isFullScreen);
		builder.append("\n \t imageData=");
		builder.append(imageData);
		builder.append("\n \t isRemovable=");
		builder.append(isRemovable);
		builder.append("\n \t label=");
		builder.append(label);
		builder.append("\n \t isPrecomposed=");
		builder.append(isPrecomposed);
		builder.append("\n \t url=");
		builder.append(url);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public boolean oneMEquals(IOneMComparable other) {
		boolean isEqual = false;
		// Needs the exact same runtime class; null or a subclass gives false.
		if (other != null && other.getClass().equals(this.getClass())) {
			isEqual = true;
			BookMarksPayload otherBookMarkObj = (BookMarksPayload) other;

			boolean isPlistsEqual = false;
			try {
				// With no null guard here, two bookmarks whose plists are both null count as
				// matching, and the field checks below are skipped for them.
				isPlistsEqual = StringUtils.equals(bookmarksPlist, otherBookMarkObj.getBookmarksPlist());
			} catch (Exception e) {
				AppLogger.error(TAG, "Decryption failed for Bookmarks");
				return false;
			}

			// Matching plists skip every field check, so a differing label or URL is ignored in
			// that case.
			if (isPlistsEqual) {
				AppLogger.debug(TAG, "Bookmarks plists are equal so ignoring the next object equality checks...");
			} else if (otherBookMarkObj.isFullScreen() != this.isFullScreen) {
				// The chain stops at the first differing field; each branch only clears isEqual.
				isEqual = false;
			}
			else if (!StringUtils.equals(imageData, otherBookMarkObj.getImageData())) {
				// StringUtils.equals is null-safe, so two null icons match.
				isEqual = false;
			} else if (otherBookMarkObj.isRemovable() != this.isRemovable) {
				isEqual = false;
			} else if (!StringUtils.equals(label, otherBookMarkObj.getLabel())) {
				isEqual = false;
			} else if (otherBookMarkObj.isPrecomposed() != this.isPrecomposed) {
				isEqual = false;
			} else if (!StringUtils.equals(url, otherBookMarkObj.getUrl())) {
				isEqual = false;
			} 
		}
		return isEqual;
	}

	/**
	 * Leaves out id so the database assigns it on insert, and uses the same column names as
	 * COMPLETE_PROJECTION.
	 */
	public ContentValues getContentValue() {
        ContentValues values = new ContentValues();
        values.put("FullScreen", isFullScreen);
        values.put("Icon", imageData);
        values.put("IsRemovable", isRemovable);
        values.put("Label", label);
        values.put("Precomposed", isPrecomposed);
        values.put("URL", url);
        values.put("BookmarksPlist", bookmarksPlist);
        // payloadHeader must be set first; a null header throws NullPointerException here.
        values.put("profile_id",payloadHeader.getId());
        return values;
    }

	/**
	 * Does not read this object's fields; it builds a new payload per row and returns an empty
	 * list for a null or empty cursor. It does not close the cursor, so the caller is responsible
	 * for that.
	 */
	public List<BookMarksPayload> getBookMarksForCursor(Cursor cursor){
		List<BookMarksPayload> bookMarksPayloads = new ArrayList<>();
		if(cursor != null){
			if(cursor.moveToFirst()){
				do{
					BookMarksPayload payload = new BookMarksPayload();
					// getColumnIndex returns -1 for an absent column, so the cursor must include
					// these columns, for example through COMPLETE_PROJECTION.
					payload.setId(cursor.getInt(cursor.getColumnIndex("id")));
					// Booleans are stored as integers; only 1 maps to true, so 0 or any other
					// value gives false.
					payload.setFullScreen(cursor.getInt(cursor.getColumnIndex("FullScreen")) == 1 ? true : false);
					payload.setImageData(cursor.getString(cursor.getColumnIndex("Icon")));
					payload.setRemovable(cursor.getInt(cursor.getColumnIndex("IsRemovable")) == 1 ? true : false);
					payload.setLabel(cursor.getString(cursor.getColumnIndex("Label")));
					payload.setPrecomposed(cursor.getInt(cursor.getColumnIndex("Precomposed")) == 1 ? true : false);
					payload.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
					// Goes through the filtering setter, so a null or empty column leaves the
					// plist null.
					payload.setBookmarksPlist(cursor.getString(cursor.getColumnIndex("BookmarksPlist")));
					// The profile header is not read from the cursor, so it must be set before
					// getContentValue is called on these objects.
					bookMarksPayloads.add(payload);
				}while(cursor.moveToNext());
			}
		}
		return bookMarksPayloads;
	}
}
