package com.fennovo.android.agent.ui.settings.corporate;

import android.content.Context;

import com.fennovo.android.agent.model.SimpleEmailAccount;

import java.util.ArrayList;

public final class SimpleEmailAccountAdapter extends LabelListAdapter<SimpleEmailAccount> {

    public SimpleEmailAccountAdapter(Context context, ArrayList<SimpleEmailAccount> accounts) {
        super(context, accounts);
    }

    @Override
    String getLabel(SimpleEmailAccount account) {
        return account.getAccountName();
    }
}
