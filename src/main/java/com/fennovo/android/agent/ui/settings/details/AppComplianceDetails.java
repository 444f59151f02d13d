package com.fennovo.android.agent.ui.settings.details;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.InstalledAppCache.AppEntry;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.WebViewActivity;
import com.fennovo.android.agent.compliance.ComplianceParser;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.services.AppComplianceService;
import com.fennovo.android.agent.ui.info.AlertInfoActivity;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.SectionedListAdapter;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class shows the views for the details of compliance app list.
 */

public class AppComplianceDetails extends FennoVoBaseActivity {

	/**
	 * Single lock shared by every instance of this screen, so one refresh broadcast wakes every
	 * load task waiting on it.
	 */
	private static final String TAG = AppComplianceDetails.class.getSimpleName();

	private static Object appComplianceXMLMutex = new Object();

	public static final String XML_ERROR = "xml_not_found";
	public static final String XML_SUCCESS = "xml stored successfully";
	public static final String KEY_STRING_XML = "key_xml_string";
	/**
	 * Sent by sendRefreshBroadcast and received by refreshReceiver to wake a waiting NET load.
	 */
	public static final String REFRESH_LIST_ITEM_ACTION = "com.fennovo.agent.app.compliance.REFRESH_LIST_ITEM";

	/**
	 * LOCAL parses the XML already stored in preferences; NET first starts AppComplianceService
	 * and waits for its refresh broadcast.
	 */
	public enum LoadMode {
		NET, LOCAL
	}

	private ListView appListView;
	private TextView emptyView;
	private ProgressBar progressBar;
	private ImageButton refreshButton;
	private AlertDialog.Builder alertBuilder;

