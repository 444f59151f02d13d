/*
 * Lists content management payloads and lets the user push one of them to the
 * com.fennovo.android.docs app. initComponents finds the views, loads payloads synchronously and
 * binds either a PayloadAdapter or the empty view. The refresh button repeats the load in
 * RefreshPayloadsTask and binds a new adapter. The payloads field is replaced by a new list on
 * each load. A row's button only configures its payload once checks pass in order: the docs
 * package is installed, its recorded status is MANAGED, and the device is not rooted unless the
 * payload allows compromised devices.
 */
package com.fennovo.android.agent.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.handler.ApplicationInstaller;
import com.fennovo.android.agent.model.ContentManagementPayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.notification.NotificationHelper;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.ComplianceInformationCollector;
import com.fennovo.android.madp.logging.AppLogger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists content management payloads from all active profiles, one row each. Each row has a button
 * that sends that payload's configuration to the com.fennovo.android.docs package.
 */
public class ContentManagementDetails extends FennoVoBaseActivity {

	private static final String INTENT_EXTRA_CONFIGURATION_STATUS = "CONFIGURATION_STATUS";

	private static final String TAG = "ContentManagementDetails";

	private ImageButton refreshButton;

	private ProgressBar progressBar;

	private TextView emptyView;

	private ListView listView;

	/**
	 * Reassigned by every loadPayloads call; the click handler searches this field rather than the
	 * adapter's own list.
	 */
	private ArrayList<ContentManagementPayload> payloads = null;

	/**
	 * Read by getView to see whether the docs app has already been configured.
	 */
	private AgentPreferences preferences;

	@Override
	public void addListener() {
		refreshButton
				.setOnClickListener(new android.view.View.OnClickListener() {

					public final void onClick(View v) {
						// Each click starts a new task; its onPreExecute shows the progress bar
						// and its onPostExecute hides it.
						new RefreshPayloadsTask().execute(new Void[0]);
					}
				});
	}

