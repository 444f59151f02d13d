package com.fennovo.android.agent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid adapter for the application screen
 */
public class AppGridAdapter extends BaseAdapter {

	// Class name for logging
	private static final String TAG = AppGridAdapter.class.getSimpleName();

	private Context context;

	// List of application to show on the screen
	private Map<String, List<ManagedApplication>> groupedApps;

	/**
	 * Number of grid cells, header and filler cells included. It is only valid after
	 * setGroupedApps.
	 */
	private int itemCount = 0;

	/**
	 * Cells per row. Every header row spans exactly this many cells, and the position math below
	 * assumes it is at least 1.
	 */
	private int columnCount = 1;

	/**
	 * Application rows per section. getSectionName reads it while walking groupedApps, so both
	 * must cover the same keys.
	 */
	private Map<String, Integer> sectionRowCounts = new LinkedHashMap<String, Integer>();

	/**
	 * Positions of every header cell, one full row per section, in ascending order.
	 * getAppInSection scans it from the end.
	 */
	private List<Integer> headerPositions = new ArrayList<Integer>();

	/**
	 * Set this before setGroupedApps, which picks the counting scheme from it.
	 */
	boolean withHeaders = true;

	/*
	 * Construct a new grid adapter for the application
	 * @param context Current context
	 */
	public AppGridAdapter(final Context context) {
		this.context = context;
	}

	// Returns the total number of application to be shown on the screen
	@Override
	public final int getCount() {
		// Reports 0 until setGroupedApps has been given a map.
		return groupedApps != null && columnCount != -1 ? itemCount : 0;
	}

	// Returns item object associated with the application at the given index
	@Override
	public final Object getItem(final int position) {
		return withHeaders ? getAppInSection(position, getSectionName(position))
				: getFlatItem(position);
	}

	// Returns row id of the given item
	@Override
	public final long getItemId(final int position) {
		return 0L;
	}

	// Number of different types of views that we will be putting in the grid
	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	// Returns the view type associated for the given position in the grid
	@Override
	public final int getItemViewType(final int position) {
		// 0 marks header cells and 1 everything else. Both values must stay below
		// getViewTypeCount. Filler and application cells share type 1, so getView tells them apart
		// by tag.
		return isHeaderPosition(position) ? 0 : 1;
	}

	// Returns the view associated with the given position in the grid
	@Override
	public final View getView(final int position,
			final View convertView, final ViewGroup parent) {

		View view = convertView;

		if (withHeaders) {

			// check the view type for the position passed by the grid and
			// return view associated with it. In case of grid view row - we
			// are returning DownloadsGridItemLayout and for heading we are
			// returing a label
			if (isHeaderPosition(position)) {

				// A recycled view can come from another layout, so only views tagged header are
				// reused here.
				TextView docHeading;

				// Load the layout for the section header
				if (convertView == null || !"header".equals(convertView.getTag())) {
					view = (LinearLayout) LayoutInflater.from(context).inflate(
							R.layout.doc_category_header, null);
					view.setTag("header");
				} else {
					view = (LinearLayout) convertView;
				}

				// Set the section heading
				docHeading = (TextView) view.findViewById(R.id.docCategoryHeading);

				// With two columns the header row has two cells. Only the even one carries the
				// name, so the heading shows once across the row.
				if (columnCount == 1 || position % 2 == 0) {
					// In case of one column view type, or for 0,2,4 ...
					// positions use the section name.
					docHeading.setText(getSectionName(position));
				} else {
					// In case of two column view type for 1,3,5 ...
					// positions set the heading as empty string so that it
					// can be merged with the heading at even position (0,2,4..)
					docHeading.setText("");
				}

			} else {

				ManagedApplication item = getAppInSection(position, getSectionName(position));

				// Cells past the end of a section's list pad out its last row.
				if (item == null) {

					// Positions without an application get a disabled filler
					// layout
					if (convertView == null || !"dummy".equals(convertView.getTag())) {
						view = (LinearLayout) LayoutInflater.from(context).inflate(
								R.layout.grid_filler_layout, null);
						view.setEnabled(false);
						view.setTag("dummy");
					} else {
						view = convertView;
					}

				} else {

					view = bindGridCell(convertView, item);
				}
			}
		} else {
			ManagedApplication item = getFlatItem(position);
			// Past the last application the item is null, and convertView is returned unchanged.
			if (item != null) {
				view = bindGridCell(convertView, item);
			}
		}

		return view;
	}

	/**
	 * Set the list of grouped applications and update the number of view by
	 * this grid adapter
	 * @param groupedApps grouped applications for the adapter
	 */
	public final void setGroupedApps(final Map<String, List<ManagedApplication>> groupedApps) {
		// The map is kept by reference. Changing it later without calling this again leaves the
		// counts stale.
		this.groupedApps = groupedApps;

		if (withHeaders) {
			AppLogger.debug(TAG, "Calling calculateNoOfItems");
			calculateNoOfItems();
		} else {
			AppLogger.debug(TAG, "Calling calculateNoOfItemsWithoutHeaders");
			calculateNoOfItemsWithoutHeaders();
		}

		// Counts are recomputed before notifying, so the grid reads the new getCount.
		notifyDataSetChanged();
	}

