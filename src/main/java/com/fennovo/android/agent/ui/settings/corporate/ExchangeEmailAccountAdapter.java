package com.fennovo.android.agent.ui.settings.corporate;

import android.content.Context;

import com.fennovo.android.agent.model.ExchangeEmailAccount;

import java.util.ArrayList;

public final class ExchangeEmailAccountAdapter extends LabelListAdapter<ExchangeEmailAccount> {

    public ExchangeEmailAccountAdapter(Context context, ArrayList<ExchangeEmailAccount> accounts) {
        super(context, accounts);
    }

    @Override
    String getLabel(ExchangeEmailAccount account) {
        return account.getAccountName();
    }
}
