/*
 * An Android support screen for the agent that gathers log files and runs actions that need a
 * security token. refreshAppList lists the companion apps that are installed, managed and new
 * enough. SendLogsTask then builds the agent log zip and copies each chosen app's log zip from
 * that app's content provider. Its result is either handed to an email chooser or kept in zipFiles
 * for posting to the server. The shared field event records which button started a flow, and the
 * token dialog's OK handler, onClick, routes on it to DeenrollTask or ValidateTokenTask.
 * initComponents must run before addListener, because the factory reset and safe mode buttons are
 * only looked up there and only get listeners when they were found.
 */
package com.fennovo.android.agent.ui.support;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.ApplicationInstaller;
import com.fennovo.android.agent.handler.DeviceWipeHandler;
import com.fennovo.android.agent.model.DeviceKeys;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.model.RestrictionsPayload;
import com.fennovo.android.agent.model.UserProfile;
import com.fennovo.android.agent.network.HttpRequest;
import com.fennovo.android.agent.network.LogPostTask;
import com.fennovo.android.agent.network.LoggingCallback;
import com.fennovo.android.agent.network.RequestQueue;
import com.fennovo.android.agent.policy.TaggedString;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.agent.utils.helper.DeviceKeyHelper;
import com.fennovo.android.agent.utils.helper.PackageInfoHelper;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.android.madp.utilities.LogEmailSender;
import com.fennovo.application.AbstractMainApplication;
import com.fennovo.services.OneMLoggerIntentService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Support screen: sends or posts the logs of the agent and of managed apps,
 * and lets the user de-enroll, factory reset or enable safe mode boot with a
 * security token.
 */

public class FennoVoSupport extends FennoVoBaseActivity implements DialogInterface.OnClickListener {

	protected static final String					TAG						= FennoVoSupport.class.getSimpleName();
	/**
	 * Builds the four log file names in initComponents and the email subject, so the agent log
	 * ends up as logs/<SOLUTION_NAME>_agent_logs.txt.
	 */
	private static String							SOLUTION_NAME			= "1Mobility";
	private static final String						SUPPORT_EMAIL			= "";
	/**
	 * Static and filled in by sendLogsEmail on each send, just before it is put into the intent's
	 * EXTRA_TEXT.
	 */
	private static String							EMAIL_BODY;

	/**
	 * Every scheduled log deletion uses this request code with the same service intent. With
	 * FLAG_CANCEL_CURRENT, each file in the loop replaces the pending intent of the one before.
	 * One alarm remains, timed from the last file in the list.
	 */
	private static final int						REQUEST_CODE			= 51515;
	private static final String						DAVSYNC_LOGS_URI		= "content://com.mdm.android.lib.davsync/%s_Logs.zip";
	private static final String						MTM_LOG_URI				= "content://com.mdm.android.lib.mtm/%s_Logs.zip";
	private static final String						SECURE_BROWSER_URI		= "content://com.mdm.android.lib.securebrowser/%s_Logs.zip";
	private static final String						SECURE_VIEWER_URI		= "content://com.mdm.android.lib.secureviewer/%s_Logs.zip";
	private static final String						ONEM_SYNC_URI			= "content://com.mdm.android.lib.onemsync/%s_Logs.zip";
	private static final String						ONE_MEE_URI				= "content://com.mdm.android.lib.onemee/%s_Logs.zip";
	private static final String						ONEM_SAFE_ELM_URI		= "content://com.mdm.android.lib.safe.elm/%s_Logs.zip";
	private static final String						ONEM_KIOSK_URI			= "content://com.mdm.android.lib.onemkiosk/%s_Logs.zip";
	private static final String						ONEM_DOCS_URI			= "content://com.mdm.android.lib.onemdocs/%s_Logs.zip";

	/**
	 * Appended to the string form of getExternalFilesDir, so the leading slash is the path
	 * separator between that directory and the zip name.
	 */
	private static final String						AGENT_LOG_FILE_ATTACHMENT_NAME	= "/1MobilityLogs.zip";

	/**
	 * These four paths stay null until initComponents sets them. SendLogsTask passes them to
	 * LogEmailSender, and LogsCallback.doPost restarts file logging with them.
	 */
	private static String							AGENT_LOGS				= null;
	private static String							AGENT_X_LOGS			= null;
	private static String							AGENT__UPGRADE_LOGS		= null;
	private static String							STAT_LOGS				= null;

	/**
	 * One of these strings is stored in event before each flow. They are compared
	 * case-insensitively in onPostExecute, onClick and ValidateTokenTask.
	 */
	private static final String						EVENT_POST_LOGS			= "EventPostLog";
	private static final String						EVENT_DE_ENROLL			= "EventDeenroll";
	private static final String						EVENT_FACTORY_RESET		= "EventFactoryReset";
	private static final String						EVENT_SAFE_MODE			= "EventSafeMode";
	private static final String						EVENT_SEND_LOGS			= "EventSendLog";

	// 60 minutes in milliseconds
	private static final long						INTERVAL				= 1000 * 60 * 60;

	/**
	 * Number of taps on the version text that toggles debug logging; the toast shows this count.
	 */
	private static final int						LOG_CLICK_COUNT			= 7;

