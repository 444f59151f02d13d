/*
 * Lists the CardDAV payloads of all active profiles, marks the rows whose account already exists
 * on the device, and lets the other rows open CardDavAccountPromptCreds for their payload id.
 * Every onResume looks up the views, runs loadPayloads and binds a new CardDavPayloadAdapter, so
 * returning from the prompt refreshes each row's configured state. The refresh button reruns
 * loadPayloads inside CardDavRefreshTask and rebinds the list in onPostExecute. A row's configured
 * state comes from AccountManager accounts of CalDavListDetails.ACCOUNT_TYPE whose
 * configured_acc_name user data equals the payload's account description.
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
import com.fennovo.android.agent.model.CardDavPayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CardDavListDetails extends FennoVoBaseActivity {

	/**
	 * Replaced as a whole by each loadPayloads call and never null afterwards; each adapter keeps
	 * the list it was given.
	 */
	private List<CardDavPayload> payloads;
	private ListView listView;
	private TextView emptyView;
	private ImageButton refreshButton;
	private ProgressBar progressBar;
	private static final String TAG = "CardDavListDetails";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carddav_list_details);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called on each resume, so the list and the refresh listener are rebuilt whenever the
		// activity comes back to the foreground.
		initComponents();
		addListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initComponents() {
		refreshButton = (ImageButton) findViewById(R.id.btn_refresh_carddav_list);
		progressBar = (ProgressBar) findViewById(R.id.progress_refresh_carddav_list);
		listView = (ListView) findViewById(R.id.carddav_list_view);
		emptyView = (TextView) findViewById(R.id.carddav_empty_list_view);

		loadPayloads();
		// loadPayloads never leaves the field null, so here the size check alone decides between
		// the list and the empty view.
		if (payloads != null && payloads.size() > 0) {
			AppLogger.debug(TAG, "CardDavList is not empty, size: "
					+ payloads.size());
			listView.setAdapter(new CardDavPayloadAdapter(
					getApplicationContext(), payloads));
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			AppLogger.debug(TAG, "CardDavList is empty.");
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}

	}

	@Override
	public void addListener() {

		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new task is created on each click, since an AsyncTask instance runs only once.
				new CardDavRefreshTask().execute();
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
		return false;
	}

	final class CardDavRefreshTask extends AsyncTask<Void, Void, Void> {
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground, so the spinner is visible while
			// loadPayloads queries the database.
			progressBar.setVisibility(View.VISIBLE);
		}

		protected Void doInBackground(Void... params) {
			loadPayloads();
			return null;
		}

		protected void onPostExecute(Void result) {
			// INVISIBLE rather than GONE keeps the spinner's layout space.
			progressBar.setVisibility(View.INVISIBLE);
			if (payloads != null && payloads.size() > 0) {
				listView.setAdapter(new CardDavPayloadAdapter(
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
	 * Builds a fresh list from all active profiles, in profile order. With no active profile, the
	 * field is set to an empty list, which shows the empty view.
	 */
	protected final void loadPayloads() {
		DatabaseManager dbManager = DatabaseManager.getInstance(this
				.getApplicationContext());
		List<ProfilePayloadHeader> profiles = dbManager.getActiveProfiles();
		// Built locally and assigned at the end, so the field always goes from one complete list
		// to another and never becomes null.
		List<CardDavPayload> loaded = new ArrayList<CardDavPayload>();

		if (profiles != null && profiles.size() > 0) {
			// Example: active profiles A and B with CardDAV payloads [c1] and none give [c1]; with
			// no active profile the result is an empty list.
			for (ProfilePayloadHeader payload : profiles) {
				List<CardDavPayload> cardDavPayloads = dbManager
						.getCardDavForProfile(payload);
				if (cardDavPayloads != null && cardDavPayloads.size() > 0) {
					loaded.addAll(cardDavPayloads);
				}
			}
		} else {
			AppLogger.info(TAG, "No Active Profiles found ");
		}
		payloads = loaded;
	}

	public final class CardDavPayloadAdapter extends BaseAdapter {

		private Context context;
		private List<CardDavPayload> payloads;
		private LayoutInflater inflater;

		public CardDavPayloadAdapter(Context context,
				List<CardDavPayload> payloads) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
			this.payloads = payloads;
		}

		public final int getCount() {
			return payloads != null ? payloads.size() : 0;
		}

		public final Object getItem(int index) {
			return payloads.get(index);
		}

		public final long getItemId(int index) {
			return index;
		}

		public final View getView(final int index, View view, ViewGroup parent) {
			CardDavViewHolder viewHolder = null;
			if (view == null) {
				// Uses the same row layout and view ids as the CalDAV list.
				view = inflater.inflate(R.layout.caldav_list_inner_layout, null);
				viewHolder = new CardDavViewHolder();
				viewHolder.label = (TextView) view
						.findViewById(R.id.inner_layout_txt);
				viewHolder.actionButton = (Button) view
						.findViewById(R.id.inner_layout_btn);
				// The button's layout text, saved so that an unconfigured payload can restore it
				// on a recycled row that showed Configured.
				viewHolder.defaultText = viewHolder.actionButton.getText();
				view.setTag(viewHolder);
			} else {
				viewHolder = (CardDavViewHolder) view.getTag();
				viewHolder.label = (TextView) view
						.findViewById(R.id.inner_layout_txt);
				viewHolder.actionButton = (Button) view
						.findViewById(R.id.inner_layout_btn);
			}
			String accountName = payloads.get(index).getDisplayName();
			viewHolder.label.setText(accountName);
			// The tag holds the payload id; onClick parses tag.toString() back into an int (7
			// becomes the text 7, then the int 7) to find the payload.
			viewHolder.actionButton.setTag(payloads.get(index).getId());

			boolean isAccountFound = false;
			String accDiscription = payloads.get(index)
					.getAccountDescription();
			// Without an account description there is no lookup, and the row stays enabled.
			if (!StringUtils.isEmpty(accDiscription)) {
				AccountManager localAccountManager = AccountManager
						.get(context);
				// Same account type as the CalDAV list, so both lists match against the same
				// device accounts.
				Account[] accounts = localAccountManager
						.getAccountsByType(CalDavListDetails.ACCOUNT_TYPE);
				if (accounts != null && accounts.length > 0) {
					AppLogger
							.debug(TAG,
									"Found configured accounts, fetching acconts names");
					// Stops at the first account whose configured_acc_name user data equals the
					// description.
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
			// The enabled state and the text are reset in both branches, because a recycled row
			// keeps whatever the last bound payload set.
			if (isAccountFound) {
				viewHolder.actionButton.setEnabled(false);
				viewHolder.actionButton.setText("Configured");
			} else {
				viewHolder.actionButton.setEnabled(true);
				viewHolder.actionButton.setText(viewHolder.defaultText);
			}
			viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Searches this adapter's list, which a refresh does not modify.
					// Every matching id starts CardDavAccountPromptCreds.
					for(int i=0; i< CardDavPayloadAdapter.this.payloads.size();i++){
						if (CardDavPayloadAdapter.this.payloads.get(i).getId() == Integer.parseInt(v.getTag().toString())) {
							CardDavPayload cardDav = CardDavPayloadAdapter.this.payloads.get(i);
							CardDavAccountPromptCreds.start(CardDavListDetails.this, cardDav.getId());
						}
					}
				}
			});
			return view;
		}
	}

	/**
	 * View holder kept in each row's tag, so getView can reuse it for recycled rows.
	 */
	private final class CardDavViewHolder {
		TextView label;
		Button actionButton;
		CharSequence defaultText;
	}

}
