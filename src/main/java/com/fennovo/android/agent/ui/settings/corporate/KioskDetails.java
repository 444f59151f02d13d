/*
 * Lists the kiosk payloads of the first active profile and lets the user turn kiosk mode on or
 * request its removal with a key. initComponents runs on every onResume, reloading payloads from
 * DatabaseManager and showing the list or the empty view. When stored secure or lock-task status
 * is set, a row tap registers removalReceiver, asks for a numeric key and broadcasts it to the
 * app's SecureLauncherStatusReceiver, whose answer returns to removalReceiver; otherwise the tap
 * configures kiosk with a stored device key or requests one and waits. onDestroy unregisters the
 * receiver only when removalRequested is set.
 */
package com.fennovo.android.agent.ui.settings.corporate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.AppException;
import com.fennovo.android.agent.handler.ApplicationInstaller.AppInstallStatus;
import com.fennovo.android.agent.handler.KioskHandler;
import com.fennovo.android.agent.model.DeviceKeys;
import com.fennovo.android.agent.model.KioskPayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.CommonUtils.SilentDeviceKeyRequestTask;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("unchecked")
public class KioskDetails extends FennoVoBaseActivity implements DialogInterface.OnClickListener
{
	private static final String TAG = KioskDetails.class.getSimpleName();
	public static final String DEVICE_KEY_API_LOCATION = "/dccontrollerc/generatedeviceagentkey";

	private ListView listView;
	private Context context;
	private TextView emptyView;
	private DatabaseManager database = null;
	private AgentPreferences agentPrefs = null;
	/**
	 * Extra holding the key the user typed; it travels with ACTION_REMOVE_SECURELAUNCHER together
	 * with REQUESTED_KIOSK_REMOVAL_FROM_AGENT set to true.
	 */
	private static final String INTENT_EXTRA_KIOSK_REMOVAL_KEY = "KIOSK_REMOVAL_KEY";
	public static final String ACTION_REMOVE_SECURELAUNCHER = "fennovo.intent.action.REMOVE_SECURELAUNCHER";
	public static final String REQUESTED_KIOSK_REMOVAL_FROM_AGENT = "REQUESTED_KIOSK_REMOVAL_FROM_AGENT";
	/**
	 * Boolean extra read by removalReceiver; an intent without it counts as a failed removal
	 * because the default read is false.
	 */
	public static final String KEY_REMOVE_KIOSK_RESPONSE = "KEY_REMOVE_KIOSK_RESPONSE";
	