	private Button									sendLogsButton;
	private TextView								versionText;
	private CheckBox								logsCheckBox;
	private RelativeLayout							factoryResetLayout;
	private RelativeLayout							safeModeLayout;
	private ListView								appsList;
	/**
	 * Counts version-text taps. It goes back to 0 on reaching LOG_CLICK_COUNT and in onCreate, so
	 * taps from an earlier screen do not carry over.
	 */
	private int										clickCount				= 0;
	private Button									deenrollButton			= null;
	/**
	 * Mirrors the "all logs" box. When true, SendLogsTask takes every entry of installedApps, and
	 * each list row is drawn checked.
	 */
	private boolean									allLogsChecked			= false;
	private AppListAdapter							appAdapter				= null;
	/**
	 * The apps listed when the list was built; the adapter shows a copy of it. The agent entry is
	 * at index 0 then. In all-logs mode, rows ticked or unticked add or remove entries here.
	 */
	private List<TaggedString>						installedApps			= null;
	/**
	 * Package names ticked one by one while all-logs mode is off. The box toggle sets it to null
	 * and row clicks create it again. onPostExecute also uses it to pick which provider zips to
	 * delete.
	 */
	private List<String>							selectedApps			= null;
	private PackageInfoHelper						packageHelper			= null;
	private DeviceStatusPrefs						deviceInfo				= null;
	private DatabaseManager							database				= null;
	private EditText								tokenInput				= null;
	private Button									postLogsButton			= null;
	/**
	 * Set by each button before its flow starts and read later by SendLogsTask.onPostExecute,
	 * onClick and ValidateTokenTask. One screen runs one flow at a time through it.
	 */
	private String									event					= null;
	/**
	 * The log files from the last post-logs gathering, held across CheckInternetTask and the token
	 * dialog until ValidateTokenTask hands them to LogPostTask.
	 */
	private List<File>								zipFiles				= null;
	/**
	 * Stays null unless the active restriction forbids factory reset; addListener checks for null
	 * before attaching a listener.
	 */
	private Button									factoryResetButton		= null;
	/**
	 * Stays null unless the active restriction forbids safe boot. The safe mode dialogs disable it
	 * after the restriction is cleared.
	 */
	Button											safeModeButton			= null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_support);
		// Views, helpers and log paths must exist before addListener attaches click handlers and
		// before refreshAppList queries packageHelper and deviceInfo.
		initComponents();
		addListener();

		// initComponents has just created selectedApps, and this resets it to null. Only row
		// clicks create it again, so with no click SendLogsTask sends the agent logs alone.
		clickCount = 0;
		selectedApps = null;
		allLogsChecked = false;
		logsCheckBox.setChecked(false);

		// Builds the row list from the current install and managed state. Both fields it reads
		// were set by initComponents above.
		refreshAppList();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		// The up/home item closes the screen. Every item, handled or not, is reported as consumed
		// by returning true.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}

		return true;
	}

	@Override
	public void initComponents()
	{

		sendLogsButton = (Button) findViewById(R.id.button_send_logs);
		versionText = (TextView) findViewById(R.id.txt_app_version);
		logsCheckBox = (CheckBox) findViewById(R.id.all_logs_check_box);
		appsList = (ListView) findViewById(R.id.apps_list);
		deenrollButton = (Button) findViewById(R.id.deenroll_button);
		postLogsButton = (Button) findViewById(R.id.button_post_logs);

		// Starts empty here but is replaced by null in onCreate right after this method returns.
		selectedApps = new ArrayList<String>();

		packageHelper = new PackageInfoHelper(MainApplication.getInstance());

		String appVersion = null;
		String unknown = this.getResources().getString(R.string.unknown);
		// Version name comes from the installed-app cache entry for this package, falling back to
		// the localized "unknown" string when there is no entry.
		InstalledAppCache.AppEntry appEntry = InstalledAppCache.getInstance().findAppByPackage(getPackageName());
		if (appEntry != null) {
			appVersion = appEntry.versionName;
		}
		else {
			appVersion = unknown;
		}

		String format = this.getResources().getString(R.string.support_app_version);
		// The format string takes {0} as the version name and {1} as the version code. The literal
		// "Unknown" is used only when the cache entry exists but its versionName is null.
		format = MessageFormat.format(format, (appVersion != null) ? appVersion : "Unknown", MainApplication.getMainApplication().getVersionCode());
		versionText.setText(format);

		// Tapping the version text LOG_CLICK_COUNT times toggles debug logging
		versionText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				clickCount++;

				// On the seventh tap the counter resets and debug logging flips. The new state is
				// stored under debugLogsEnabled as "1" or "0".
				if (clickCount >= LOG_CLICK_COUNT) {
					clickCount = 0;

					if (AppLogger.isDebugEnabled()) {
						AppLogger.setDebugLogging(false);
						Toast.makeText(FennoVoSupport.this, R.string.SupportActivity_DisabledDebugLogging, Toast.LENGTH_LONG).show();

						// Make that preference as 0 ----
						DatabaseManager.getInstance(FennoVoSupport.this).setUserProfileValue("debugLogsEnabled", "0");

					}
					else {
						AppLogger.setDebugLogging(true);
						Toast.makeText(FennoVoSupport.this, String.format(getString(R.string.SupportActivity_EnabledDebugLogging), "" + LOG_CLICK_COUNT), Toast.LENGTH_LONG).show();

						// Here also update that preference to 1 ----
						DatabaseManager.getInstance(FennoVoSupport.this).setUserProfileValue("debugLogsEnabled", "1");
					}

					// Reads the stored flag back only to print it. "1" maps to true, and anything
					// else or a missing row maps to false.
					UserProfile profile = DatabaseManager.getInstance(FennoVoSupport.this).getUserProfileByKey("debugLogsEnabled");
					boolean status = false;
					if (profile != null) {
						status = "1".equals(profile.getValue());
					}
					System.out.println("debug level " + status);

				}
			}
		});

		// An unenrolled device cannot de-enroll or post logs, so the de-enroll button is greyed
		// and disabled and the post button is hidden.
		if (!new AgentPreferences(this).isDeviceEnrolledOnServer()) {
			deenrollButton.setEnabled(false);
			deenrollButton.setBackgroundResource(R.drawable.button_background_gray);
			postLogsButton.setVisibility(View.GONE);
		}

		deviceInfo = new DeviceStatusPrefs(this);
		database = DatabaseManager.getInstance(this);
		// Log paths sit in a logs folder beside the files directory, inside the app's data
		// directory, e.g. <dataDir>/logs/<SOLUTION_NAME>_agent_logs.txt. The four names differ
		// only by suffix.
		AGENT_LOGS = MainApplication.getMainApplication().getFilesDir().getParentFile().getAbsolutePath() + File.separator + "logs" + File.separator + SOLUTION_NAME + "_agent_logs.txt";
		AGENT_X_LOGS = MainApplication.getMainApplication().getFilesDir().getParentFile().getAbsolutePath() + File.separator + "logs" + File.separator + SOLUTION_NAME + "_agentX_logs.txt";
		AGENT__UPGRADE_LOGS = MainApplication.getMainApplication().getFilesDir().getParentFile().getAbsolutePath() + File.separator + "logs" + File.separator + SOLUTION_NAME + "_upgrade_logs.txt";
		STAT_LOGS = MainApplication.getMainApplication().getFilesDir().getParentFile().getAbsolutePath() + File.separator + "logs" + File.separator + SOLUTION_NAME + "_stats_logs.logs.txt";

		DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);

		// isDeviceOwnerApp is called only on API 23 and up, so on older devices neither
		// token-gated device button is shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (dpm.isDeviceOwnerApp(this.getPackageName())) {
				RestrictionsPayload restriction = null;
				List<ProfilePayloadHeader> activeProfiles = database.getActiveProfiles();

				// Only the first restriction of the first active profile is read. An empty profile
				// list or restriction list leaves restriction null and both rows hidden.
				if (activeProfiles != null && activeProfiles.size() > 0 && activeProfiles.get(0).getmRestrictions() != null && activeProfiles.get(0).getmRestrictions().size() > 0) {
					restriction = activeProfiles.get(0).getmRestrictions().get(0);
				}

				if (restriction != null) {
					// The factory reset row appears only when policy forbids factory reset, giving
					// a token-gated way around that restriction.
					if (!restriction.isAllowFactoryReset()) {
						factoryResetLayout = (RelativeLayout) findViewById(R.id.factory_reset_layout);
						factoryResetLayout.setVisibility(View.VISIBLE);
						factoryResetButton = (Button) findViewById(R.id.factory_reset_button);
					}

					// Same rule for safe boot: the row is shown only when the restriction forbids
					// it.
					if (!restriction.isSAFEBootAllowed()) {
						safeModeLayout = (RelativeLayout) findViewById(R.id.safe_mode_layout);
						safeModeLayout.setVisibility(View.VISIBLE);
						safeModeButton = (Button) findViewById(R.id.safe_mode_button);

						// Safe mode boot already enabled by token
						AgentPreferences preferences = new AgentPreferences(this);
						// The flag is written by the safe mode dialog once the restriction was
						// cleared with a token, so the button stays disabled on later visits.
						if (preferences.isSafeBootByToken()) {
							safeModeButton.setEnabled(false);
							safeModeButton.setBackground(getDrawable(R.drawable.button_background_gray));
						}
					}
				}
			}
		}
	}

	@Override
	public void addListener()
	{

		// event must be set before the task starts, because SendLogsTask.onPostExecute picks the
		// email path by comparing it.
		sendLogsButton.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v)
			{
				event = EVENT_SEND_LOGS;
				new SendLogsTask(MainApplication.getInstance()).execute();
			}
		});

		// Toggling the box drops any single selections and rebuilds the list. The fresh adapter
		// then draws every row checked or unchecked to match.
		logsCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				allLogsChecked = logsCheckBox.isChecked();
				selectedApps = null;
				refreshAppList();
			}
		});

		// A security token is only asked for when the database holds active device keys. Without
		// one, the user gets an alert and cannot de-enroll from here.
		deenrollButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				event = EVENT_DE_ENROLL;

				List<DeviceKeys> keyList = database.getActiveDeviceKeys();

				if (keyList != null && keyList.size() > 0) {
					AppLogger.debug(TAG, "Found device key in database");
					showTokenDialog();
				}
				else {
					AppLogger.debug(TAG, "No Device key found, user cannot manually deenroll the device");

					CommonUtils.showAlertDialog(FennoVoSupport.this, getResources().getString(R.string.fennovo_alert),
							getResources().getString(R.string.error_no_security_token_present));

				}
			}
		});

		// Posting first gathers the files with SendLogsTask. Its onPostExecute then starts
		// CheckInternetTask, which opens the token dialog, and ValidateTokenTask does the upload.
		postLogsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if (CommonUtils.isNetworkConnected(FennoVoSupport.this)) {

					event = EVENT_POST_LOGS;
					new SendLogsTask(MainApplication.getInstance()).execute();
				}
				else {
					CommonUtils.showNoConnectionDialog(FennoVoSupport.this);
				}
			}
		});

		// The button exists only if initComponents revealed the factory reset row, so on other
		// devices no listener is attached.
		if (factoryResetButton != null) {
			factoryResetButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					event = EVENT_FACTORY_RESET;

					List<DeviceKeys> keyList = database.getActiveDeviceKeys();

					if (keyList != null && keyList.size() > 0) {
						AppLogger.debug(TAG, "Found device key in database");
						showTokenDialog();
					}
					else {
						AppLogger.debug(TAG, "No Device key found, user cannot manually deenroll the device");

						CommonUtils.showAlertDialog(FennoVoSupport.this, getResources().getString(R.string.fennovo_alert),
								getResources().getString(R.string.error_no_security_token_present));
					}

				}
			});
		}

		// Same guard as above for the safe mode button.
		if (safeModeButton != null) {
			safeModeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					event = EVENT_SAFE_MODE;

					List<DeviceKeys> keyList = database.getActiveDeviceKeys();

					if (keyList != null && keyList.size() > 0) {
						AppLogger.debug(TAG, "Found device key in database");
						showTokenDialog();
					}
					else {
						AppLogger.debug(TAG, "No Device key found, user cannot manually deenroll the device");

						CommonUtils.showAlertDialog(FennoVoSupport.this, getResources().getString(R.string.fennovo_alert),
								getResources().getString(R.string.error_no_security_token_present));
					}

				}
			});
		}
	}

	/**
	 * Rebuilds the candidate list from scratch, which drops any entries added to installedApps in
	 * all-logs mode. The agent entry goes first and is pre-flagged.
	 */
	public void refreshAppList()
	{
		installedApps = new ArrayList<TaggedString>();
		// Always add Agent logs by default
		installedApps.add(new TaggedString("com.fennovo.android.agent", true));

		// Each companion app is listed only if it is installed, marked managed in the database and
		// its version code reaches a minimum. For example, davsync at version code 3 is left out
		// and at 4 is listed.
		if (packageHelper.isPackageInstalled("com.fennovo.android.davsync")) {
			if (isManagedApp("com.fennovo.android.davsync"))
				if (packageHelper.getAppVersionCode("com.fennovo.android.davsync") >= 4) {
					installedApps.add(new TaggedString("com.fennovo.android.davsync", false));
				}
		}
		if (packageHelper.isPackageInstalled("com.fennovo.android.mtm")) {
			if (isManagedApp("com.fennovo.android.mtm"))
				if (packageHelper.getAppVersionCode("com.fennovo.android.mtm") >= 5) {
					installedApps.add(new TaggedString("com.fennovo.android.mtm", false));
				}
		}
		// The mail app also requires deviceInfo.isOnemeeConfigured(), the same condition
		// SendLogsTask checks before copying its logs.
		if (packageHelper.isPackageInstalled("com.fennovo.android.mail") && deviceInfo.isOnemeeConfigured()) {
			if (isManagedApp("com.fennovo.android.mail"))
				if (packageHelper.getAppVersionCode("com.fennovo.android.mail") >= 9) {
					installedApps.add(new TaggedString("com.fennovo.android.mail", false));
				}
		}
		if (packageHelper.isPackageInstalled("com.fennovo.android.secbrowser")) {
			if (isManagedApp("com.fennovo.android.secbrowser"))
				if (packageHelper.getAppVersionCode("com.fennovo.android.secbrowser") >= 7) {
					installedApps.add(new TaggedString("com.fennovo.android.secbrowser", false));
				}
		}
		if (packageHelper.isPackageInstalled("com.fennovo.android.secureviewer")) {
			if (isManagedApp("com.fennovo.android.secureviewer"))
				if (packageHelper.getAppVersionCode("com.fennovo.android.secureviewer") >= 6) {
					installedApps.add(new TaggedString("com.fennovo.android.secureviewer", false));
				}
		}
		if (packageHelper.isPackageInstalled("com.fennovo.android.onemsync")) {
			if (isManagedApp("com.fennovo.android.onemsync"))
				if (packageHelper.getAppVersionCode("com.fennovo.android.onemsync") >= 4) {
					installedApps.add(new TaggedString("com.fennovo.android.onemsync", false));
				}
		}
		if (packageHelper.isPackageInstalled("com.fennovo.onemkiosk")) {
			if (isManagedApp("com.fennovo.onemkiosk"))
				if (packageHelper.getAppVersionCode("com.fennovo.onemkiosk") >= 12) {
					installedApps.add(new TaggedString("com.fennovo.onemkiosk", false));
				}
		}

		// The docs app has no version check; being installed and managed is enough.
		if (packageHelper.isPackageInstalled("com.fennovo.android.docs")) {
			if (isManagedApp("com.fennovo.android.docs")) {
				installedApps.add(new TaggedString("com.fennovo.android.docs", false));
			}
		}

		// The adapter gets its own copy, so later adds to or removals from installedApps change
		// what SendLogsTask collects but not the rows shown.
		appAdapter = new AppListAdapter(MainApplication.getInstance(), new ArrayList<TaggedString>(installedApps));
		appsList.setAdapter(appAdapter);
	}

	/**
	 * Builds the list of log files off the main thread and then, on the main thread, emails them
	 * or starts the post flow, depending on event. It also asks the app providers to delete their
	 * zips for individually picked apps.
	 */
	private final class SendLogsTask extends AsyncTask<Void, Void, List<File>>
	{

		private ProgressDialog	progressDialog	= null;
		private Context			context			= null;

		/**
		 * Callers pass the application instance. That is why sendLogsEmail adds
		 * FLAG_ACTIVITY_NEW_TASK when starting the chooser from this context.
		 */
		public SendLogsTask(Context context)
		{
			this.context = context;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
			progressDialog = new ProgressDialog(FennoVoSupport.this);
			progressDialog.setTitle(FennoVoSupport.this.getResources().getString(R.string.please_wait_msg));
			progressDialog.setMessage(FennoVoSupport.this.getResources().getString(R.string.loading_logs_zip_file));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected List<File> doInBackground(Void... params)
		{
			List<File> logFiles = new ArrayList<File>();

			// Write the device details into the agent logs
			String communicationMode = database.getUserProfileValue("CommunicationMode");
			boolean isPush = false;
			String commMode = "";
			// StringUtils.equalsIgnoreCase(x, null) is true only for a null x, so this tests that
			// a mode was stored. With no stored mode commMode stays empty; otherwise it is "Push"
			// for the FCM value and "Poll" for anything else.
			if (!StringUtils.equalsIgnoreCase(communicationMode, null)) {
				isPush = Constants.CommunicationMode.COMMUNICATION_MODE.FCM_MODE.getValue().equalsIgnoreCase(communicationMode);
				if (isPush)
					commMode = "Push";
				else
					commMode = "Poll";
			}
			HashMap<String, String> detailsMap = new HashMap<String, String>();
			// This local DeviceInfo hides the activity's deviceInfo field (a DeviceStatusPrefs),
			// which is why the prefs are reached through FennoVoSupport.this.deviceInfo.
			DeviceInfo deviceInfo = new DeviceInfo(FennoVoSupport.this);
			deviceInfo.putSimInfo(detailsMap);

			StringBuilder builder = new StringBuilder();
			// A device summary (user, group, mode, IMEI, MAC addresses, OS and model) is written
			// through AppLogger.logX before the agent logs are zipped below.
			builder.append("\n Username: ").append(FennoVoSupport.this.deviceInfo.getUsername()).append("\n Friendly name: ").append(FennoVoSupport.this.deviceInfo.getFriendlyName()).append("\n Group name: ").append(FennoVoSupport.this.deviceInfo.getGroup()).append("\n Location: ").append(FennoVoSupport.this.deviceInfo.getLocation()).append("\n Communication mode: ").append(commMode).append("\n Device ownership: ").append(FennoVoSupport.this.deviceInfo.getDeviceOwnership()).append("\n IMEI: ").append(detailsMap.get("IMEI")).append("\n Wi-Fi MAC: ").append(detailsMap.get("WiFiMAC")).append("\n Bluetooth MAC: ").append(detailsMap.get("BluetoothMAC")).append("\n OS version: ").append(android.os.Build.VERSION.RELEASE).append("\n Device model: ").append(android.os.Build.MODEL);
			AppLogger.logX(TAG, builder.toString());

			// Adding mail attachment
			DeviceStatusPrefs dvcStatus = new DeviceStatusPrefs(FennoVoSupport.this);
			String friendlyName;
			// With no stored friendly name, the manufacturer in lower case becomes the email
			// subject of this zip.
			if (dvcStatus.getFriendlyName() == null)
				friendlyName = android.os.Build.MANUFACTURER.toLowerCase(Locale.US);
			else
				friendlyName = dvcStatus.getFriendlyName();
			String userName = DatabaseManager.getInstance(FennoVoSupport.this).getUserProfileValue("OrganizationName");
			StringBuilder sb = new StringBuilder();
			// The organization name, or "Unknown Organization" when none is stored, fills the
			// content's recipient field.
			sb.append((userName != null) ? userName : "Unknown Organization");

			LogEmailSender.EmailContent content = new LogEmailSender.EmailContent();

			content.recipient = sb.toString();
			content.subject = friendlyName;
			content.header = AbstractMainApplication.getInstance().getVersionInfo();
			content.attachmentName = context.getExternalFilesDir(null) + AGENT_LOG_FILE_ATTACHMENT_NAME;
			content.body = getResources().getString(R.string.app_name);

			List<String> agentLogs = new ArrayList<String>();
			agentLogs.add(AGENT_LOGS);
			agentLogs.add(AGENT_X_LOGS);
			agentLogs.add(AGENT__UPGRADE_LOGS);
			agentLogs.add(STAT_LOGS);
			// All four agent log paths go into one zip, written to the external files directory as
			// 1MobilityLogs.zip.
			content.logFileNames = agentLogs;

			// LogsCallback stops file logging in doPrepare and restarts it on the same four paths
			// in doPost, around the work LogEmailSender does here.
			File agentLogsZip = LogEmailSender.sendEmailLogs(context, context.getExternalFilesDir(null) + AGENT_LOG_FILE_ATTACHMENT_NAME, content, new LogsCallback());

			// Only an existing zip is added, so a failed zip leaves the list without agent logs
			// rather than with a missing file.
			if (agentLogsZip.exists()) {
				AppLogger.info(TAG, "Agent logs zip file exists");
				logFiles.add(agentLogsZip);
			}
			else {
				AppLogger.info(TAG, "Agent logs zip file does NOT exists");
			}

			// Now add logs of other MDM apps
			deviceInfo = new DeviceInfo(FennoVoSupport.this);
			boolean isSafeFlaGSet = deviceInfo.isSafeFlagSet();

			// Logs of the safe package are added whenever the safe flag is set and that package is
			// installed with version code 18 or higher, whatever the user picked.
			if (isSafeFlaGSet) {
				PackageInfoHelper packageHelper = new PackageInfoHelper(FennoVoSupport.this);
				int versionCode = packageHelper.getAppVersionCode(Constants.PACKAGE_IDENTIFIER_SAFE);

				if (versionCode >= 18) {
					if (CommonUtils.isPackageInstalled(FennoVoSupport.this, Constants.PACKAGE_IDENTIFIER_SAFE)) {
						File safeLogFile = copyLogFile(buildLogUri(ONEM_SAFE_ELM_URI, Constants.PACKAGE_IDENTIFIER_SAFE), context);
						if (safeLogFile.exists()) {
							logFiles.add(safeLogFile);
						}
					}
				}
			}

			// All-logs mode walks installedApps, including entries added by ticking rows.
			// Otherwise only selectedApps is used, and null there means agent logs only.
			if (allLogsChecked) {
				if (installedApps != null) {
					AppLogger.info(TAG, "Fetching logs of all installed app");
					collectAppLogs(installedApps, logFiles);
				}
				else {
					AppLogger.info(TAG, "Got null InstallAppList");
				}
			}
			else {

				if (selectedApps != null) {
					File logFile;
					AppLogger.info(TAG, "Fetching logs of selected app");
					// Each picked package is matched against the known list. The agent's own
					// package matches none, since its logs were zipped above.
					for (String appId : selectedApps) {

						if ("com.fennovo.android.davsync".equals(appId)) {
							logFile = copyLogFile(buildLogUri(DAVSYNC_LOGS_URI, "com.fennovo.android.davsync"), context);
							if (logFile.exists())
								logFiles.add(logFile);
						}
						if ("com.fennovo.android.mtm".equals(appId)) {
							logFile = copyLogFile(buildLogUri(MTM_LOG_URI, "com.fennovo.android.mtm"), context);
							if (logFile.exists())
								logFiles.add(logFile);
						}
						if ("com.fennovo.android.secbrowser".equals(appId)) {
							logFile = copyLogFile(buildLogUri(SECURE_BROWSER_URI, "com.fennovo.android.secbrowser"), context);
							if (logFile.exists())
								logFiles.add(logFile);
						}
						// Mail logs are copied only while deviceInfo.isOnemeeConfigured() holds,
						// as in refreshAppList.
						if ("com.fennovo.android.mail".equals(appId) && FennoVoSupport.this.deviceInfo.isOnemeeConfigured()) {
							logFile = copyLogFile(buildLogUri(ONE_MEE_URI, "com.fennovo.android.mail"), context);
							if (logFile.exists())
								logFiles.add(logFile);
						}
						if ("com.fennovo.android.secureviewer".equals(appId)) {
							logFile = copyLogFile(buildLogUri(SECURE_VIEWER_URI, "com.fennovo.android.secureviewer"), context);
							if (logFile.exists())
								logFiles.add(logFile);
						}
						if ("com.fennovo.android.onemsync".equals(appId)) {
							logFile = copyLogFile(buildLogUri(ONEM_SYNC_URI, "com.fennovo.android.onemsync"), context);
							if (logFile.exists())
								logFiles.add(logFile);
						}

						if ("com.fennovo.onemkiosk".equals(appId)) {
							logFile = copyLogFile(buildLogUri(ONEM_KIOSK_URI, "com.fennovo.onemkiosk"), context);
							if (logFile.exists())
								logFiles.add(logFile);
						}
						if ("com.fennovo.android.docs".equals(appId)) {
							logFile = copyLogFile(buildLogUri(ONEM_DOCS_URI, "com.fennovo.android.docs"), context);
							if (logFile.exists())
								logFiles.add(logFile);
						}
					}
				}
				else {
					AppLogger.info(TAG, " Sending only agent logs");
				}
			}

			return logFiles;
		}

		@Override
		protected void onPostExecute(List<File> fileList)
		{
			super.onPostExecute(fileList);
			// Dismissed before branching, so an error in either branch still leaves the UI usable.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (fileList != null) {
				// The email branch schedules the deletion service for every file, then opens the
				// chooser.
				if (StringUtils.equalsIgnoreCase(event, EVENT_SEND_LOGS)) {

					for (File file : fileList) {
						// Schedule the service that deletes the log zip file
						// an hour after it was written
						AppLogger.info(TAG, "Setting pending intent for deleting logs zip file");
						Intent service = new Intent(FennoVoSupport.this, OneMLoggerIntentService.class);
						AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						PendingIntent pendingIntent = PendingIntent.getService(FennoVoSupport.this, REQUEST_CODE, service, PendingIntent.FLAG_CANCEL_CURRENT);

						// Fires at the file's last-modified time plus 3,600,000 ms. A file written
						// at 10:00 gives an alarm at 11:00, which wakes the device if it sleeps.
						alarm.set(AlarmManager.RTC_WAKEUP, (file.lastModified() + INTERVAL), pendingIntent);
					}

					sendLogsEmail(fileList, context);
				}
				else if (StringUtils.equalsIgnoreCase(event, EVENT_POST_LOGS)) {
					AppLogger.debug(TAG, "Created log file zip.");
					// The files wait here until the token has been checked; ValidateTokenTask
					// reads zipFiles when it posts.
					zipFiles = fileList;
					new CheckInternetTask().execute();
				}
				else {
					AppLogger.error(TAG, "Invalid event found. Taking no action");
				}
			}
			else {
				AppLogger.info(TAG, "Got null zip file list");
			}

			// Provider zips are deleted only for apps in selectedApps. In all-logs mode ticks go
			// to installedApps, so none are deleted there.
			try {
				if (selectedApps != null) {
					for (String appId : selectedApps) {
						if ("com.fennovo.android.davsync".equals(appId)) {
							deleteLogUri(buildLogUri(DAVSYNC_LOGS_URI, "com.fennovo.android.davsync"));
						}
						if ("com.fennovo.android.mtm".equals(appId)) {
							deleteLogUri(buildLogUri(MTM_LOG_URI, "com.fennovo.android.mtm"));
						}
						if ("com.fennovo.android.secbrowser".equals(appId)) {
							deleteLogUri(buildLogUri(SECURE_BROWSER_URI, "com.fennovo.android.secbrowser"));
						}
						// Unlike the copy step, mail deletion does not check isOnemeeConfigured.
						if ("com.fennovo.android.mail".equals(appId)) {
							deleteLogUri(buildLogUri(ONE_MEE_URI, "com.fennovo.android.mail"));
						}
						if ("com.fennovo.android.secureviewer".equals(appId)) {
							deleteLogUri(buildLogUri(SECURE_VIEWER_URI, "com.fennovo.android.secureviewer"));
						}
						if ("com.fennovo.android.onemsync".equals(appId)) {
							deleteLogUri(buildLogUri(ONEM_SYNC_URI, "com.fennovo.android.onemsync"));
						}
						if ("com.fennovo.onemkiosk".equals(appId)) {
							deleteLogUri(buildLogUri(ONEM_KIOSK_URI, "com.fennovo.onemkiosk"));
						}
						if ("com.fennovo.android.docs".equals(appId)) {

							deleteLogUri(buildLogUri(ONEM_DOCS_URI, "com.fennovo.android.docs"));

						}
					}
				}
			}
			catch (IllegalArgumentException illegalArgumentException) {
				AppLogger.info(TAG, "Content uri not found");
				AppLogger.error(TAG, illegalArgumentException.getMessage(), illegalArgumentException);
			}
		}

		/**
		 * Each entry is handled on its own. A package listed twice is copied twice to the same
		 * destination file, and that file is added to the list twice.
		 */
		private void collectAppLogs(List<TaggedString> installedApps, List<File> zipFiles)
		{
			File logFile;
			for (TaggedString appId : installedApps) {
				if ("com.fennovo.android.davsync".equals(appId.value)) {
					logFile = copyLogFile(buildLogUri(DAVSYNC_LOGS_URI, "com.fennovo.android.davsync"), context);
					if (logFile.exists())
						zipFiles.add(logFile);
				}
				if ("com.fennovo.android.mtm".equals(appId.value)) {
					logFile = copyLogFile(buildLogUri(MTM_LOG_URI, "com.fennovo.android.mtm"), context);
					if (logFile.exists())
						zipFiles.add(logFile);
				}
				if ("com.fennovo.android.secbrowser".equals(appId.value)) {
					logFile = copyLogFile(buildLogUri(SECURE_BROWSER_URI, "com.fennovo.android.secbrowser"), context);
					if (logFile.exists())
						zipFiles.add(logFile);
				}
				// deviceInfo here resolves to the activity's DeviceStatusPrefs field, since this
				// method has no local of that name.
				if ("com.fennovo.android.mail".equals(appId.value) && deviceInfo.isOnemeeConfigured()) {
					logFile = copyLogFile(buildLogUri(ONE_MEE_URI, "com.fennovo.android.mail"), context);
					if (logFile.exists())
						zipFiles.add(logFile);
				}
				if ("com.fennovo.android.secureviewer".equals(appId.value)) {
					logFile = copyLogFile(buildLogUri(SECURE_VIEWER_URI, "com.fennovo.android.secureviewer"), context);
					if (logFile.exists())
						zipFiles.add(logFile);
				}
				if ("com.fennovo.android.onemsync".equals(appId.value)) {
					logFile = copyLogFile(buildLogUri(ONEM_SYNC_URI, "com.fennovo.android.onemsync"), context);
					if (logFile.exists())
						zipFiles.add(logFile);
				}
				if ("com.fennovo.onemkiosk".equals(appId.value)) {
					logFile = copyLogFile(buildLogUri(ONEM_KIOSK_URI, "com.fennovo.onemkiosk"), context);
					if (logFile.exists())
						zipFiles.add(logFile);
				}

				if ("com.fennovo.android.docs".equals(appId.value)) {
					logFile = copyLogFile(buildLogUri(ONEM_DOCS_URI, "com.fennovo.android.docs"), context);
					if (logFile.exists())
						zipFiles.add(logFile);
				}
			}
		}

	}

	private String buildLogUri(String base, String packageId)
	{
		String packageName = packageHelper.getPackageLabel(packageId);
		packageName = packageName.replace(" ", "_");
		return String.format(base, packageName);
	}

	/**
	 * Passed to LogEmailSender so file logging is paused while the agent logs are packed and
	 * resumed afterwards with the same paths.
	 */
	private final class LogsCallback implements LogEmailSender.SendCallback
	{

		@Override
		public void doPrepare()
		{
			AppLogger.stopFileLogging();
		}

		@Override
		public void doPost()
		{
			AppLogger.startFileLogging(AGENT_LOGS, AGENT_X_LOGS, AGENT__UPGRADE_LOGS, STAT_LOGS);
		}

	}

	public void sendLogsEmail(List<File> result, Context context)
	{

		// Subject details repeat the logic in SendLogsTask: the friendly name falls back to the
		// lower-case manufacturer.
		DeviceStatusPrefs dvcStatus = new DeviceStatusPrefs(this);
		String friendlyName;
		if (dvcStatus.getFriendlyName() == null)
			friendlyName = android.os.Build.MANUFACTURER.toLowerCase(Locale.US);
		else
			friendlyName = dvcStatus.getFriendlyName();

		String userName = DatabaseManager.getInstance(this).getUserProfileValue("OrganizationName");
		StringBuilder sb = new StringBuilder();
		// Body lines are organization, device name and a prompt, then an underline for the user to
		// type below.
		sb.append((userName != null) ? userName : "Unknown Organization").append("\n").append((friendlyName != null) ? friendlyName : "Unknown Device").append("\nEnter additional info below this line").append("\n_____________________________________");
		EMAIL_BODY = sb.toString();

		String version = null;
		Pair<String, String> appVersion = AbstractMainApplication.getInstance().getVersionInfo();

		// The version reads as first(second), e.g. "2.1" and "45" give "2.1(45)". A null pair
		// gives "(Could not get version)", which is also logged as an error.
		if (appVersion != null) {
			version = appVersion.first + "(" + appVersion.second + ")";
		}
		else {
			version = "(Could not get version)";
			AppLogger.error(TAG, version);
		}

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		// setType is called again below with "application/zip", and the later call sets the final
		// type.
		emailIntent.setType("text/html");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, SUPPORT_EMAIL);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, SOLUTION_NAME + " - " + version);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, EMAIL_BODY);

		emailIntent.setType("application/zip");
		ArrayList<Uri> uri = new ArrayList<Uri>();
		for (File file : result) {
			// Every file must lie under a path configured for this FileProvider authority, or
			// getUriForFile throws IllegalArgumentException.
			Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), "com.fennovo.android.agent.fileprovider", file);
			uri.add(fileUri);
		}

		emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uri);
		Intent chooser = Intent.createChooser(emailIntent, "Support Email");
		// The chooser is started from the context SendLogsTask passed, the application instance,
		// and starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	/**
	 * Copies a provider's log zip into the external files directory under the URI's last path
	 * segment and always returns that File. Callers check exists() to see whether anything was
	 * copied.
	 */
	public static File copyLogFile(final String uriString, Context context)
	{

		InputStream is = null;
		FileOutputStream fos = null;
		Uri logsUri = Uri.parse(uriString);
		String fileName = logsUri.getLastPathSegment();
		File destinationFile = new File(context.getExternalFilesDir(null), fileName);
		// Any earlier copy is removed first, so a later run where the provider yields nothing
		// leaves no file behind for the caller's exists() check.
		if (destinationFile.exists()) {
			AppLogger.info(TAG, fileName + " log file already exist deleting existing file");
			AppLogger.info(TAG, " Deleting " + fileName + " " + destinationFile.delete());
		}

		try {
			is = context.getContentResolver().openInputStream(logsUri);

			// A null stream returns the destination without creating it, so callers see exists()
			// false and skip it.
			if (is == null) {
				AppLogger.info(TAG, "Got null input stream while fetching " + fileName + " log file.");
				return destinationFile;
			}
			else {
				AppLogger.info(TAG, "Creating " + fileName + " logs file");
				destinationFile.createNewFile();
				fos = new FileOutputStream(destinationFile);

				// Copies in 4096-byte chunks until read returns -1.
				byte[] buffer = new byte[4096];

				int len;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
			}
		}
		catch (FileNotFoundException error) {
			AppLogger.error(TAG, error.getMessage(), error);
		}
		catch (IOException error) {
			AppLogger.error(TAG, error.getMessage(), error);

		}
		finally {
			// Both streams are closed whether the copy succeeded or threw. A failure closing them
			// is logged, not raised.
			try {
				if (is != null)
					is.close();
				if (fos != null)
					fos.close();
			}
			catch (IOException exception) {
				AppLogger.error(TAG, exception.getMessage(), exception);
			}
		}

		return destinationFile;
	}

	/**
	 * Asks the app's provider to remove its zip. An unknown authority throws
	 * IllegalArgumentException, which onPostExecute catches.
	 */
	public static void deleteLogUri(String uriString)
	{
		Uri uri = Uri.parse(uriString);
		MainApplication.getInstance().getContentResolver().delete(uri, null, null);
	}

	private static boolean isManagedApp(String packageName)
	{
		// An app counts as managed only when its stored status equals the MANAGED label exactly; a
		// missing status gives false.
		String appStatus = DatabaseManager.getInstance(MainApplication.getInstance()).getApplicationStatus(packageName);
		return ApplicationInstaller.AppInstallStatus.MANAGED.label.equals(appStatus);
	}

	/**
	 * Tells the server a device key was used. params[0] is the key and params[1] the reason, e.g.
	 * "Post logs" or "Factory Reset Device".
	 */
	private final class AcknowledgeKeyTask extends AsyncTask<String, Void, Void>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params)
		{

			// Acknowledge Server
			String postDataUrl = MainApplication.getMainApplication().getDeviceDataUrl();
			// A null compliance data URL means nothing is sent and only an error is logged.
			if (!StringUtils.equalsIgnoreCase(postDataUrl, null)) {
				AppLogger.debug(TAG, "Acknowledging server about de-enrollment key used");

				String currentKey = params[0];
				String reason = params[1];

				if (!StringUtils.equalsIgnoreCase(currentKey, null)) {
					DatabaseManager db = DatabaseManager.getInstance(FennoVoSupport.this);

					// Get used when value from database
					String usedWhen = null;

					// The key's database row supplies its used-when value. With no row for the
					// key, nothing is sent.
					DeviceKeys keyObj = db.getDeviceKey(currentKey);
					if (keyObj != null) {
						usedWhen = keyObj.getUsedWhen();

						String payload = new DeviceKeyHelper(FennoVoSupport.this).buildDeviceKeyXml(currentKey, reason,
								usedWhen);

						StringBuilder postData = new StringBuilder();
						// The key XML is wrapped in a plist dict with the device UDID and a
						// ComplianceContent array.
						postData.append(
								"<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict><key>UDID</key><string>")
								.append(DeviceInfo.getUdid(MainApplication.getInstance()))
								.append("</string><key>ComplianceContent</key><array>").append(payload).append("</array></dict></plist>");

						// The request ID is TAG plus the current time in milliseconds, so each
						// acknowledgement gets its own ID.
						HttpRequest req = HttpRequest.create(TAG + System.currentTimeMillis(), postDataUrl,
								HttpRequest.HttpMethod.POST.toString(), MainApplication.getMainApplication().enabledFlag,
								new LoggingCallback());

						// The XML body travels in requestTag. The request is queued, and this task
						// ends without waiting for the response.
						req.requestTag = postData.toString();
						req.addHeader("Content-Type", "application/xml; charset=utf-8");

						RequestQueue.getInstance().enqueue(req);
					}
				}
				else
					AppLogger.error(TAG, "Received null de-enrollment key");
			}
			else
				AppLogger.error(TAG,
						"No compliance data url present on device. Acknowledging server about deenrollment key used failed!");

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
		}

	}

	/**
	 * Shows one checkable row per listed package. Ticks are recorded in selectedApps, or in
	 * installedApps while all-logs mode is on.
	 */
	private final class AppListAdapter extends ArrayAdapter<TaggedString>
	{

		private LayoutInflater	inflater;

		@Override
		public int getCount()
		{
			return super.getCount();
		}

		@Override
		public TaggedString getItem(int position)
		{
			return getAppAt(position);
		}

		private TaggedString getAppAt(int position)
		{
			return super.getItem(position);
		}

		/**
		 * Creates a new instance of AppListAdapter.
		 * 
		 * @param context
		 * @param objects
		 */
		public AppListAdapter(Context context, List<TaggedString> objects)
		{
			// The list layout and the name text view id are given to ArrayAdapter, although
			// getView inflates and fills rows itself.
			super(context, R.layout.install_app_list_row_item, R.id.name_textView, objects);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public long getItemId(int position)
		{
			// The position doubles as the row ID, since the entries have no ID of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final TaggedString appInfo = getAppAt(position);
			CheckBox checkBox = null;
			TextView nameView = null;

			// Get a drawable from the system image resources with the
			// identifier 'android:drawable/btn_check_holo_light'
			int resourceId = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");

			// Click handlers are attached once, when a row is first inflated. They read the row
			// data from view tags, which are refreshed on each bind, not from this call's appInfo.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.install_app_list_row_item, null);
				checkBox = (CheckBox) convertView.findViewById(R.id.app_checkBox);
				nameView = (TextView) convertView.findViewById(R.id.name_textView);

				// Set the checkbox drawable to one from the system resources
				checkBox.setButtonDrawable(resourceId);

				convertView.setTag(new AppRowHolder(nameView, checkBox, appInfo));
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						// Row taps flip the checkbox in code. setChecked does not fire the
						// checkbox's own click listener, so this handler does the same bookkeeping
						// itself.
						AppRowHolder holder = (AppRowHolder) v.getTag();
						CheckBox chb = holder.checkBox;
						AppLogger.info(TAG, String.valueOf(chb.isChecked()));

						String packageName = holder.appInfo.value;
						AppLogger.info(TAG, packageName);

						if (selectedApps == null) {
							selectedApps = new ArrayList<String>();
						}

						// A tap on a checked row unticks it and removes every matching entry from
						// whichever list the current mode uses.
						if (chb.isChecked()) {
							chb.setChecked(false);
							if (selectedApps != null) {
								removeApp(packageName);
							}
						}
						else {
							chb.setChecked(true);
							// In all-logs mode, checking a row appends another entry for that
							// package to installedApps. The rows come from the adapter's own copy,
							// so the row count stays.
							if (allLogsChecked) {
								installedApps.add(new TaggedString(packageName));
							}
							else {
								selectedApps.add(packageName);
							}
						}
						// Re-applied after every toggle so the agent row ends up checked and
						// disabled again.
						lockAgentRow(chb, packageName);
					}
				});

				checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						AppRowHolder tag = (AppRowHolder) v.getTag();
						CheckBox cb = tag.checkBox;
						TaggedString appInfo = tag.appInfo;
						AppLogger.info(TAG, "Check Box " + String.valueOf(cb.isChecked()));
						// The entry's flag follows the box, and the lists are updated the same way
						// as in the row handler.
						appInfo.flag = cb.isChecked();
						String packageName = appInfo.value;
						AppLogger.info(TAG, "Check Box " + packageName);

						if (selectedApps == null) {
							selectedApps = new ArrayList<String>();
						}

						if (cb.isChecked()) {
							AppLogger.info(TAG, "APP Package : " + packageName);

							if (allLogsChecked) {
								installedApps.add(new TaggedString(packageName));
							}
							else {
								selectedApps.add(packageName);
							}
						}
						else {
							if (selectedApps != null) {
								removeApp(packageName);
							}
						}
						lockAgentRow(cb, packageName);
					}
				});
			}
			else {
				// A recycled row keeps its views and listeners; only the data it points to changes
				// below.
				AppRowHolder holder = (AppRowHolder) convertView.getTag();
				checkBox = holder.checkBox;
				nameView = holder.nameView;
				// A recycled row now shows this app, so its click handler must act on it.
				holder.appInfo = appInfo;
			}

			// A new holder per bind, so the checkbox listener acts on the app now shown in this
			// row.
			checkBox.setTag(new AppRowHolder(nameView, checkBox, appInfo));
			// On each bind the box is set from allLogsChecked alone, not from selectedApps or the
			// entry's flag.
			if (allLogsChecked) {
				checkBox.setChecked(allLogsChecked);
			}
			else
				checkBox.setChecked(false);
			lockAgentRow(checkBox, appInfo.value);
			// A null label leaves the name text as it was.
			String name = packageHelper.getPackageLabel(appInfo.value);
			if (name != null) {
				AppLogger.debug(TAG, "App Name " + name);
				nameView.setText(name);
			}
			else {
				AppLogger.debug(TAG, "Got null app name");
			}
			return convertView;
		}

		// The agent's own logs are always included and cannot be unchecked
		public void lockAgentRow(CheckBox checkBox, String packageName)
		{
			if ("com.fennovo.android.agent".equals(packageName)) {
				checkBox.setChecked(true);
				checkBox.setEnabled(false);
			}
		}

		/**
		 * Removes every entry equal to pack, including repeats added in all-logs mode. The
		 * iterator's remove allows deleting while walking the list.
		 */
		public void removeApp(String pack)
		{
			if (allLogsChecked) {
				for (Iterator<TaggedString> iterator = installedApps.iterator(); iterator.hasNext();) {
					String element = iterator.next().value;
					if (element.equals(pack)) {
						iterator.remove();
					}
				}
			}
			else {

				for (Iterator<String> iterator = selectedApps.iterator(); iterator.hasNext();) {
					String element = iterator.next();
					if (element.equals(pack)) {
						iterator.remove();
					}
				}
			}
		}
	}

	/**
	 * Tag object linking a row's views to the entry it shows. The row and its checkbox each hold
	 * one.
	 */
	private static final class AppRowHolder
	{

		CheckBox	checkBox;
		TextView	nameView;
		TaggedString			appInfo;

		public AppRowHolder(TextView nameView, CheckBox checkBox, TaggedString appInfo)
		{
			this.checkBox = checkBox;
			this.nameView = nameView;
			this.appInfo = appInfo;
		}
	}

	// ********************************** Password implementation Start
	// ******************************** //

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Handles the token dialog's buttons; the activity is that dialog's only listener.
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				String securityToken = tokenInput.getText().toString();

				// An empty entry shows a toast and opens a fresh dialog, which replaces
				// tokenInput.
				if (StringUtils.isEmpty(securityToken)) {
					Toast.makeText(this, R.string.text_security_token_can_not_be_empty, Toast.LENGTH_SHORT).show();
					showTokenDialog();
				}
				else {
					// De-enrollment checks the key locally with no connectivity check. A match
					// starts DeenrollTask, which acknowledges the key and then starts
					// de-enrollment.
					if (StringUtils.equalsIgnoreCase(event, EVENT_DE_ENROLL)) {
						AppLogger.debug(TAG, "Validating entered security token for de-enrollment");
						boolean match = CommonUtils.consumeDeviceKey(FennoVoSupport.this, securityToken);

						if (match) {
							AppLogger.debug(TAG, "Valid de-enrollment key entered by user.");
							new DeenrollTask().execute(securityToken);
						}
						else {
							CommonUtils.showAlertDialog(FennoVoSupport.this, getResources().getString(R.string.fennovo_alert),
									getResources().getString(R.string.error_invalid_token));
						}
					}
					else {
						// Post logs, factory reset and safe mode go through ValidateTokenTask,
						// which first checks connectivity.
						new ValidateTokenTask().execute(securityToken);
					}
				}
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				// Nothing to do
				break;

			default:
				break;
		}
	}

	/**
	 * Runs only in the post-logs flow, after SendLogsTask, to check connectivity before asking for
	 * the token.
	 */
	private final class CheckInternetTask extends AsyncTask<Void, Void, Boolean>
	{
		ProgressDialog	progressDialog	= null;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = new ProgressDialog(FennoVoSupport.this);
			progressDialog.setTitle(FennoVoSupport.this.getResources().getString(R.string.please_wait_msg));
			progressDialog.setMessage(FennoVoSupport.this.getResources().getString(R.string.checking_internet_conn_msg));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			AppLogger.debug(TAG, "Checking internet");
			return CommonUtils.checkInternetConnectivity(FennoVoSupport.this);
		}

		@Override
		protected void onPostExecute(Boolean isValid)
		{
			super.onPostExecute(isValid);
			progressDialog.cancel();

			// Online with active keys opens the token dialog. Online without keys shows the
			// no-token alert, and offline shows the no-connection dialog.
			if (isValid) {
				List<DeviceKeys> keyList = database.getActiveDeviceKeys();

				if (keyList != null && keyList.size() > 0) {
					AppLogger.debug(TAG, "Found device key in database");
					showTokenDialog();
				}
				else {
					AppLogger.debug(TAG, "No Device key found, user cannot manually deenroll the device");

					CommonUtils.showAlertDialog(FennoVoSupport.this, getResources().getString(R.string.fennovo_alert),
							getResources().getString(R.string.error_no_security_token_present));
				}
			}
			else {
				CommonUtils.showNoConnectionDialog(FennoVoSupport.this);
			}
		}

	}

	/**
	 * Checks connectivity in the background, then in onPostExecute consumes the entered key and
	 * runs the action named by event. The online and offline branches differ in how the key use is
	 * reported.
	 */
	final class ValidateTokenTask extends AsyncTask<String, Void, Boolean>
	{

		ProgressDialog	progressDialog	= null;
		String			token			= null;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = new ProgressDialog(FennoVoSupport.this);
			progressDialog.setTitle(FennoVoSupport.this.getResources().getString(R.string.please_wait_msg));
			progressDialog.setMessage(FennoVoSupport.this.getResources().getString(R.string.checking_internet_conn_msg));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			// Check internet and validate token
			token = params[0];
			// Only connectivity is checked off the main thread; the key itself is consumed in
			// onPostExecute.
			return CommonUtils.checkInternetConnectivity(FennoVoSupport.this);
		}

		@Override
		protected void onPostExecute(Boolean isValid)
		{
			super.onPostExecute(isValid);
			progressDialog.cancel();

			if (isValid) {
				// With a connection, the key's use is reported through AcknowledgeKeyTask, and a
				// silent device key request runs after the reason is stored.
				boolean tokenCheck = CommonUtils.consumeDeviceKey(FennoVoSupport.this, token);
				if (tokenCheck) {
					if (StringUtils.equalsIgnoreCase(event, EVENT_POST_LOGS)) {
						AppLogger.debug(TAG, "Valid key entered by user. Post logs to server is initiated");
						new AcknowledgeKeyTask().execute(token, "Post logs");
						AgentPreferences pref = new AgentPreferences(FennoVoSupport.this);
						pref.setTokenUsedReason("Post logs");
						new CommonUtils.SilentDeviceKeyRequestTask(FennoVoSupport.this, pref).execute();

						// The upload goes to the host part of the stored DC URL plus the
						// saveagentlogs path.
						HttpRequest req = HttpRequest.create(TAG + System.currentTimeMillis(),
								CommonUtils.extractHostName(pref.getDcUrl()) + "/dccontrollerc/saveagentlogs",
								HttpRequest.HttpMethod.POST.toString(), MainApplication.getMainApplication().enabledFlag,
								new LoggingCallback() {
									@Override
									public void dataReceived(final String requestID, final byte[] data, final Map<String, String> responseHeaders)
									{
										super.dataReceived(requestID, data, responseHeaders);
									}
								});

						// zipFiles is the list kept by SendLogsTask for this flow; LogPostTask
						// sends it with this request.
						new LogPostTask(FennoVoSupport.this, zipFiles, req,
								getResources().getString(R.string.post_logs_progress_dialog_message)).execute();
					}
					else if (StringUtils.equalsIgnoreCase(event, EVENT_FACTORY_RESET)
							|| StringUtils.equalsIgnoreCase(event, EVENT_SAFE_MODE)) {
						// Factory reset and safe mode share key reporting and differ only in the
						// reason and the confirm dialog below.
						AppLogger.info(TAG, "Valid key entered by user. Showing confirmation dialog");
						String reason;

						if (StringUtils.equalsIgnoreCase(event, EVENT_FACTORY_RESET)) {
							reason = "Factory Reset Device";
						}
						else {
							reason = "Enable Safe Mode Boot";
						}

						new AcknowledgeKeyTask().execute(token, reason);
						AgentPreferences pref = new AgentPreferences(FennoVoSupport.this);
						pref.setTokenUsedReason(reason);
						new CommonUtils.SilentDeviceKeyRequestTask(FennoVoSupport.this, pref).execute();

						AlertDialog.Builder builder = new AlertDialog.Builder(FennoVoSupport.this);

						// Initialize DPM and admin
						final DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
						// The admin component is the one clearUserRestriction needs, acting as
						// device owner.
						final ComponentName admin = DeviceAdmin.getAdminComponent(MainApplication.getMainApplication());

						// Set properties of dialog

						builder.setCancelable(true);
						if (StringUtils.equalsIgnoreCase(event, EVENT_FACTORY_RESET)) {
							builder.setTitle("Factory Reset");
							builder.setMessage(R.string.factory_reset_content);
							builder.setPositiveButton(R.string.rest_button, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1)
								{
									// The call only happens on Lollipop and up, where
									// clearUserRestriction exists. On older devices the confirm
									// button does nothing.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
										AppLogger.info(TAG, "Factory resetting device, user requested by token");
										dpm.clearUserRestriction(admin, UserManager.DISALLOW_FACTORY_RESET);
										// The factory reset restriction is cleared first, then
										// wipeData(0) wipes with no extra flags.
										dpm.wipeData(0);
									}
								}
							});
						}
						else if (StringUtils.equalsIgnoreCase(event, EVENT_SAFE_MODE)) {
							builder.setTitle("Safe Mode");
							builder.setMessage(R.string.msg_safe_mode);
							builder.setPositiveButton(R.string.enable_button, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1)
								{

									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
										AppLogger.info(TAG, "Clearing restriction for Safe Mode Boot, user requested by token");
										// Clears the safe boot restriction and stores a flag, so
										// initComponents keeps the button disabled on later
										// visits.
										dpm.clearUserRestriction(admin, UserManager.DISALLOW_SAFE_BOOT);
										new AgentPreferences(MainApplication.getMainApplication()).setSafeBootByToken(true);
										Toast.makeText(FennoVoSupport.this, R.string.safe_mode_content, Toast.LENGTH_LONG).show();
										// The button is also disabled now so the token flow cannot
										// be run again on this screen.
										safeModeButton.setEnabled(false);
										safeModeButton.setBackground(getDrawable(R.drawable.button_background_gray));
									}
								}
							});
						}

						builder.show();
					}
					else {
						AppLogger.error(TAG, "Invalid event received. Taking no action");
					}
				}
				else {
					CommonUtils.showAlertDialog(FennoVoSupport.this, getResources().getString(R.string.fennovo_alert),
							getResources().getString(R.string.error_invalid_token));
				}
			}
			else {
				// Fetch from Keys from the DB and validate
				boolean tokenCheck = CommonUtils.consumeDeviceKey(FennoVoSupport.this, token);
				if (tokenCheck) {
					if (StringUtils.equalsIgnoreCase(event, EVENT_FACTORY_RESET)
							|| StringUtils.equalsIgnoreCase(event, EVENT_SAFE_MODE)) {
						String reason;

						if (StringUtils.equalsIgnoreCase(event, EVENT_FACTORY_RESET)) {
							reason = "Factory Reset Device";
						}
						else {
							reason = "Enable Safe Mode Boot";
						}
						AgentPreferences pref = new AgentPreferences(FennoVoSupport.this);
						pref.setTokenUsedReason(reason);
						DatabaseManager db = DatabaseManager.getInstance(FennoVoSupport.this);
						// Reads the key's used-when value from its database row for the upload
						// payload.
						DeviceKeys keyObj = db.getDeviceKey(token);

						// Get used when value from database
						String usedWhen = null;

						usedWhen = keyObj.getUsedWhen();
						String payload = new DeviceKeyHelper(FennoVoSupport.this).buildDeviceKeyXml(token, reason,
								usedWhen);
						new DeviceKeyHelper(FennoVoSupport.this);
						// The payload is queued under the DeviceAgentKeyModule module and
						// DeviceAgentKey key.
						DeviceKeyHelper.enqueueDeviceUpload(FennoVoSupport.this,
								"DeviceAgentKeyModule",
								"DeviceAgentKey",
								payload);
						AlertDialog.Builder builder = new AlertDialog.Builder(FennoVoSupport.this);

						// Initialize DPM and admin
						final DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
						final ComponentName admin = DeviceAdmin.getAdminComponent(MainApplication.getMainApplication());

						// Set properties of dialog

						builder.setCancelable(true);
						if (StringUtils.equalsIgnoreCase(event, EVENT_FACTORY_RESET)) {
							builder.setTitle("Factory Reset");
							builder.setMessage(R.string.factory_reset_content);
							builder.setPositiveButton(R.string.rest_button, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1)
								{
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
										AppLogger.info(TAG, "Factory resetting device, user requested by token");
										dpm.clearUserRestriction(admin, UserManager.DISALLOW_FACTORY_RESET);
										dpm.wipeData(0);
									}
								}
							});
						}
						else if (StringUtils.equalsIgnoreCase(event, EVENT_SAFE_MODE)) {
							builder.setTitle("Safe Mode");
							builder.setMessage(R.string.msg_safe_mode);
							builder.setPositiveButton(R.string.enable_button, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1)
								{

									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
										AppLogger.info(TAG, "Clearing restriction for Safe Mode Boot, user requested by token");
										dpm.clearUserRestriction(admin, UserManager.DISALLOW_SAFE_BOOT);
										new AgentPreferences(MainApplication.getMainApplication()).setSafeBootByToken(true);
										Toast.makeText(FennoVoSupport.this, R.string.safe_mode_content, Toast.LENGTH_LONG).show();
										safeModeButton.setEnabled(false);
										safeModeButton.setBackground(getDrawable(R.drawable.button_background_gray));
									}
								}
							});
						}

						builder.show();
					}
					else {
						// Post logs needs a connection, so this branch is reached for that event
						// when the key matched while offline.
						CommonUtils.showNoConnectionDialog(FennoVoSupport.this);
					}
				}
				else {
					CommonUtils.showAlertDialog(FennoVoSupport.this, getResources().getString(R.string.fennovo_alert),
							getResources().getString(R.string.error_invalid_token));
				}
			}
		}
	}

	/**
	 * Sends the de-enrollment key acknowledgement in the background, then starts de-enrollment on
	 * the main thread.
	 */
	private final class DeenrollTask extends AsyncTask<String, Void, Void>
	{

		@Override
		protected Void doInBackground(String... params)
		{
			// Acknowledge Server about de-enrollment key used
			return sendDeenrollAcknowledgement(params);
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			// Both flags are set before the broadcast so the de-enrollment run can tell it was
			// started from this screen by the user.
			MainApplication.getMainApplication().manualDeenrollment = new Boolean(true);

			DeviceWipeHandler.isEnterpriseWipeCommand = true;

			AppLogger.debug(TAG, "Starting DeviceDeenrollmentIntentService service");
			Intent intent = new Intent("ONE_MOBILITY_ACTION_START_DEENROLLMENT");
			// Until commandUUID is sent from server, set the commandUUID to
			// Not-Sent-Yet
			intent.putExtra("CommandUUID", "NSY");
			// Runs once the acknowledgement has been queued or skipped, whether or not the server
			// has received it.
			MainApplication.getInstance().broadcastToSelf(intent);
		}

		private Void sendDeenrollAcknowledgement(String... params)
		{
			
			// Builds the same plist as AcknowledgeKeyTask, with the fixed reason "De-enrollment".
			String postDataUrl = MainApplication.getMainApplication().getDeviceDataUrl();
			if (!StringUtils.equalsIgnoreCase(postDataUrl, null)) {
				AppLogger.debug(TAG, "Acknowledging server about de-enrollment key used");

				String currentKey = params[0];

				if (!StringUtils.equalsIgnoreCase(currentKey, null)) {
					DatabaseManager db = DatabaseManager.getInstance(FennoVoSupport.this);

					// Get used when value from database
					String usedWhen = null;

					DeviceKeys keyObj = db.getDeviceKey(currentKey);
					// The key was just consumed in onClick, and its row supplies the used-when
					// value.
					usedWhen = keyObj.getUsedWhen();

					String payload = new DeviceKeyHelper(FennoVoSupport.this).buildDeviceKeyXml(currentKey,
							"De-enrollment", usedWhen);

					StringBuilder postData = new StringBuilder();
					postData.append(
							"<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict><key>UDID</key><string>")
							.append(DeviceInfo.getUdid(MainApplication.getInstance()))
							.append("</string><key>ComplianceContent</key><array>").append(payload)
							.append("</array></dict></plist>");

					HttpRequest req = HttpRequest.create(TAG + System.currentTimeMillis(), postDataUrl,
							HttpRequest.HttpMethod.POST.toString(), MainApplication.getMainApplication().enabledFlag, new LoggingCallback());

					req.requestTag = postData.toString();
					req.addHeader("Content-Type", "application/xml; charset=utf-8");

					RequestQueue.getInstance().enqueue(req);

				}
				
				else
					AppLogger.error(TAG, "Received null de-enrollment key");
			}

			else
				AppLogger.error(TAG,
						"No compliance data url present on device. Acknowledging server about deenrollment key used failed!");

			return null;
		}
	}

	/**
	 * Shows the dialog that asks for the security token. Its OK and Cancel buttons call the
	 * activity's onClick, which reads tokenInput and routes on event.
	 */
	private void showTokenDialog()
	{

		AppLogger.debug(TAG, "Showing dialog for key");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.text_enter_security_token));

		LinearLayout holderLayout = new LinearLayout(this);
		holderLayout.setOrientation(LinearLayout.VERTICAL);

		// A new field per dialog, so onClick always reads the box in the dialog shown last.
		tokenInput = new EditText(this);
		tokenInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		holderLayout.addView(tokenInput);

		builder.setView(holderLayout);
		// The dialog cannot be dismissed by Back or by tapping outside, so every exit goes through
		// OK or Cancel.
		builder.setCancelable(false);

		builder.setPositiveButton(getResources().getString(android.R.string.ok), this);
		builder.setNegativeButton(getResources().getString(android.R.string.cancel), this);

		builder.create().show();
	}
	// ********************************** Password implementation End
	// ******************************** //
}
