/*
 * Builds an attachment account from a cursor over browser downloads, one Item per row, reading
 * each column by the names kept in the nested constants class.
 */
package com.fennovo.communicator.utils;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class ItemFactory
{

	public static final class BROWSER
	{
		/** The browser app name. */
		public static final String	ONEM_BROWSER_APP_NAME	= "1M Browser";
		
		/** The file name. */
		public static final String	FILE_NAME		      = "FileName";

		/** The mime type. */
		public static final String	MIME_TYPE			   = "MimeType";

		/** The date. */
		public static final String	DATE				   = "Date";

		/** The size. */
		public static final String	SIZE				   = "Size";

		/** The file uri. */
		public static final String	FILE_URI			   = "FileUri";

		/** The row id. */
		public static final String	ID				      = "id";
		
		/** The download url. */
		public static final String	DOWNLOAD_URL			= "DownloadUrl";
	}

	/**
	 * Returns an account with no name and no items when the cursor is null or has no rows.
	 * Otherwise moveToFirst has already placed the cursor on the first row, so the do-while reads
	 * that row before advancing, and the account is named after the browser constant.
	 */
	public static final AttachmentAccount getItemsForBrowser(Cursor cursor)
	{
		List<Item> filesList = new ArrayList<Item>();
		AttachmentAccount account = new AttachmentAccount();

		if (cursor != null && cursor.moveToFirst())
		{
			account.setAccountName(BROWSER.ONEM_BROWSER_APP_NAME);
			Item item = new Item();
			item.setName(BROWSER.ONEM_BROWSER_APP_NAME);
			filesList.add(item);
			do
			{
				item = new Item();
				item.setName(cursor
						.getString(cursor.getColumnIndex(BROWSER.FILE_NAME)));
				item.setDate(cursor.getString(cursor
						.getColumnIndex(BROWSER.DATE)));
				item.setMimeType(cursor.getString(cursor
						.getColumnIndex(BROWSER.MIME_TYPE)));
				item.setImage("");
				item.setPath(cursor.getString(cursor
						.getColumnIndex(BROWSER.FILE_URI)));
				// The raw size text gets a unit suffix, e.g. "2048" becomes "2048 Bytes", which
				// FileArrayAdapter shows in its size field.
				item.setData(cursor.getString(cursor
						.getColumnIndex(BROWSER.SIZE)) + " Bytes");
				// The subject field carries the download URL rather than an email subject.
				item.setSubject(cursor.getString(cursor
						.getColumnIndex(BROWSER.DOWNLOAD_URL)));
				// FileArrayAdapter sets its browser and download icons only on rows where this
				// flag is true.
				item.setIsBrowserItem(true);
				item.setSourcePackage("com.fennovo.android.secbrowser");
				account.addItem(item);
			} while (cursor.moveToNext());
		}
		return account;
	}
}
