/*
 * Merges several child adapters into one list, with a header row before each section. Positions
 * are mapped by walking the sections in insertion order, each taking its child count plus one
 * header row. Headers are drawn by headerAdapter and rows by the owning child adapter. View type 0
 * marks headers, and each section's child types are shifted past those of earlier sections so that
 * no two sections share a type; header rows are disabled.
 */
package com.fennovo.android.agent.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.fennovo.android.agent.R;
import com.fennovo.android.agent.model.ExchangeEmailAccount;
import com.fennovo.android.agent.model.SimpleEmailAccount;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SectionedListAdapter extends BaseAdapter {

	private static final String TAG = SectionedListAdapter.class
			.getSimpleName();

	/**
	 * Insertion order defines the list order, and addSection keeps it aligned with the header
	 * indexes in headerAdapter.
	 */
	public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
	public final ArrayAdapter<String> headerAdapter;
	public final static int TYPE_SECTION_HEADER = 0;
	private Context context;
	private List<SimpleEmailAccount> simpleAccounts;
	private List<ExchangeEmailAccount> exchangeAccounts;
	private boolean sectionsEnabled = false;

	public SectionedListAdapter(Context context, boolean enabled,
			List<SimpleEmailAccount> simpleAccounts,
			List<ExchangeEmailAccount> exchangeAccounts) {
		headerAdapter = new ArrayAdapter<String>(context,
				R.layout.app_compliance_lvsection);
		this.sectionsEnabled = enabled;
		this.context = context;
		this.simpleAccounts = simpleAccounts;
		this.exchangeAccounts = exchangeAccounts;
	}

	public final void addSection(String section, Adapter adapter) {
		headerAdapter.add(section);
		sections.put(section, adapter);
	}

	@Override
	public Object getItem(int position) {

		// With section A holding 2 items and B holding 1, position 4 passes A's 3 rows (becoming
		// 1) and then maps to B.getItem(0).
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			if (position == 0) {
				return section;
			}
			if (position < size) {
				return adapter.getItem(position - 1);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections.values())
			total += adapter.getCount() + 1;
		return total;
	}

	@Override
	public int getViewTypeCount() {
		// One type for headers plus every child's types; children with 1 and 2 types give 4.
		int total = 1;
		for (Adapter adapter : sections.values())
			total += adapter.getViewTypeCount();
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		// If A has 1 type and B has 2, A's rows get type 1 and B's rows get types 2 and 3.
		int type = 1;

		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;
			if (position == 0) {
				return TYPE_SECTION_HEADER;
			}
			if (position < size) {
				return type + adapter.getItemViewType(position - 1);
			}
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows return type 0 and so cannot be clicked.
		return (getItemViewType(position) != TYPE_SECTION_HEADER);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionIndex = 0;
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;
			if (position == 0) {
				// sectionIndex picks the matching header string from headerAdapter.
				return headerAdapter.getView(sectionIndex, convertView, parent);
			}
			if (position < size) {
				return adapter.getView(position - 1, convertView, parent);
			}
			position -= size;
			sectionIndex++;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the flat position.
		return position;
	}

}