	/**
	 * Replaced with a new EditText each time showKeyDialog runs, so onClick always reads the field
	 * of the most recently built dialog.
	 */
	EditText keyInput = null;
	/**
	 * Display name of the first active profile, used as the label of every row.
	 */
	private String profileName;
	public static final String INTENT_ACTION_INVALID_KIOSK_KEY = "INTENT_ACTION_INVALID_KIOSK_KEY";
	private List<KioskPayload> kioskList;
	/**
	 * Set once a removal tap has registered removalReceiver; onDestroy relies on it so
	 * unregisterReceiver is not called for a receiver that was never registered, which would throw
	 * IllegalArgumentException.
	 */
	private boolean removalRequested = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		setContentView(R.layout.kiosk_list_details);
		database = DatabaseManager.getInstance(this);
		agentPrefs = new AgentPreferences(context);
		removalRequested = false;
	}
	

	@Override
	protected void onResume()
	{
		super.onResume();
		// Both calls repeat on every resume, so returning from another screen rebuilds the adapter
		// from current database contents; addListener is empty because the button listeners are
		// set inside getView.
		initComponents();
		addListener();
	}

	@Override
	protected void onDestroy()
	{
		if(removalRequested)
		{
			//if removal is requested means receiver is must be registered
			unregisterReceiver(removalReceiver);
		}
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initComponents()
	{
		listView = (ListView) findViewById(R.id.kiosk_list_view);
		emptyView = (TextView) findViewById(R.id.kiosk_empty_list_view);
		// Only the first active profile is used; with no active profiles (null or empty list)
		// kioskList becomes null and the empty view is shown.
		List<ProfilePayloadHeader> profileList = DatabaseManager.getInstance(context).getActiveProfiles();
		if (profileList != null && profileList.size() > 0)
		{
			profileName = profileList.get(0).getDisplayName();
			kioskList = DatabaseManager.getInstance(context).getKioskPayloadsForProfile(
					profileList.get(0));
		}
		else
		{
			AppLogger.info(TAG, "No Active Profiles found ");
			kioskList = null;
		}
		if (kioskList != null && kioskList.size() > 0)
		{
			AppLogger.debug(TAG, "kioskList is not empty, size: " + kioskList.size());
			KioskListAdapter adapter = new KioskListAdapter(context, kioskList);
			listView.setAdapter(adapter);
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		else
		{
			AppLogger.debug(TAG, "kioskList is empty.");
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Caches the label and button of a row view; stored as the row's tag so recycled rows can be
	 * refilled.
	 */
	private final class ViewHolder
	{
		TextView text;
		Button button;
	}

	public final class KioskListAdapter extends BaseAdapter
	{
		private Context context;
		private LayoutInflater inflater;
		private List<KioskPayload> kioskPayloads;

		public KioskListAdapter(Context context, List<KioskPayload> kioskPayloads)
		{
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
			this.kioskPayloads = kioskPayloads;
		}

		@Override
		public int getCount()
		{
			// A null list counts as 0 rows; getItem must only be called with positions below this
			// count.
			return kioskPayloads != null ? kioskPayloads.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return kioskPayloads.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.kiosk_list_inner_layout, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.inner_layout_txt);
				holder.button = (Button) convertView.findViewById(R.id.inner_layout_btn);
				convertView.setTag(holder);
			}
			else
			{
				// A recycled row still looks its views up again, so the holder always points at
				// the children of the view being reused.
				holder = (ViewHolder) convertView.getTag();
				holder.text = (TextView) convertView.findViewById(R.id.inner_layout_txt);
				holder.button = (Button) convertView.findViewById(R.id.inner_layout_btn);

			}
			// All rows share the same label, the profile name followed by " - KIOSK", since the
			// text does not depend on the payload at this position.
			holder.text.setText(profileName + " - KIOSK");
			holder.button.setTag(kioskPayloads.get(position).getId());
			DeviceStatusPrefs statusPrefs = new DeviceStatusPrefs(context);
			// Kiosk counts as enabled when either the secure status or the lock-task status is
			// set; both come from device-wide preferences, so every row gets the same button mode.
			boolean isKioskEnabled = statusPrefs.isSecureStatus() || statusPrefs.isLocktaskModeStatus();
			if (isKioskEnabled)
			{
				// enable remove kiosk button when kiosk is enabled.
				holder.button.setText(getResources().getString(R.string.title_remove_kiosk));
				holder.button.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// The receiver is registered at tap time so it is listening before any
						// removal broadcast is sent, and the permission argument limits it to
						// broadcasters holding that permission.
						registerReceiver(removalReceiver, new IntentFilter(INTENT_ACTION_INVALID_KIOSK_KEY), "com.fennovo.admin.SECURE_ENTERPRISE", null);
						showKeyDialog();
						removalRequested = true;
					}
				});
			}
			else
			{
				holder.button.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Outside device-owner mode, kiosk needs the kiosk package installed and
						// recorded in the database with status MANAGED (compared
						// case-insensitively); either failure shows a message and stops here. In
						// device-owner mode these checks are skipped.
						if (!CommonUtils.isDeviceOwner(context))
						{
							AppLogger.debug(TAG, "Not in device owner mode");
							if (!CommonUtils.isPackageInstalled(context, "com.fennovo.onemkiosk"))
							{
								CommonUtils.showAlertDialog(KioskDetails.this, "Examplecorp Alert", context.getResources()
										.getString(R.string.error_message_kiosk_not_installed));
								return;
							}
							else
							{
								String status = database.getApplicationStatus("com.fennovo.onemkiosk");
								// if the kiosk app is not managed by us, do not use it.
								if (!AppInstallStatus.MANAGED.label.equalsIgnoreCase(status))
								{
									AppLogger.debug(TAG, "Kiosk app is installed but not managed");
									Toast.makeText(
											context,
											String.format(
													getResources().getString(
															R.string.app_not_managed_generic_error_msg), "Examplecorp Launcher"),
											Toast.LENGTH_LONG).show();
									return;
								}
							}
						}
						else
						{
							AppLogger.debug(TAG, "Agent is in device owner mode. No need to check kiosk app existance");
						}

						// With at least one active device key stored, kiosk is configured at once;
						// with none (null or empty list), a key is requested from the server
						// first.
						List<DeviceKeys> activeKeysList = database.getActiveDeviceKeys();
						if (activeKeysList != null && activeKeysList.size() > 0)
						{
							AppLogger.info(TAG,
									"Active key found in the database, configuring the kiosk using that key");
							Toast.makeText(context, "Configuring KIOSK...", Toast.LENGTH_LONG).show();
							try
							{
								KioskHandler handler = new KioskHandler(context);
								// Always the first payload of the list, whichever row was tapped.
								KioskPayload payload = kioskPayloads.get(0);
								long enableInterval = agentPrefs.getEnableDeviceSettingsInterval();
								long settingsEnabledTime = agentPrefs.getSettingsEnabledTime();
								// The settings app is added only when both the enable interval and
								// the settings-enabled time are nonzero; for example, an interval
								// of 0 skips it even if a time is stored.
								if (enableInterval != 0 && settingsEnabledTime != 0)
								{
									AppLogger.debug(TAG, "As setting in enabled by command, adding settings app in kiosk payload.");
									handler.addSettingsToKiosk(payload);
								}
								else
								{
									AppLogger.debug(TAG, "No need to add settings in kiosk payload explicitly");
								}
								handler.configureKiosk(payload);
							}
							catch (AppException e)
							{
								AppLogger.error(TAG, "Failed to enable Kiosk", e);
							}
						}
						else
						{
							AppLogger.info(TAG,
									"No Active key found in the database, fetching the key from server");
							agentPrefs.setTokenUsedReason("KIOSK");
							SilentDeviceKeyRequestTask deviceKeyRequestTask = new SilentDeviceKeyRequestTask(context,
									agentPrefs);
							deviceKeyRequestTask.execute();
							// The key request is started whatever the connection state; only when
							// a network is connected does the blocking wait task run, otherwise
							// the user is told to retry.
							if (CommonUtils.isNetworkConnected(context))
							{
								new KioskWaitTask().execute();
							}
							else
							{
								Toast.makeText(context, "No internet connection found, please try again later.",
										Toast.LENGTH_LONG).show();
							}
						}
					}
				});
			}
			return convertView;
		}

	}

	/**
	 * Shows a non-cancelable progress dialog while a background thread waits on getKeyObject; the
	 * dialog closes only after that wait ends.
	 */
	public final class KioskWaitTask extends AsyncTask
	{
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = new ProgressDialog(KioskDetails.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Configuring KIOSK, please wait...");
			progressDialog.show();

		}

		@Override
		protected Object doInBackground(Object[] params)
		{
			return waitForAgent();
		}

		@Override
		protected void onPostExecute(Object result)
		{
			progressDialog.cancel();
		}

	}

	/**
	 * Monitor shared between the wait task and whichever thread later calls notify or notifyAll on
	 * it; being static, it is shared by every instance of this activity.
	 */
	public static Object getKeyObject = new Object();

	// blocks until the agent notifies getKeyObject
	private static Void waitForAgent()
	{
		try
		{
			synchronized (getKeyObject)
			{
				Log.i(TAG, "Waiting for agent...");
				// wait releases the monitor while blocked and must sit inside the synchronized
				// block, otherwise IllegalMonitorStateException is thrown; there is no timeout, so
				// only a notify or an interrupt lets it return.
				getKeyObject.wait();
			}
		}
		catch (InterruptedException e)
		{
			Log.d(TAG, "Thread Interupted" + e);

		}
		// Returns null whether woken or interrupted, so onPostExecute cannot tell the two apart.
		return null;
	}

	@Override
	public void addListener()
	{

	}

	/**
	 * Both dialog buttons route here and only the positive button acts. An empty key reopens the
	 * dialog with a fresh field, and cancel does nothing, leaving removalReceiver registered until
	 * onDestroy.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			String key = keyInput.getText().toString();
			if (StringUtils.isEmpty(key))
			{
				showKeyDialog();
			}
			else
			{
				// initiate the key validation task
				new SecureLauncherRemovalTask(key).execute();
			}
		}
	}

	/**
	 * Sends the typed key to the app's removal receiver off the main thread; it does not wait for
	 * the result, which arrives later at removalReceiver.
	 */
	public final class SecureLauncherRemovalTask extends AsyncTask
	{
		ProgressDialog progressDialog;
		String key;

		public SecureLauncherRemovalTask(String key)
		{
			this.key = key;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = new ProgressDialog(KioskDetails.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getResources().getString(R.string.please_wait_msg));
			progressDialog.show();
		}

		@Override
		protected Object doInBackground(Object[] params)
		{
			Intent intent = new Intent(ACTION_REMOVE_SECURELAUNCHER);
			// Explicit component built from the package name, e.g. package a.b addresses
			// a.b.receivers.SecureLauncherStatusReceiver, so the key is delivered to that receiver
			// in this app.
			intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".receivers.SecureLauncherStatusReceiver"));
			intent.putExtra(INTENT_EXTRA_KIOSK_REMOVAL_KEY, key);
			intent.putExtra(REQUESTED_KIOSK_REMOVAL_FROM_AGENT, true);
			context.sendBroadcast(intent);
			return null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.cancel();
			}
			// kiosk removal status is decided by the message came over the intent
		}
	}
	
	/**
	 * Builds a non-cancelable dialog with one numeric-only field; both buttons use this activity
	 * as listener, so their taps go to onClick(DialogInterface, int).
	 */
	private void showKeyDialog()
	{
		Log.d(TAG, "Showing dialog for key");
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getResources().getString(R.string.text_enter_key));
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		keyInput = new EditText(this);
		keyInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		layout.addView(keyInput);
		alertDialog.setView(layout);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(getResources().getString(android.R.string.ok), KioskDetails.this);
		alertDialog.setNegativeButton(getResources().getString(android.R.string.cancel), KioskDetails.this);
		AlertDialog alert = alertDialog.create();
		alert.show();
	}
	
	/**
	 * Receives the removal result on INTENT_ACTION_INVALID_KIOSK_KEY; on failure it shows a
	 * non-cancelable invalid-key alert, on success it requests a new device key with the reason
	 * De-enrollment.
	 */
	private final BroadcastReceiver removalReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			AppLogger.debug(TAG, "Response received from agent");
			boolean removed = intent.getBooleanExtra(KEY_REMOVE_KIOSK_RESPONSE, false);
			if (!removed)
			{
				// failed removing secure launcher, show alert with invalid key
				Log.d(TAG, "Getting failure as response from server for kiosk removal, showing message to the user");
				AlertDialog.Builder builder = new AlertDialog.Builder(KioskDetails.this);
				AlertDialog alertDialog = builder.setMessage(context.getResources().getString(R.string.error_invalid_key))
						.setTitle(context.getResources().getString(R.string.fennovo_alert))
						.setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false)
						.setPositiveButton(context.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// do nothing.
							}
						}).show();
			}
			else
			{
				// removal is success, fetch new token
				AppLogger.debug(TAG, "Requesting server for new token generation");
				// agentPrefs is set in onCreate, but it is rebuilt here from the stored
				// application context if it is null.
				if (agentPrefs == null)
				{
					agentPrefs = new AgentPreferences(KioskDetails.this.context);
				}
				agentPrefs.setTokenUsedReason("De-enrollment");
				SilentDeviceKeyRequestTask deviceKeyRequestTask = new SilentDeviceKeyRequestTask(KioskDetails.this.context, agentPrefs);
				deviceKeyRequestTask.execute();
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		switch(item.getItemId())
			{
				// Home finishes the activity and reports the item as handled; every other id
				// returns false.
				case android.R.id.home:
					finish();
					return true;
				default:
					return false;
			}
	}
}
