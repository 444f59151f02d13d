package com.fennovo.communicator.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrorio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Flattens a list of accounts into display rows: one header row per account, followed by copies of
 * that account's items. The list passed to super is not what is shown; getCount and getItem read
 * only containerItemList.
 */
public class FileArrayAdapter extends ArrayAdapter<Item>
{
	
	/** The context. */
	private Context				mContext		= null;

	/** The layout resource id. */
	private int					layoutResId		= 0;

	/** The attachment list adapter item list. */
	private List<AttachmentAccount>	attachmentList		= null;
	
	/** The container item list. */
	private List<Item>			containerItemList	= null;

	/**
	 * Instantiates a new attachments list adapter.
	 * 
	 * @param context
	 *            the context
	 * @param layoutResId
	 *            the layout resource id
	 * @param adapterItemList
	 *            the adapter item list
	 * @param objects
	 *            the objects
	 */
	public FileArrayAdapter(Context context, int layoutResId,
			List<AttachmentAccount> adapterItemList, List<Item> objects)
	{
		// Rows are built once, here. Later changes to adapterItemList or objects do not show until
		// a new adapter is made.
		super(context, layoutResId, objects);
		mContext = context;
		this.layoutResId = layoutResId;
		attachmentList = adapterItemList;
		containerItemList = new ArrayList<Item>();
		populateContainerItemList();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getCount()
	 */
	@Override
	public int getCount()
	{
		return containerItemList.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getItem(int)
	 */
	@Override
	public Item getItem(int position)
	{
		return containerItemList.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position)
	{
		// The row id is the position, so ids do not stay with an item if the rows are rebuilt.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.BaseAdapter#getViewTypeCount()
	 */
	@Override
	public int getViewTypeCount()
	{
		// Every position is its own view type. A recycled convertView therefore always comes from
		// the same position, and its ViewHolder matches the header or file layout.
		return Math.max(1, getCount());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.BaseAdapter#getItemViewType(int)
	 */
	@Override
	public int getItemViewType(int position)
	{
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		View rowView = null;
		ViewHolder vh = null;

		Item c = getItem(position);
		// Rows are inflated with no parent, so layout params on the root of the row layout are not
		// applied.
		if (convertView == null)
		{
			vh = new ViewHolder();
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (c.isSectionHeader())
			{
				// Header rows look up only headerText. The other holder fields stay null, and the
				// null checks below skip them.
				rowView = vi.inflate(R.layout.header_view, null);

				if (c != null)
				{
					vh.textViewFileName = (TextView) rowView
							.findViewById(R.id.headerText);
				}
			} else
			{
				rowView = vi.inflate(layoutResId, null);

				if (c != null)
				{
					vh.textViewFileName = (TextView) rowView
							.findViewById(R.id.TextViewFileName);

					vh.textViewFileSize = (TextView) rowView
							.findViewById(R.id.TextViewFileSize);

					vh.textViewDate = (TextView) rowView
							.findViewById(R.id.TextViewDate);

					vh.textViewSubject = (TextView) rowView
							.findViewById(R.id.TextViewSubject);

					vh.imageView = (ImageView) rowView
							.findViewById(R.id.imageView);

					vh.emailImageView = (ImageView) rowView
							.findViewById(R.id.emailImageView);

					vh.attachmentImageView = (ImageView) rowView
							.findViewById(R.id.attachmentImageView);
				}
			}
			rowView.setTag(vh);
		} else
		{
			rowView = convertView;
			vh = (ViewHolder) convertView.getTag();
		}
		// A field is set only when its view exists in the inflated layout, so one holder type
		// serves both header and file rows.
		if (vh.textViewFileName != null)
		{
			vh.textViewFileName.setText(c.getName());
		}
		if (vh.textViewFileSize != null)
		{
			vh.textViewFileSize.setText(c.getData());
		}
		if (vh.textViewDate != null)
		{
			vh.textViewDate.setText(c.getDate());
		}
		if (vh.textViewSubject != null)
		{
			vh.textViewSubject.setText(c.getSubject());
		}
		if (vh.imageView != null)
		{
			vh.imageView.setImageResource(MimeTypeUtils.getResIdForFileName(c.getName()));
		}
		// The browser and download icons are set only for browser items; other rows keep what the
		// layout defines.
		if (vh.emailImageView != null && c.isBrowserItem())
		{
			vh.emailImageView
					.setImageResource(R.drawable.browser_icon);
		}
		if (vh.attachmentImageView != null && c.isBrowserItem())
		{
			vh.attachmentImageView
					.setImageResource(R.drawable.download_icon);
		}

		return rowView;
	}

	/**
	 * Populate container item list.
	 */
	private void populateContainerItemList()
	{

		// An account whose item list is null gets no header and no rows. An empty list still gets
		// a header.
		for (int i = 0; i < attachmentList.size(); i++)
		{

			AttachmentAccount temp = attachmentList.get(i);

			List<Item> lstData = temp.getItems();

			if (null != lstData)
			{
				Item headerItem = getHeaderItem(temp.getAccountName());
				containerItemList.add(headerItem);

				// Rows are copies, so setting flags on them leaves the account's own items
				// unchanged.
				List<Item> sectionItemList = FileArrayAdapter
						.getSectionItemList(lstData);

				containerItemList.addAll(sectionItemList);
			}
		}
	}

	/**
	 * Creates the header item.
	 * 
	 * @param accountName
	 *            the name
	 * @return the section indexer adapter item
	 */
	public static final Item getHeaderItem(String accountName)
	{
		Item headerAdapterItem = new Item();
		headerAdapterItem.setName(accountName);
		headerAdapterItem.setIsSectionHeader(true);
		return headerAdapterItem;
	}

	/**
	 * Gets the section item list.
	 * 
	 * @param items
	 *            the items
	 * @return the section item list
	 */
	public static final List<Item> getSectionItemList(List<Item> items)
	{
		// Copies every field and forces isSectionHeader to false, so a header in the source list
		// becomes an ordinary row.
		List<Item> sectionItemList = new ArrayList<Item>();

		for (Item item : items)
		{
			Item sectionItem = new Item();
			sectionItem.setName(item.getName());
			sectionItem.setDate(item.getDate());
			sectionItem.setMimeType(item.getMimeType());
			sectionItem.setSubject(item.getSubject());
			sectionItem.setData(item.getData());
			sectionItem.setPath(item.getPath());
			sectionItem.setImage(item.getImage());

			sectionItem.setIsSectionHeader(false);
			sectionItem.setIsBrowserItem(item.isBrowserItem());
			sectionItem.setSourcePackage(item.getSourcePackage());

			sectionItemList.add(sectionItem);
		}
		return sectionItemList;
	}

	/**
	 * The Class ViewHolder.
	 */
	public class ViewHolder
	{

		/** The text view file name. */
		public TextView	textViewFileName		= null;

		/** The text view file size. */
		public TextView	textViewFileSize		= null;

		/** The text view date. */
		public TextView	textViewDate			= null;

		/** The text view subject. */
		public TextView	textViewSubject			= null;

		/** The image view. */
		public ImageView		imageView				= null;

		/** The email image view. */
		public ImageView		emailImageView			= null;

		/** The attachment image view. */
		public ImageView		attachmentImageView		= null;
	}
}
