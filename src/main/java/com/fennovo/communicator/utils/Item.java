package com.fennovo.communicator.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Class Item.
 */
public class Item implements Parcelable, Comparable<Item>
{

	/** The Constant ACTION_ONEM_EMAIL_FILES. */
	public static final String ACTION_ONEM_EMAIL_FILES = "ACTION_ONEM_EMAIL_FILES";

	/** The Constant ACTION_ONEM_SYNC_FILES. */
	public static final String ACTION_ONEM_SYNC_FILES  = "ACTION_ONEM_SYNC_FILES";

	/** The name. */
	private String				name				= null;

	/** The data. */
	private String				data				= null;

	/** The date. */
	private String				date				= null;

	/** The path. */
	private String				path				= null;

	/** The mime type. */
	private String				mimeType			= null;

	/** The image. */
	private String				image				= null;

	/** The subject. */
	private String				subject				= null;

	/** The section header item. */
	private boolean				isSectionHeader		= false;

	/**
	 * Set for rows read from the browser download cursor; only these rows get the browser and
	 * download icons.
	 */
	private boolean				isBrowserItem		= false;
	
	/**
	 * Package name of the app the item came from, as set by ItemFactory for browser rows.
	 */
	private String				sourcePackage		= null;

	/**
	 * Instantiates a new item.
	 */
	public Item()
	{

	}

	/**
	 * Instantiates a new item.
	 * 
	 * @param name
	 *            the name
	 * @param data
	 *            the data
	 * @param date
	 *            the date
	 * @param path
	 *            the path
	 * @param image
	 *            the image
	 * @param subject
	 *            the subject
	 * @param mimeType
	 *            the mime type
	 * @param isSectionHeader
	 *            the section header item
	 */
	public Item(String name, String data, String date, String path,
			String image, String subject, String mimeType,
			boolean isSectionHeader, boolean isBrowserItem, String sourcePackage)
	{
		this.name = name;
		this.data = data;
		this.date = date;
		this.path = path;
		this.image = image;
		this.subject = subject;
		this.mimeType = mimeType;
		this.isSectionHeader = isSectionHeader;
		this.isBrowserItem = isBrowserItem;
		this.sourcePackage = sourcePackage;
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Gets the data.
	 * 
	 * @return the data
	 */
	public String getData()
	{
		return data;
	}

	/**
	 * Gets the date.
	 * 
	 * @return the date
	 */
	public String getDate()
	{
		return date;
	}

	/**
	 * Gets the path.
	 * 
	 * @return the path
	 */
	public String getPath()
	{
		return path;
	}

	/**
	 * Gets the image.
	 * 
	 * @return the image
	 */
	public String getImage()
	{
		return image;
	}

	/**
	 * Gets the subject.
	 * 
	 * @return the subject
	 */
	public String getSubject()
	{
		return subject;
	}

	/**
	 * Gets the mime type.
	 * 
	 * @return the mime type
	 */
	public String getMimeType()
	{
		return mimeType;
	}

	/**
	 * Sets the name.
	 * 
	 * @param name
	 *            the new name
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Sets the data.
	 * 
	 * @param data
	 *            the new data
	 */
	public void setData(String data)
	{
		this.data = data;
	}

	/**
	 * Sets the date.
	 * 
	 * @param date
	 *            the new date
	 */
	public void setDate(String date)
	{
		this.date = date;
	}

	/**
	 * Sets the path.
	 * 
	 * @param path
	 *            the new path
	 */
	public void setPath(String path)
	{
		this.path = path;
	}

	/**
	 * Sets the image.
	 * 
	 * @param image
	 *            the new image
	 */
	public void setImage(String image)
	{
		this.image = image;
	}

	/**
	 * Sets the subject.
	 * 
	 * @param subject
	 *            the new subject
	 */
	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	/**
	 * Sets the mime type.
	 * 
	 * @param mimeType
	 *            the new mime type
	 */
	public void setMimeType(String mimeType)
	{
		this.mimeType = mimeType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Item another)
	{
		// Compares names ignoring case, lowercased in the default locale. A null name on this item
		// throws IllegalArgumentException, and the other item's name must not be null either.
		if (this.name != null)
		{
			return this.name.toLowerCase().compareTo(
					another.getName().toLowerCase());
		}
		throw new IllegalArgumentException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The write order must match the read order in Item(Parcel) exactly. Note that date comes
		// before data here, unlike the field order. A new field must go at the same spot in both
		// methods.
		dest.writeString(name);
		dest.writeString(date);
		dest.writeString(data);
		dest.writeString(image);
		dest.writeString(subject);
		dest.writeString(mimeType);
		dest.writeString(path);
		// Booleans are written as ints, 1 for true and 0 for false.
		dest.writeInt(isBrowserItem ? 1 : 0);
		dest.writeInt(isSectionHeader ? 1 : 0);
		dest.writeString(sourcePackage);
	}

	/** The Constant CREATOR. */
	public static final Creator<Item>	CREATOR	= new Creator<Item>()
												{
													public final Item createFromParcel(
															Parcel in)
													{
														return new Item(in);
													}

													public final Item[] newArray(
															int size)
													{
														return new Item[size];
													}
												};

	/**
	 * The Constructor.
	 * 
	 * @param in
	 *            the in
	 */
	public Item(Parcel in)
	{
		// Reads fields in the same order writeToParcel writes them.
		name = in.readString();
		date = in.readString();
		data = in.readString();
		image = in.readString();
		subject = in.readString();
		mimeType = in.readString();
		path = in.readString();
		// Any value other than 1 reads as false.
		isBrowserItem = in.readInt() == 1 ? true : false;
		isSectionHeader = in.readInt() == 1 ? true : false;
		sourcePackage = in.readString();
	}

	/**
	 * Checks if is section header item.
	 * 
	 * @return true, if is section header item
	 */
	public boolean isSectionHeader()
	{
		return isSectionHeader;
	}

	/**
	 * Sets the section header item.
	 * 
	 * @param isSectionHeader
	 *            the new section header item
	 */
	public void setIsSectionHeader(boolean isSectionHeader)
	{
		this.isSectionHeader = isSectionHeader;
	}

	public boolean isBrowserItem()
	{
		return isBrowserItem;
	}

	public void setIsBrowserItem(boolean isBrowserItem)
	{
		this.isBrowserItem = isBrowserItem;
	}

	public String getSourcePackage()
	{
		return sourcePackage;
	}

	public void setSourcePackage(String sourcePackage)
	{
		this.sourcePackage = sourcePackage;
	}

}
