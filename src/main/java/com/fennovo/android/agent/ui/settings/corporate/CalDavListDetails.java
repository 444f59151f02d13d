/*
 * Shows the CalDAV payloads of every active profile in a list, with a button on each row that
 * opens the credentials prompt for that payload's id. Each resume looks up the views, reloads the
 * payloads through loadPayloads and attaches a new adapter, so returning from the prompt
 * re-evaluates which rows are already configured. The refresh button repeats the same load in
 * CalDavRefreshTask, off the main thread, and rebinds the list in onPostExecute. Both paths share
 * the payloads field, while each adapter keeps its own reference to the list it was built with. A
 * row counts as configured when an account of ACCOUNT_TYPE on the device has user data matching
 * the payload's account description.
 */
package com.fennovo.android.agent.ui.settings.corporate;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.CalDavPayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CalDavListDetails extends FennoVoBaseActivity {

	private List<CalDavPayload> payloads;
	/**
	 * Application context, passed to each adapter, which uses it to inflate rows and to query
	 * AccountManager.
	 */
	private Context context;
	private ListView listView;
	private TextView emptyView;
	private ImageButton refreshButton;
	private ProgressBar progressBar;
	private static final String TAG = "CalDavListDetails";
	/**
	 * Account type queried in AccountManager to find accounts already set up on the device;
	 * CardDavListDetails reads this same constant, so both lists match against the same accounts.
	 */
	public static final String ACCOUNT_TYPE = "com.fennovo.davsync";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		setContentView(R.layout.caldav_list_details);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only after onCreate, so the list is rebuilt and the click
		// listener reattached each time the activity comes back to the foreground, for example
		// after the credentials prompt finishes.
		initComponents();
		addListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initComponents() {
		refreshButton = (ImageButton) findViewById(R.id.btn_refresh_caldav_list);
		progressBar = (ProgressBar) findViewById(R.id.progress_refresh_caldav_list);
		listView = (ListView) findViewById(R.id.caldav_list_view);
		emptyView = (TextView) findViewById(R.id.caldav_empty_list_view);
		loadPayloads();
		// A null field (no active profile) and an empty list (active profiles but no CalDAV
		// payloads) both lead to the empty view; only a non-empty list gets an adapter.
		if (payloads != null && payloads.size() > 0) {
			AppLogger.debug(TAG, "CalDavList is not empty, size: "
					+ payloads.size());
			listView.setAdapter(new CalDavPayloadAdapter(context, payloads));
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			AppLogger.debug(TAG, "CalDavList is empty.");
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void addListener() {

		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new task is created on each click, because an AsyncTask instance can be
				// executed only once.
				new CalDavRefreshTask().execute();
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		// Any other menu item is reported as unhandled, which leaves it to the framework.
		return false;
	}

	/**
	 * Shows the progress bar, reloads the payloads in the background and rebinds the list when
	 * done, using the same visibility rules as initComponents.
	 */
	final class CalDavRefreshTask extends AsyncTask<Void, Void, Void> {
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute and onPostExecute run on the main thread, so view changes happen there
			// and doInBackground only reassigns the payloads field.
			progressBar.setVisibility(View.VISIBLE);
		}

		protected Void doInBackground(Void... params) {
			loadPayloads();
			return null;
		}

		protected void onPostExecute(Void result) {
			// INVISIBLE hides the spinner but keeps its layout space.
			progressBar.setVisibility(View.INVISIBLE);
			if (payloads != null && payloads.size() > 0) {
				// The new adapter wraps the list that loadPayloads has just assigned; the previous
				// adapter still holds the old list.
				listView.setAdapter(new CalDavPayloadAdapter(
						getApplicationContext(), payloads));
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Collects the CalDAV payloads of all active profiles into a new list, in profile order. When
	 * no profile is active, the field is set to null, which shows the empty view.
	 */
	protected final void loadPayloads() {
		DatabaseManager dbManager = DatabaseManager.getInstance(this
				.getApplicationContext());
		List<ProfilePayloadHeader> profiles = dbManager.getActiveProfiles();

		if (profiles != null && profiles.size() > 0) {
			payloads = new ArrayList<CalDavPayload>();
			// Example: profiles A and B with CalDAV payloads [a1] and [b1, b2] give [a1, b1, b2];
			// if neither has any, the field becomes an empty list rather than null.
			for (ProfilePayloadHeader payload : profiles) {
				List<CalDavPayload> calDavPayloads = dbManager
						.getCalDavForProfile(payload);
				// A null or empty result for a profile is skipped, so a profile without CalDAV
				// payloads adds nothing.
				if (calDavPayloads != null && calDavPayloads.size() > 0) {
					payloads.addAll(calDavPayloads);
				}
			}
		} else {
			AppLogger.info(TAG, "No Active Profiles found ");
			payloads = null;
		}
	}

	public final class CalDavPayloadAdapter extends BaseAdapter {

		private Context context;
		private List<CalDavPayload> payloads;
		private LayoutInflater inflater;

		public CalDavPayloadAdapter(Context context,
				List<CalDavPayload> payloads) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
			this.payloads = payloads;
		}

		public final int getCount() {
			// A null list is treated as zero rows.
			return payloads != null ? payloads.size() : 0;
		}

		public final Object getItem(int index) {
			return payloads.get(index);
		}

		public final long getItemId(int index) {
			// The row position doubles as the id, so ids do not stay tied to a payload across
			// reloads.
			return index;
		}

		public final View getView(final int index, View view, ViewGroup parent) {
			CalDavViewHolder viewHolder = null;
			// A null view means no recycled row is available, so a row is inflated and its holder
			// stored in the tag; otherwise the recycled row's holder is reused.
			if (view == null) {
				view = inflater.inflate(R.layout.caldav_list_inner_layout, null);
				viewHolder = new CalDavViewHolder();
				viewHolder.label = (TextView) view
						.findViewById(R.id.inner_layout_txt);
				viewHolder.actionButton = (Button) view
						.findViewById(R.id.inner_layout_btn);
				// The button's layout text is saved once per inflated row, so it can be restored
				// when a recycled row that showed Configured is bound to an unconfigured payload.
				viewHolder.defaultLabel = viewHolder.actionButton.getText();
				view.setTag(viewHolder);
			} else {
				viewHolder = (CalDavViewHolder) view.getTag();
				viewHolder.label = (TextView) view
						.findViewById(R.id.inner_layout_txt);
				viewHolder.actionButton = (Button) view
						.findViewById(R.id.inner_layout_btn);
			}
			String accountName = payloads.get(index).getDisplayName();
			viewHolder.label.setText(accountName);
			// The payload id is carried in the button's tag, and the click listener parses it back
			// from tag.toString(): id 42 becomes the text 42 and then the int 42.
			viewHolder.actionButton.setTag(payloads.get(index).getId());

			boolean isAccountFound = false;
			String accDiscription = payloads.get(index)
					.getAccountDescription();
			// Without an account description, the account lookup is skipped and the row stays
			// unconfigured.
			if (!StringUtils.isEmpty(accDiscription)) {
				AccountManager localAccountManager = AccountManager
						.get(context);
				Account[] accounts = localAccountManager
						.getAccountsByType(ACCOUNT_TYPE);
				if (accounts != null && accounts.length > 0) {
					AppLogger
							.debug(TAG,
									"Found configured accounts, fetching acconts names");
					// Compares each account's configured_acc_name user data with the payload's
					// account description and stops at the first match.
					for (int i = 0; i < accounts.length; i++) {
						String display_name = localAccountManager.getUserData(accounts[i], "configured_acc_name");
						if (display_name.equals(accDiscription)) {
							isAccountFound = true;
							break;
						}
					}
				} else {
					AppLogger.debug(TAG,
							"No accounts configured in the device");
				}
			}
			// Both branches set the enabled state and the text explicitly, because a recycled row
			// keeps whatever the previous payload set.
			if (isAccountFound) {
				viewHolder.actionButton.setEnabled(false);
				viewHolder.actionButton.setText("Configured");
			} else {
				viewHolder.actionButton.setEnabled(true);
				viewHolder.actionButton.setText(viewHolder.defaultLabel);
			}
			// A new listener is set on every bind, which replaces the one left from the row's
			// previous payload.
			viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Looks the id up in the adapter's list. Every entry with a matching id opens
					// its own prompt.
					for(int i=0; i< CalDavPayloadAdapter.this.payloads.size();i++){
						if (CalDavPayloadAdapter.this.payloads.get(i).getId() == Integer.parseInt(v.getTag().toString())) {
							CalDavPayload calDav = CalDavPayloadAdapter.this.payloads.get(i);
							CalDavAccountPromptCreds.start(CalDavListDetails.this, calDav.getId());
						}
					}
					
				}
			});
			return view;
		}
	}

	/**
	 * Per-row cache of the row's views and the button's layout text, stored in the row view's tag.
	 */
	private final class CalDavViewHolder {
		TextView label;
		Button actionButton;
		CharSequence defaultLabel;
	}
}