	@Override
	public void initComponents() {

		refreshButton = (ImageButton) findViewById(R.id.btn_refresh);
		progressBar = (ProgressBar) findViewById(R.id.progress_refresh_cm_details);
		emptyView = (TextView) findViewById(R.id.content_management_empty_lv);
		listView = (ListView) findViewById(R.id.content_management_lv);
		payloads = new ArrayList<ContentManagementPayload>();

        preferences = new AgentPreferences(MainApplication.getAppContext());

        // Runs on the UI thread here, whereas the refresh button runs the same load through
        // RefreshPayloadsTask.
        loadPayloads();

		// loadPayloads always assigns a list, so in practice only the size decides between the
		// list and the empty view.
		if (payloads != null && payloads.size() > 0) {
			AppLogger.debug(TAG, "Content management list is not empty, size: "
					+ payloads.size());
			listView.setAdapter(new PayloadAdapter(getApplicationContext(),
					payloads));
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			AppLogger.debug(TAG, "Content management list is empty.");
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);

		}
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// The layout must be set before initComponents, since every findViewById there depends on
		// it.
		setContentView(R.layout.content_managent_details_layout);
		initComponents();
		addListener();
	}

	/**
	 * Collects the payloads of every active profile into a new list assigned to the field, so an
	 * adapter built earlier keeps its old list. With a null or empty profile list, a new empty
	 * list is assigned instead.
	 */
	protected final void loadPayloads() {
		Object contentPayloads;
		DatabaseManager databasemanager;
		List list;

		databasemanager = DatabaseManager
				.getInstance(getApplicationContext());
		list = databasemanager.getActiveProfiles();
		if (list != null) {
			if (list.size() > 0) {
				// The field is reassigned before filling, so payloads from earlier loads do not
				// carry over.
				payloads = new ArrayList<ContentManagementPayload>();
				Iterator iterator = list.iterator();
				do {
					if (!iterator.hasNext())
						break;
					ProfilePayloadHeader profilepayloadheader = (ProfilePayloadHeader) iterator
							.next();
					// Payloads are looked up by profile identifier and appended in profile order;
					// a null or empty result adds nothing.
					contentPayloads = databasemanager
							.getContentManagementPayloads(profilepayloadheader
									.getIdentifier());
					if (contentPayloads != null) {
						if (((List) (contentPayloads)).size() > 0)
							payloads.addAll(((java.util.Collection) (contentPayloads)));
					}
				} while (true);
				// Returning here skips the no-profiles log and the empty reassignment below.
				return;
			}
		}
		AppLogger.info(TAG, "No Active Profiles found ");
		// Assigns a new empty list, so an adapter built earlier keeps its old list.
		payloads = new ArrayList<ContentManagementPayload>();
		return;
	}

	/**
	 * Caches a row's label and button on the row view through setTag.
	 */
	private final class ViewHolder {
		Button button;
		TextView label;
	}

	public final class PayloadAdapter extends BaseAdapter {

		private List payloads;
		private Context context;
		private LayoutInflater inflater;

		@Override
		public final int getCount() {
			// A null list yields zero rows instead of an exception.
			return payloads != null ? payloads.size() : 0;
		}

		@Override
		public final Object getItem(int position) {
			return payloads.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View view, ViewGroup viewgroup) {
			ViewHolder viewholder;
			String accountName;
			boolean flag;
			if (view == null) {
				view = inflater.inflate(R.layout.caldav_list_inner_layout, null);
				viewholder = new ViewHolder();
				viewholder.label = (TextView) view
						.findViewById(R.id.inner_layout_txt);
				viewholder.button = (Button) view
						.findViewById(R.id.inner_layout_btn);
				view.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) view.getTag();
				viewholder.label = (TextView) view
						.findViewById(R.id.inner_layout_txt);
				viewholder.button = (Button) view
						.findViewById(R.id.inner_layout_btn);
			}
			accountName = ((ContentManagementPayload) payloads.get(position))
					.getAccountName();
			viewholder.label.setText(accountName);
			// The payload id is stored on the button as an Integer; onClick turns it back into an
			// int through toString and parseInt to find the payload.
			viewholder.button
					.setTag(Integer.valueOf(((ContentManagementPayload) payloads
							.get(position)).getId()));
			// The configured flag is one global preference, not per payload, so when the docs app
			// is installed and the flag is true, every row's button is disabled and reads
			// Configured.
			flag = CommonUtils
					.isPackageInstalled(ContentManagementDetails.this,
							"com.fennovo.android.docs");
			if (flag) {
				flag = preferences.prefs.getBoolean("KEY_ONEMDOCS_CONFIGURED",
						false);
				if (flag) {
					viewholder.button.setEnabled(false);
					viewholder.button.setText("Configured");
				}
			}
			viewholder.button
					.setOnClickListener(new android.view.View.OnClickListener() {

						public final void onClick(View view) {
							// Scans the activity's payloads for ids equal to the button tag; a tag
							// of 7, for example, skips every payload whose id is not 7. Each check
							// that fails shows an alert and returns, which ends the scan.
							for (int i = 0; i < ContentManagementDetails.this.payloads.size(); i++) {
								if (ContentManagementDetails.this.payloads.get(i)
										.getId() != Integer.parseInt(view
										.getTag().toString()))
									continue;
								ContentManagementPayload contentmanagementpayload = ContentManagementDetails.this.payloads.get(i);
								String alertFormat;
								String alertMessage;
								// The alert text is alert_dialog_msg with the support email from
								// DeviceStatusPrefs filled in as its only format argument.
								if (!CommonUtils.isPackageInstalled(ContentManagementDetails.this, "com.fennovo.android.docs")) {
									AppLogger.error(TAG, "1M Docs app not installed, showing alert to user.");
									alertFormat = getResources().getString(R.string.alert_dialog_msg);
									alertMessage = String.format(alertFormat,
											new Object[] { (new DeviceStatusPrefs(
													ContentManagementDetails.this))
													.getSupportEmail() });
									CommonUtils
											.showAlertDialog(
													ContentManagementDetails.this,
													getString(R.string.fennovo_alert),
													alertMessage);
									return;
								} else {
								
								String docsStatus;
								DatabaseManager databasemanager;
								databasemanager = DatabaseManager
										.getInstance(ContentManagementDetails.this);
								// The docs package must be recorded in the database with the
								// MANAGED status label; any other value, including null, shows the
								// not-authorized alert.
								docsStatus = databasemanager
										.getApplicationStatus("com.fennovo.android.docs");
								if (!ApplicationInstaller.AppInstallStatus.MANAGED.label.equals(docsStatus)) {
									AppLogger.error(TAG, "1M Docs app not managed, showing alert to user.");
									String notAuthorizedMessage;
									notAuthorizedMessage = String.format(
											getResources().getString(R.string.error_message_user_not_authorized),
											new DeviceStatusPrefs(
													ContentManagementDetails.this).getSupportEmail());
									CommonUtils.showAlertDialog(ContentManagementDetails.this, getString(R.string.fennovo_alert), notAuthorizedMessage);
									return;
									
								} 

								String rootedMessage;
								// Payloads that allow compromised devices skip the rooted check;
								// otherwise a rooted status of Yes blocks configuration with a
								// message naming 1M Docs and the support email.
								if ((!contentmanagementpayload.isAllowCompromised()) 
										&& (ComplianceInformationCollector.getRootedStatus() == "Yes")) {
									rootedMessage = MessageFormat
											.format(getString(R.string.error_message_device_rooted),
													new Object[] {
															"1M Docs",
															(new DeviceStatusPrefs(
																	ContentManagementDetails.this))
																	.getSupportEmail() });
									CommonUtils
											.showAlertDialog(
													ContentManagementDetails.this,
													getString(R.string.fennovo_alert),
													rootedMessage);
									return;
								} else {
									AppLogger
											.info(ContentManagementDetails.TAG,
													(new StringBuilder())
															.append("Configuring payload: ")
															.append(contentmanagementpayload
																	.toString())
															.toString());
									try {
										// Sends the configuration for the matched payload's id;
										// the content notification for that id is cancelled only
										// if this call does not throw.
										CommonUtils
												.sendDocsAccountConfig(
														ContentManagementDetails.this,
														ContentManagementDetails.this.payloads
																.get(i)
																.getId());
										NotificationHelper notificationhelper = new NotificationHelper(
												context,
												com.fennovo.android.agent.notification.NotificationHelper.NotificationChannelType.PROFILE);
										NotificationHelper
												.cancelContentNotification(contentmanagementpayload
														.getId());
									} catch (MdmException mdmexception) {
										// A failure is only logged; the user sees no alert and the
										// notification stays.
										AppLogger
												.error(ContentManagementDetails.TAG,
														(new StringBuilder())
																.append("Exception occured while sending acc id to 1M Docs: ")
																.append(mdmexception
																		.getMessage())
																.toString(),
														mdmexception);
									}
								}
								}
							}

						}
					});
			return view;
		}

		/**
		 * Callers in this file pass the application context, which the inflater and the
		 * NotificationHelper then use.
		 */
		public PayloadAdapter(Context context,
				java.util.List<ContentManagementPayload> list) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			payloads = list;

		}

	}

	/**
	 * Reloads payloads off the UI thread and rebinds the list on completion.
	 */
	final class RefreshPayloadsTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			loadPayloads();
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// INVISIBLE hides the bar while keeping its layout space.
			progressBar.setVisibility(View.INVISIBLE);			
			if (payloads != null && payloads.size() > 0) {
				// A new adapter is built over the list that the background load just assigned.
				listView.setAdapter(new PayloadAdapter(getApplicationContext(), payloads));
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);

			}
		}
		
		protected void onPreExecute() {
			super.onPreExecute();			
			progressBar.setVisibility(View.VISIBLE);
		}

	}

}
