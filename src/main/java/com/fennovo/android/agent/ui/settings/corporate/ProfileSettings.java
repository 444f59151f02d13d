/*
 * Collects the POP/IMAP and Exchange email accounts from every active profile and shows them in a
 * sectioned list, one section per account type. onCreate binds the views, then initComponents
 * starts LoadProfilesTask for the first load. addListener wires row clicks and the refresh button,
 * which starts a new task. The task queries active profiles in the background; back on the UI
 * thread it refills both account lists and rebuilds the adapter. Tapping a row opens the
 * credentials prompt with the account id and a type string that depends on the account class.
 */
package com.fennovo.android.agent.ui.settings.corporate;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.ExchangeEmailAccount;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.model.SimpleEmailAccount;
import com.fennovo.android.agent.utils.SectionedListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * This class displays the configured POP/IMAP and Exchange email accounts
 * of the active profiles
 * 
 */
public class ProfileSettings extends FennoVoBaseActivity {

	private static final String TAG = "ProfileSettings";
	private ListView listView;
	private TextView emptyView;
	private ProgressBar progressBar;
	private ImageButton refreshButton;

	/**
	 * Null until the first LoadProfilesTask finishes. Row clicks read it, but the ListView has no
	 * adapter, and so no rows, before then.
	 */
	private SectionedListAdapter adapter = null;

	/**
	 * Owned by the activity and reused across refreshes: each task clears and refills these same
	 * list objects rather than creating new ones.
	 */
	private ArrayList<SimpleEmailAccount> simpleAccounts = null;
	private ArrayList<ExchangeEmailAccount> exchangeAccounts = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_settings_layout);

		initComponents();
		addListener();
	}

	@Override
	public void initComponents() {

		refreshButton = (ImageButton) findViewById(R.id.btn_refresh_email);
		progressBar = (ProgressBar) findViewById(R.id.progress_refresh_email);
		emptyView = (TextView) findViewById(R.id.device_settings_empty_lv);
		listView = (ListView) findViewById(R.id.device_settings_lv);

		simpleAccounts = new ArrayList<SimpleEmailAccount>();
		exchangeAccounts = new ArrayList<ExchangeEmailAccount>();

		LoadProfilesTask task = new LoadProfilesTask(ProfileSettings.this);
		task.execute();
	}

	@Override
	public void addListener() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only SimpleEmailAccount and ExchangeEmailAccount items open the prompt; any
				// other object the adapter returns for a position is ignored.
				Object obj = adapter.getItem(position);
				if (obj instanceof SimpleEmailAccount) {
					SimpleEmailAccount account = (SimpleEmailAccount) obj;
					// The type string tells the prompt which kind of account id it receives:
					// "type_email" for POP/IMAP and "type_exchange" for Exchange.
					DeviceSettingsPromptCreds.launch(ProfileSettings.this, account.getId(), "type_email");
				} else if (obj instanceof ExchangeEmailAccount) {
					ExchangeEmailAccount account = (ExchangeEmailAccount) obj;
					DeviceSettingsPromptCreds.launch(ProfileSettings.this, account.getId(), "type_exchange");
				}
			}
		});

		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LoadProfilesTask profilesTask = new LoadProfilesTask(ProfileSettings.this);
				profilesTask.execute();
			}
		});
	}

	private final class LoadProfilesTask extends AsyncTask<Void, Void, List<ProfilePayloadHeader>> {

		private DatabaseManager database = null;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		public LoadProfilesTask(Context context)
		{
			// The database handle is obtained when the task is built on the UI thread, before
			// doInBackground uses it.
			database = DatabaseManager.getInstance(context);
		}

		@Override
		protected List<ProfilePayloadHeader> doInBackground(Void... params) 
		{
			// Only this query runs off the UI thread; all list and view updates happen in
			// onPostExecute.
			List<ProfilePayloadHeader> activeProfiles = database.getActiveProfiles();
			return activeProfiles;
		}

		@Override
		protected void onPostExecute(List<ProfilePayloadHeader> activeProfiles) {

			progressBar.setVisibility(View.INVISIBLE);

			// A new adapter is created on every load, so sections from an earlier refresh do not
			// carry over.
			adapter = new SectionedListAdapter(ProfileSettings.this, true, simpleAccounts, exchangeAccounts);
			// clearing the list on refresh, to avoid duplicate values in the list
			simpleAccounts.clear();
			exchangeAccounts.clear();

			// Accounts from all active profiles are merged into one list per type. A profile whose
			// account list is null adds nothing of that type.
			if (activeProfiles != null && activeProfiles.size() > 0) {

				for (ProfilePayloadHeader header : activeProfiles) {

					if (header.getmSimpleEmailAccounts() != null) {
						simpleAccounts.addAll(header.getmSimpleEmailAccounts());
					}
					if (header.getmExchangeEmailAccounts() != null) {
						exchangeAccounts.addAll(header.getmExchangeEmailAccounts());
					}
				}
			}

			boolean emptyList = true;

			// A section is added only for a non-empty type, with POP/IMAP first. With only
			// Exchange accounts, the list has just the Exchange section.
			if (simpleAccounts.size() > 0) {
				adapter.addSection("POP/IMAP", new SimpleEmailAccountAdapter(ProfileSettings.this, simpleAccounts));
				emptyList = false;
			}

			if (exchangeAccounts.size() > 0) {
				adapter.addSection("Exchange", new ExchangeEmailAccountAdapter(ProfileSettings.this, exchangeAccounts));
				emptyList = false;
			}

			// With no accounts of either type the empty view is shown, while the list still
			// receives the adapter with no sections.
			if (emptyList == true) {
				emptyView.setVisibility(View.VISIBLE);

			} else {
				emptyView.setVisibility(View.GONE);
			}
			listView.setAdapter(adapter);
		}
	}

	public static void launch(Context launcher) {
		Intent i = new Intent(launcher, ProfileSettings.class);
		launcher.startActivity(i);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;

		default:
			result = false;
			break;
		}
		return result;
	}

}