	/**
	 * Calculating the total number of items and the header positions. Every
	 * section starts with a header row of columnCount cells followed by the
	 * applications of the section.
	 */
	private void calculateNoOfItems() {
		if (groupedApps != null) {

			int totalSize = 0;

			// Positions are rebuilt from scratch on each call. A null map leaves the old values,
			// but getCount then reports 0.
			headerPositions.clear();
			sectionRowCounts.clear();

			// the first row holds the headers of the first section
			int position;
			// The header cells of the first section take positions 0 to columnCount - 1.
			for (position = 0; position < columnCount; position++) {
				headerPositions.add(position);
			}

			for (String section : groupedApps.keySet()) {

				List<ManagedApplication> list = groupedApps.get(section);

				int count = list.size();

				// Calculating the row count for the current section
				int rowCount = count / columnCount;
				// Rounded up: 3 applications in 2 columns make 2 rows.
				if ((count % columnCount) != 0) {
					rowCount++;
				}

				// The next header row starts after the current section
				// elements
				totalSize = position + count + (count % columnCount);

				// With two columns and sections A (3 apps) and B (2 apps): headers are 0-1, A
				// fills 2-5 with a filler at 5, headers are 6-7, and B fills 8-9. 10-11 are
				// recorded as headers but lie beyond itemCount = 10.
				for (position = totalSize; position < totalSize + columnCount; position++) {
					headerPositions.add(position);
				}

				sectionRowCounts.put(section, rowCount);
			}

			// The trailing header row is not counted. An empty map gives 0.
			itemCount = totalSize;
		}
	}

	/**
	 * Calculating the total number of items when header is not needed
	 */
	private void calculateNoOfItemsWithoutHeaders() {

		int totalSize = 0;

		if (groupedApps != null) {

			if (groupedApps.size() > 0) {

				for (Map.Entry<String, List<ManagedApplication>> entry : groupedApps.entrySet()) {
					List<ManagedApplication> list = entry.getValue();
					int count = list.size();
					totalSize += count;
				}

			}
		}

		itemCount = totalSize;
	}

	/**
	 * Check if the current position is a header position for the grid
	 * @param position position of the grid
	 * @return is position is header or not
	 */
	private boolean isHeaderPosition(final int position) {
		return headerPositions.contains(position);
	}

	/**
	 * Get the section name for the current position
	 * @param position position where the section should be found
	 * @return section key for the position, may be null
	 */
	private String getSectionName(final int position) {

		String section = null;

		// Starting the index for the current section

		int index = 0;
		// Each section spans its header row plus its rows. In the two-column example A ends at 6
		// and B at 10. Positions past the last section give null.
		for (String sectionKey : groupedApps.keySet()) {

			// Ending index for the current section
			index += columnCount + sectionRowCounts.get(sectionKey) * columnCount;

			if (position < index) {
				section = sectionKey;
				break;
			}

		}

		return section;
	}

	/**
	 * Get the application of the given section for the grid position.
	 * @param position current grid position
	 * @param sectionKey current section key
	 * @return the application, or null if the position holds no application
	 */
	private ManagedApplication getAppInSection(final int position,
			final String sectionKey) {

		List<ManagedApplication> list = groupedApps.get(sectionKey);

		ManagedApplication item = null;

		// Calculate the starting index for the current section

		int start = 0;

		// The section starts at the last header cell strictly before the position, and the extra 1
		// skips that header row. For position 8 in the example: start 7, index 0, the first app of
		// B.
		for (int i = headerPositions.size() - 1; i >= 0; i--) {
			if (position > headerPositions.get(i)) {
				start = headerPositions.get(i);
				break;
			}
		}

		// Subtract the header string handling from the current position
		int index = position - start - 1;

		// Indexes beyond the list give null and are shown as fillers, such as position 5 in A
		// (index 3).
		if (index >= 0 && index < list.size()) {
			item = list.get(index);
		}

		return item;
	}

	/**
	 * Get application for a particular position in the list.
	 * @param position position of the application in the global list of
	 *            application
	 * @return the application for the given position
	 */
	private ManagedApplication getFlatItem(final int position) {

		int index = 0;

		ManagedApplication item = null;

		// Sections are walked in map order. With sizes 3 and 2, position 4 gives startIndex 1 in
		// the second section. Positions past the total give null.
		for (Map.Entry<String, List<ManagedApplication>> entry : groupedApps.entrySet()) {
			List<ManagedApplication> list = entry.getValue();
			int startIndex = position - index;
			index += list.size();

			if (index > position) {
				item = list.get(startIndex);
				break;
			}
		}

		return item;
	}

	/**
	 * Bind Grid cell
	 * @param convertView view to reuse, may be null
	 * @param item application shown in the cell
	 * @return the cell view
	 */
	private View bindGridCell(View convertView, final ManagedApplication item) {

		DownloadsGridItemLayout view = null;

		// Load the layout for application type
		if (convertView == null || !"gridLayout".equals(convertView.getTag())) {
			// Only views tagged gridLayout are reused, since filler views share the same view
			// type.
			view = new DownloadsGridItemLayout(context);
			view.setTag("gridLayout");
		} else {
			view = (DownloadsGridItemLayout) convertView;
		}

		AppLogger.debug(TAG, "### Calling setCellData");
		view.setCellData(item);

		// Set associated text to show in the cell
		view.setItemName(item.getApplicationName());

		// Set the thumbnail of the cell
		view.setItemIcon(R.drawable.android_stock_icon);

		convertView = view;

		return convertView;
	}
}
