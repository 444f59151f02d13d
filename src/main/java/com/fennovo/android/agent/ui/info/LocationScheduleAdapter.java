/*
 * Shows a fixed array of day strings as list rows, each row holding its day and one start-to-end
 * time range that is the same for every row. getView inflates the row layout only when no recycled
 * view is passed in, caches the row's two TextViews in a ViewHolder stored as the view's tag, then
 * fills them. The count and the items come straight from the array given to the constructor.
 */
package com.fennovo.android.agent.ui.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennovo.android.agent.R;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings({ "unchecked", "rawtypes" })
public final class LocationScheduleAdapter extends ArrayAdapter {
	private String[] items = null;
	private Context context = null;
	private int layoutId = 0;
	private String startTime = null;
	private String endTime = null;
	
	
	public LocationScheduleAdapter(Context context, String[] items, String startTime, String endTime) {
		
		// The superclass also receives the array, but getCount and getItem are overridden to read
		// the field directly.
		super(context, R.layout.location_schedule_row, items);
		layoutId = R.layout.location_schedule_row;
		this.context = context;
		this.items = items;
		
		this.startTime = startTime;
		this.endTime = endTime;
	}
	
	@Override
	 public int getViewTypeCount() {
	  return super.getViewTypeCount();
	 }

	 @Override
	 public int getItemViewType(int position) {
	  return super.getItemViewType(position);
	 }
	 
	 @Override
	 public Object getItem(int position) {
	  return items[position];
	 }

	 @Override
	 public int getCount() {
	  return items.length;
	 }

	 @Override
	 public long getItemId(int position) {
	  return super.getItemId(position);
	 }

	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder = null;
		 String rowData = (String) getItem(position);
		 // A null convertView means there is no recycled row, so a new one is inflated; otherwise
		 // the holder is taken back from the tag.
		 if (convertView == null) {
			 holder = new ViewHolder();
			 LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 // Inflating with a null parent means the layout parameters of the row's XML root are
			 // not resolved against the list.
			 convertView = layoutInflater.inflate(this.layoutId, null);
			 
			 holder.dayText = (TextView) convertView.findViewById(R.id.day_text_id);
			 holder.timeText = (TextView) convertView.findViewById(R.id.time_text_id);
			 
			 convertView.setTag(holder);
		 } else {
			 holder = (ViewHolder) convertView.getTag();
		 }
		 
		 // equalsIgnoreCase with null is true only when the other value is also null, so this test
		 // means "rowData is not null"; a null day shows empty text.
		 if (!StringUtils.equalsIgnoreCase(null, rowData)) {
			 if (holder.dayText != null) {
				 holder.dayText.setText(rowData);
			 }
		 } else {
			 if (holder.dayText != null) {
				 holder.dayText.setText("");
			 }
		 }
		 
		 // A null startTime shows as "0". For example, startTime "09:00" with endTime null gives
		 // "09:00 to 0", and both null gives "0 to 0".
		 if (!StringUtils.equalsIgnoreCase(null, startTime)) {
			 if (holder.timeText != null) {
				 holder.timeText.setText(startTime);
			 }
		 } else {
			 if (holder.timeText != null) {
				 holder.timeText.setText("0");
			 }
		 }
		 
		 // This step appends to the text set just above, so it must run after the start-time step,
		 // or the range loses its start.
		 if (!StringUtils.equalsIgnoreCase(null, endTime)) {
			 if (holder.timeText != null) {
				 holder.timeText.setText(holder.timeText.getText() + " to " + endTime);
			 }
		 } else {
			 if (holder.timeText != null) {
				 holder.timeText.setText(holder.timeText.getText() + " to 0");
			 }
		 }
		 
		 return convertView;
	 }
	
	 // Holds the row's views so that findViewById runs only once for each inflated row, not on
	 // every bind.
	 private final class ViewHolder {
		 TextView dayText = null;
		 TextView timeText = null;
	 }
}
