package com.fennovo.android.agent.ui.settings.corporate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennovo.android.agent.R;

import java.util.List;

/**
 * One row per item, showing its label (the email accounts of ProfileSettings, the Wi-Fi networks
 * of WifiListDetails). getItem returns the item, which ProfileSettings hands to the credential
 * prompt.
 */
abstract class LabelListAdapter<T> extends BaseAdapter {
    private final List<T> items;
    private final LayoutInflater inflater;

    LabelListAdapter(Context context, List<T> items) {
        super();
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    abstract String getLabel(T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.email_account_settings_lv_row, null);
        }
        TextView label = (TextView) convertView.findViewById(R.id.device_settings_lbl);
        label.setText(getLabel(items.get(position)));
        return convertView;
    }
}
