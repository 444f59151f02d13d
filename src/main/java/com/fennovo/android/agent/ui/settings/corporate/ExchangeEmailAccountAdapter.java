package com.fennovo.android.agent.ui.settings.corporate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennovo.android.agent.R;
import com.fennovo.android.agent.model.ExchangeEmailAccount;

import java.util.ArrayList;

/**
 * One row per ExchangeEmailAccount, showing its account name. getItem returns the account, which
 * ProfileSettings hands to the credential prompt.
 */
public final class ExchangeEmailAccountAdapter extends BaseAdapter {
    private final ArrayList<ExchangeEmailAccount> accounts;
    private final LayoutInflater inflater;

    public ExchangeEmailAccountAdapter(Context context, ArrayList<ExchangeEmailAccount> accounts) {
        super();
        this.accounts = accounts;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return (accounts != null) ? accounts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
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
        label.setText(accounts.get(position).getAccountName());
        return convertView;
    }
}