	private HashMap<String, ArrayList<AppEntry>> complianceApps = null;
	private SectionedListAdapter sectionAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_compliance_layout);

		initComponents();
		addListener();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in initComponents, which runs once from onCreate.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	public void initComponents() {
		progressBar = (ProgressBar) findViewById(R.id.progress_refresh_apps_list);
		emptyView = (TextView) findViewById(R.id.empty_list_view);
		appListView = (ListView) findViewById(R.id.app_compl_list_view);

		refreshButton = (ImageButton) findViewById(R.id.btn_refresh_compliance);
		// The receiver must be registered before any NET load starts, or the waiting task would
		// never be woken.
		registerReceiver(refreshReceiver, new IntentFilter(REFRESH_LIST_ITEM_ACTION));
		// Loads compliance lists, first time always from Local Xml.

		new ComplianceLoadTask(this, null, LoadMode.LOCAL).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshList();
	}

	/**
	 * Rebuilds the adapter from complianceApps on every call. Only the "Blacklisted" and
	 * "Recommended" lists are shown, blacklisted first; any other key in the map is ignored. A
	 * section is added only when its list is non-empty.
	 */
	private void refreshList() {
		boolean empty = true;
		sectionAdapter = new SectionedListAdapter(this, false, null, null);
		// When complianceApps is null or empty, emptyView keeps whatever visibility it already had
		// and the list gets an adapter with no sections.
		if (complianceApps != null && !complianceApps.isEmpty()) {
			if (complianceApps.get("Blacklisted") != null && !complianceApps.get("Blacklisted").isEmpty()) {
				sectionAdapter.addSection(getResources().getString(R.string.sett_app_compliance_header_blacklisted),
						new BlacklistedAppsAdapter(this, complianceApps.get("Blacklisted")));
				empty = false;
			}
			if (complianceApps.get("Recommended") != null && !complianceApps.get("Recommended").isEmpty()) {
				sectionAdapter.addSection(getResources().getString(R.string.sett_app_compliance_header_recommended),
						new RecommendedAppsAdapter(this, complianceApps.get("Recommended")));
				empty = false;
			}
			if (empty) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}

		appListView.setAdapter(sectionAdapter);
		appListView.setClickable(false);
	}

	@Override
	public void addListener() {

		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isNetworkConnected(AppComplianceDetails.this)) {
					new ComplianceLoadTask(AppComplianceDetails.this, null, LoadMode.NET).execute();
				} else {
					CommonUtils.showNoConnectionDialog(AppComplianceDetails.this);
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {

		// Menu item id 0 starts a network refresh. The item is handed to the task so onPostExecute
		// can make it visible again.
		case 0:
			if (CommonUtils.isNetworkConnected(AppComplianceDetails.this)) {
				new ComplianceLoadTask(AppComplianceDetails.this, item, LoadMode.NET).execute();
			} else {
				CommonUtils.showNoConnectionDialog(AppComplianceDetails.this);
			}
			handled = true;
			break;

		case android.R.id.home:
			finish();
			handled = true;
			break;
		}
		return handled;
	}

	/**
	 * Loads the compliance lists off the UI thread and rebuilds the list when done. complianceApps
	 * is assigned on the background thread and read in onPostExecute.
	 */
	public final class ComplianceLoadTask extends AsyncTask<Void, Void, Object> {

		private Context context = null;
		private LoadMode loadMode = null;
		private MenuItem menuItem;

		public ComplianceLoadTask(Context context, MenuItem menuItem, LoadMode loadMode) {

			this.context = context;
			this.menuItem = menuItem;
			this.loadMode = loadMode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (loadMode.equals(LoadMode.LOCAL)) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Object doInBackground(Void... params) {
			return loadCompliance();
		}

		@Override
		protected void onPostExecute(Object result) {
			progressBar.setVisibility(View.INVISIBLE);
			boolean showAlert = Boolean.FALSE;

			if (menuItem != null) {
				menuItem.setVisible(true);
			}
			refreshList();
		}

		private String loadCompliance() {
			AgentPreferences prefs = new AgentPreferences(context);
			ComplianceParser complianceParser = null;
			if (loadMode.equals(LoadMode.LOCAL)) {
				complianceParser = new ComplianceParser(prefs.getAppComplianceXml());
			} else {
				// Start the compliance service and wait until the refresh
				// broadcast arrives on another thread.
				// There is no timeout here. The task resumes only after refreshReceiver calls
				// notifyAll or the thread is interrupted. In both cases it then parses whatever
				// XML is stored in preferences.
				synchronized (appComplianceXMLMutex) {
					AppComplianceService.startService(AppComplianceDetails.this);
					try {
						appComplianceXMLMutex.wait();
					} catch (InterruptedException ex) {
						// On interrupt the task does not retry. It continues and parses the stored
						// XML.
						AppLogger.warn(TAG, ex.getMessage(), ex);
					}
				}

				complianceParser = new ComplianceParser(prefs.getAppComplianceXml());
			}
			complianceApps = complianceParser.getComplianceLists();
			return "";
		}
	}

	/**
	 * Base row adapter for one compliance section. Subclasses decide colours and the action button
	 * through setStyle. Null items give a count of 0.
	 */
	public abstract class ComplianceAppAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<AppEntry> items;

		public ComplianceAppAdapter(Context context, List<AppEntry> items) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
			this.items = items;
		}

		@Override
		public int getCount() {
			return (items != null) ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.app_compliance_blc_lvrow, null);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.list_item_title);
				holder.actionButton = (Button) convertView.findViewById(R.id.list_item_btn);
				holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.list_item_frm_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AppEntry appEntry = items.get(position);
			if (appEntry != null) {
				holder.titleView.setText(appEntry.appName);
				// The row uses the package name for two things: setStyle styles the row by it, and
				// the button's tag stores it. The click listeners read it back with v.getTag().
				setStyle(position, appEntry.packageName, holder);
				holder.actionButton.setTag(appEntry.packageName);
			}
			return convertView;
		}

		/**
		 * Sets the style of the given row based on whether or not the given app
		 * is installed.
		 * 
		 * @param package_
		 *            the given package.
		 * @param holder
		 *            the holder of the view to be modified.
		 */
		public abstract void setStyle(final int position, final String package_, final ViewHolder holder);

	}

	/**
	 * Cached child views of one row, kept in the row's tag so recycled rows skip findViewById.
	 */
	private final class ViewHolder {

		TextView titleView;
		Button actionButton;
		RelativeLayout rowLayout;
	}

	/**
	 * A wrapper for the list adapter. Displays different styles of row based on
	 * whether or not the app is currently installed. This version describes the
	 * case of an app which must be uninstalled.
	 */
	private final class BlacklistedAppsAdapter extends ComplianceAppAdapter {

		public BlacklistedAppsAdapter(Context context, List<AppEntry> items) {
			super(context, items);
		}

		/**
		 * Sets the style of the given row based on whether or not the given
		 * app is currently installed.
		 * 
		 * @param package_
		 *            the given package.
		 * @param holder
		 *            the holder of the view to be modified.
		 */
		@Override
		public void setStyle(final int position, final String package_, final ViewHolder holder) {
			Resources res = getResources();

			// Installed state is read from PackageManager. The system-app check below uses
			// InstalledAppCache.
			if (isPackageInstalled(package_)) {
				// Change the row of the installed app.
				holder.titleView.setTextColor(res.getColor(R.color.blacklisted_apps_text_color));
				holder.rowLayout.setBackgroundColor(res.getColor(R.color.blacklisted_apps_text_bgcolor));

				PackageInfo appInfo;
				try {
					appInfo = InstalledAppCache.getInstance().findPackageInfo(package_);
					// System apps get no remove button, even when they are blacklisted and
					// installed.
					if (!InstalledAppCache.getInstance().isSystemApp(appInfo)) {

						// Add the uninstall button with the listener only for
						// non-system blacklisted apps.
						AppLogger.debug(TAG, "Adding remove button for blacklisted non-system app: "
								+ package_);

						holder.actionButton.setOnClickListener(new RemoveClickListener());
						holder.actionButton.setText(R.string.sett_app_compliance_remove_button);
						holder.actionButton.setVisibility(View.VISIBLE);
					} else {
						AppLogger.debug(TAG, "Not adding remove button for blacklisted system app: "
								+ package_);
						holder.actionButton.setVisibility(View.GONE);
					}
				} catch (PackageManager.NameNotFoundException e) {
					AppLogger.error(TAG, e.getMessage(), e);
				}

			} else {
				// Change the row of uninstalled app to default.
				holder.titleView.setTextColor(res.getColor(R.color.listview_row_text_color));
				holder.rowLayout.setBackgroundColor(Color.TRANSPARENT);
				holder.actionButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A wrapper for the list adapter. Displays different styles of row based on
	 * whether or not the app is currently installed. This version describes the
	 * case of an app which currently needs to be installed.
	 */
	private final class RecommendedAppsAdapter extends ComplianceAppAdapter {

		public RecommendedAppsAdapter(Context context, List<AppEntry> items) {
			super(context, items);
		}

		/**
		 * Sets the style of the given row based on whether or not the given
		 * app is currently installed.
		 * 
		 * @param package_
		 *            the given package.
		 * @param holder
		 *            the holder of the view to be modified.
		 */
		@Override
		public void setStyle(final int position, final String package_, final ViewHolder holder) {
			Resources res = getResources();

			// Here installed state comes from InstalledAppCache, not PackageManager. The install
			// button is offered only when the cache lacks the package.
			if (!InstalledAppCache.getInstance().containsPackage(package_)) {
				// Change the row for a not-installed app.
				holder.titleView.setTextColor(res.getColor(R.color.recommended_apps_text_color));
				holder.rowLayout.setBackgroundColor(res.getColor(R.color.recommended_apps_text_bgcolor));

				// Add the install button with the listener.
				holder.actionButton.setOnClickListener(new InstallClickListener());
				holder.actionButton.setText(R.string.sett_app_compliance_install_button);
				holder.actionButton.setVisibility(View.VISIBLE);
			} else {
				// Change the row of installed app to default.
				holder.titleView.setTextColor(res.getColor(R.color.listview_row_text_color));
				holder.rowLayout.setBackgroundColor(Color.TRANSPARENT);
				holder.actionButton.setVisibility(View.GONE);

			}
		}

	}

	/**
	 * Asks for confirmation before opening WebViewActivity. The dialog cannot be dismissed by back
	 * or outside touch, so one of the two buttons must be chosen.
	 */
	private final class InstallClickListener implements View.OnClickListener {

		@Override
		public void onClick(final View v) {
			String alertMsg = getResources().getString(R.string.install_enterprise_app_alert);
			String alertMsg2 = getResources().getString(R.string.install_public_app_alert_yes_no);
			String finalAlertMsg = alertMsg + "\n" + alertMsg2;

			// The builder is rebuilt on every click, so the alertBuilder field always holds the
			// last dialog's builder.
			alertBuilder = new AlertDialog.Builder(AppComplianceDetails.this);
			alertBuilder.setTitle(getResources().getString(R.string.fennovo_alert));
			alertBuilder.setMessage(finalAlertMsg).setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.admin_msg_btn_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int id) {
							// v is final so this callback can read the clicked row's package tag
							// after the dialog closes.
							final String appToBeInstalled = (String) v.getTag();
							AppLogger.debug("InstallButtonListener", "App to be installed: " + appToBeInstalled);
							Intent intent = new Intent(AppComplianceDetails.this, WebViewActivity.class);
							startActivity(intent);
						}
					}).setNegativeButton(getResources().getString(R.string.admin_msg_btn_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			AlertDialog alertDialog = alertBuilder.create();
			alertDialog.show();
		}

	}

	/**
	 * Opens AlertInfoActivity for the blacklisted package stored in the button tag.
	 */
	private final class RemoveClickListener implements View.OnClickListener {

		@Override
		public void onClick(final View v) {

			final String identifier = (String) v.getTag();
			AppLogger.debug("RemoveButtonListener", "App to be removed: " + identifier);

			InstalledAppCache appCache = InstalledAppCache.getInstance();
			// The cache is checked again at click time. If the app has gone since the row was
			// drawn, the click is only logged.
			if (appCache.containsPackage(identifier)) {
				Intent intentToRemoveApp = new Intent(getApplicationContext(), AlertInfoActivity.class);
				intentToRemoveApp.putExtra("package_identifier", identifier);
				intentToRemoveApp.putExtra("app_install_uninstall_flag", false);
				intentToRemoveApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentToRemoveApp);
			} else {
				AppLogger.debug("RemoveButtonListener", "Application doesnot found on device : " + identifier);
			}
		}
	}

	// Helper method to start the details activity.
	public static void launch(Context context) {
		final Intent intent = new Intent(context, AppComplianceDetails.class);
		context.startActivity(intent);
	}

	/**
	 * Wakes the waiting load task on every refresh broadcast, including an error result. A missing
	 * extra gives null, which does not match XML_ERROR.
	 */
	private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public final void onReceive(final Context context, final Intent intent) {
			String response = intent.getStringExtra(KEY_STRING_XML);
			if (XML_ERROR.equalsIgnoreCase(response)) {
				AppLogger.error(TAG, "Error fetching compliance xml");
			}
			synchronized (appComplianceXMLMutex) {
				appComplianceXMLMutex.notifyAll();
			}
		}
	};

	/*
	 * Utility methods
	 */

	/**
	 * Determines whether or not the given package is currently installed.
	 * 
	 * @param package_
	 *            the package to be checked.
	 * @return true is it is installed. Otherwise, false.
	 */
	public final boolean isPackageInstalled(final String package_) {

		PackageManager pm = getPackageManager();
		boolean found = true;

		try {
			pm.getPackageInfo(package_, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("AppComplianceDetails", package_ + " Application does not found.");
			found = false;
		}

		return found;
	}

	/**
	 * Broadcasts the refresh action carrying the result of the compliance xml
	 * fetch.
	 * 
	 * @param context
	 *            the context used to send the broadcast.
	 * @param xmlString
	 *            the fetch result.
	 */
	public static void sendRefreshBroadcast(Context context, String xmlString) {
		Intent intent = new Intent(AppComplianceDetails.REFRESH_LIST_ITEM_ACTION);
		intent.putExtra(KEY_STRING_XML, xmlString);
		context.sendBroadcast(intent);

	}
}
