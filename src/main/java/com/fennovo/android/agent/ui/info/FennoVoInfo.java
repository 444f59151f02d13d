/*
 * Shows the device's enrollment details, communication mode and server reachability, and lets the
 * user test the connection to the server again. onActivityCreated binds the views and fills them
 * from preferences and the settings database. The sync button starts ConnectionCheckTask, which
 * sends a GET request to the connection-test endpoint off the UI thread. When the task finishes,
 * it updates the status text, saves the reachability in DeviceStatusPrefs and records the time of
 * the attempt. hostActivity is set in onAttach and must be set before the status, time and syncing
 * methods run, because they read resources and post to the UI thread through it.
 */
package com.fennovo.android.agent.ui.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.network.HttpClientFactory;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.receivers.FCMIntentReceiver;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FennoVoInfo extends Fragment {

	static final String TAG = FennoVoInfo.class.getSimpleName();

	/**
	 * Path appended to the host taken from the DC URL to build the URL that checkConnection
	 * requests.
	 */
	public static final String SERVER_CONNECTION_API = "/dccontrollerc/testconnection";
	private TextView serverUrlText;
	private TextView serverStatusText;
	private TextView dsStatusText;
	private TextView userNameText;
	private TextView friendlyNameText;
	private TextView groupNameText;
	private TextView locationText;
	private TextView ownershipText;
	private TextView commModeText;
	private TextView lastConnectionText;
	private ImageButton syncButton;
	private DeviceStatusPrefs deviceInfo = null;
	private AgentPreferences agentConfig;
	/**
	 * Used only by updateLastCommunicationTime to save the time of the latest connection check.
	 */
	private AgentPreferences connectionTimeConfig = null;
	private ProgressBar progressBar;
	private ImageButton subscribeButton;
	private RelativeLayout pushNotificationLayout;
	private DatabaseManager settingsStore;
	/**
	 * Set in onAttach and used for resources, dialogs and posting to the UI thread; it stays null
	 * until the fragment is attached.
	 */
	FragmentActivity hostActivity;

	@Override
	public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstance) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View aView = aInflater.inflate(R.layout.fennovo_information, aContainer, false);
		return aView;
	}

	@Override
	public void onActivityCreated(Bundle aSavedInstance) {
		super.onActivityCreated(aSavedInstance);
		// Lookups go through the activity's view hierarchy, which contains this fragment's
		// inflated layout by the time onActivityCreated runs.
		serverUrlText = (TextView) (getActivity().findViewById(R.id.one_m_server_url_txt_view));
		serverStatusText = (TextView) (getActivity().findViewById(R.id.one_m_server_status_txt_view));
		dsStatusText = (TextView) (getActivity().findViewById(R.id.ds_status));
		userNameText = (TextView) (getActivity().findViewById(R.id.ds_user_name));
		friendlyNameText = (TextView) (getActivity().findViewById(R.id.ds_friendly_name));
		groupNameText = (TextView) (getActivity().findViewById(R.id.ds_group_name));
		locationText = (TextView) (getActivity().findViewById(R.id.ds_location));
		ownershipText = (TextView) (getActivity().findViewById(R.id.ds_ownership));
		commModeText = (TextView) (getActivity().findViewById(R.id.ds_comm_mode));
		lastConnectionText = (TextView) (getActivity().findViewById(R.id.txt_last_connection_time));
		syncButton = (ImageButton) (getActivity().findViewById(R.id.img_btn_server_sync));
		progressBar = (ProgressBar) (getActivity().findViewById(R.id.progress_bar));
		// Hidden at first; setSyncing shows it only while a connection check is running.
		progressBar.setVisibility(View.GONE);
		pushNotificationLayout = (RelativeLayout) (getActivity().findViewById(R.id.fcm_push_notification));
		subscribeButton = (ImageButton) (getActivity().findViewById(R.id.subscribe_button));

		agentConfig = new AgentPreferences(getActivity().getApplicationContext());
		deviceInfo = new DeviceStatusPrefs(getActivity());
		settingsStore = DatabaseManager.getInstance(getActivity());
		connectionTimeConfig = new AgentPreferences(MainApplication.getAppContext());

		serverUrlText.setText(CommonUtils.extractHostName(agentConfig.getServerAckUrl()));
		dsStatusText.setText(deviceInfo.getStatus());
		userNameText.setText(deviceInfo.getUsername());
		friendlyNameText.setText(deviceInfo.getFriendlyName());
		groupNameText.setText(deviceInfo.getGroup());
		locationText.setText(deviceInfo.getLocation());
		ownershipText.setText(deviceInfo.getDeviceOwnership());
		// Mode matching the FCM value, ignoring case, shows "Push"; any other stored value shows
		// "Poll"; a missing value leaves the field blank.
		String aCommMode = settingsStore.getUserProfileValue("CommunicationMode");
		if(aCommMode != null) {
			if(Constants.CommunicationMode.COMMUNICATION_MODE.FCM_MODE.getValue().equalsIgnoreCase(aCommMode)){
				commModeText.setText("Push");
			}else{
				commModeText.setText("Poll");
			}
		}else {
			commModeText.setText("");
		}
		// A device not enrolled on the server always shows not reachable and cannot start a check,
		// and its last-connection text is left as the layout sets it.
		if (!MainApplication.getInstance().preferences.isDeviceEnrolledOnServer()) {
			showNotReachable();
			syncButton.setEnabled(false);
			syncButton.setClickable(false);
		} else {
			// A missing key reads as the literal "Reachable", so it shows as reachable only if
			// that matches the R.string.reachable text; any other stored value shows not
			// reachable.
			if (getResources().getString(R.string.reachable).equals(deviceInfo.sharedPreferences.getString("Server_Reachability", "Reachable"))) {
				showReachable();
			} else {
				showNotReachable();
			}
			String prevUpdatedTime = new AgentPreferences(MainApplication.getAppContext()).getServerCommunicationTime();
			// A null time means no check has been recorded yet, so the field is cleared instead of
			// showing the prefix alone.
			if (prevUpdatedTime != null) {
				lastConnectionText.setText(getResources().getString(R.string.as_on) + " " + prevUpdatedTime);
			} else {
				lastConnectionText.setText("");
			}
		}
		syncButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View aView) {
				AppLogger.debug(TAG, "Connect to server button clicked");
				// Each click starts a new task; the button is hidden once setSyncing(true) takes
				// effect on the UI thread.
				new ConnectionCheckTask(MainApplication.getAppContext()).execute();
			}
		});

		subscribeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View aView) {
				// With a network, an explicit broadcast asks FCMIntentReceiver to register for
				// push; without one, a no-connection dialog opens on the host activity.
				if (CommonUtils.isNetworkConnected(MainApplication.getAppContext())) {
					Intent aIntent = new Intent(MainApplication.getAppContext(), FCMIntentReceiver.class);
					aIntent.setAction("com.fennovo.agent.intent.action.FCM_REGISTRATION");
					MainApplication.getAppContext().sendBroadcast(aIntent);
				} else {
					CommonUtils.showNoConnectionDialog(hostActivity);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on every resume so the push section follows mode changes; this check uses
		// case-sensitive equals, unlike the one in onActivityCreated.
		String commMode = settingsStore.getUserProfileValue("CommunicationMode");
		if (Constants.CommunicationMode.COMMUNICATION_MODE.OFFLINE_MODE.getValue().equals(commMode)) {
			pushNotificationLayout.setVisibility(View.GONE);
		} else {
			pushNotificationLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAttach(Activity aActivity) {
		super.onAttach(aActivity);
		// A host that is not a FragmentActivity makes this cast throw ClassCastException.
		hostActivity = (FragmentActivity) aActivity;
	}

	public final void showNotReachable(){
		AppLogger.debug(TAG, "Setting not rechable text on UI");
		serverStatusText.setText(R.string.one_m_server_status_not_reachable);
		serverStatusText.setTextColor(hostActivity.getResources().getColor(R.color.android_red));
	}

	public final void showReachable(){
		AppLogger.debug(TAG, "Setting rechable text on UI");
		serverStatusText.setText(R.string.one_m_server_status_reachable);
		serverStatusText.setTextColor(hostActivity.getResources().getColor(R.color.android_green));
	}

	public final void updateLastCommunicationTime(){
		// The saved string is what onActivityCreated shows the next time the fragment is created.
		String lastConnectionTime = CommonUtils.getCurrentDateString();
		AppLogger.info(TAG, "Updating last server communication time " + lastConnectionTime);
		lastConnectionText.setText(hostActivity.getResources().getString(R.string.as_on) + " " + lastConnectionTime);
		connectionTimeConfig.setServerCommunicationTime(lastConnectionTime);
	}

	public final void saveConnectionStatus(String aConnectionStatus){
		AppLogger.debug(TAG, "Updating device connection status in shared preference: " + aConnectionStatus);
		deviceInfo.setServerReachability(aConnectionStatus);
	}

	/**
	 * An inner class, so it calls the fragment's UI and save methods directly; it returns the
	 * trimmed response body, or null on any failure.
	 */
	final class ConnectionCheckTask extends AsyncTask<Void, Void, String> {
		private OkHttpClient httpClient = null;
		/**
		 * Shadows the fragment's own agentConfig field, and is built from the context passed to
		 * the constructor.
		 */
		private AgentPreferences agentConfig = null;
		private Context appContext = null;

		public ConnectionCheckTask(Context aAppContext) {
			agentConfig = new AgentPreferences(aAppContext);
			appContext = aAppContext;
		}

		@Override
		protected final String doInBackground(Void... aParams) {
			AppLogger.debug(TAG, "doInBackground");
			// Safe to call on the worker thread because setSyncing posts its view changes to the
			// UI thread.
			setSyncing(true);
			String aResults = checkConnection();
			return aResults;
		}

		@Override
		protected final void onPostExecute(String aResults) {
			super.onPostExecute(aResults);
			AppLogger.debug(TAG, "onPostExecute: server connection response is " + aResults);
			// Runs on the UI thread. Only the connection_done text counts as reachable. All three
			// branches stamp the time, so the last-connection field records the latest attempt,
			// not the latest success.
			setSyncing(false);
			if (aResults != null) {
				if (hostActivity.getResources().getString(R.string.connection_done).equals(aResults)) {
					showReachable();
					saveConnectionStatus(hostActivity.getResources().getString(R.string.reachable));
					updateLastCommunicationTime();

				} else {
					showNotReachable();
					saveConnectionStatus(hostActivity.getResources().getString(R.string.not_reachable));
					updateLastCommunicationTime();
				}

			} else {
				AppLogger.debug(TAG, "onPostExecute: got null server connection response.");
				showNotReachable();
				saveConnectionStatus(hostActivity.getResources().getString(R.string.not_reachable));
				updateLastCommunicationTime();
			}

		}

		/**
		 * Returns null when there is no network, the status is not 200, the body is missing or an
		 * I/O error occurs. Otherwise it joins the body's lines without separators and trims the
		 * result; for example, lines " A" and "B " become "AB".
		 */
		private String checkConnection() {
			String responseEntity = null;
			String aResults = null;
			InputStream inputStream = null;
			if (CommonUtils.isNetworkConnected(appContext)) {
				boolean isSelfSignedCertificate = agentConfig.isSelfSignedCertificate();
				MainApplication.getInstance().getUserAgent();

				// A new client is built for each check, with the self-signed certificate setting
				// read from preferences.
				httpClient = HttpClientFactory.createClient(isSelfSignedCertificate, null);
				String aDcUrl = CommonUtils.extractHostName(agentConfig.getDcUrl()) + SERVER_CONNECTION_API;
				AppLogger.debug(TAG, "DC url " + aDcUrl);
				try {
					Request aRequest = new Request.Builder().url(aDcUrl).build();
					Response aResponse = httpClient.newCall(aRequest).execute();
					int aHttpsStatusCode = aResponse.code();
					AppLogger.info(TAG, "HttpsStatusCode is " + String.valueOf(aHttpsStatusCode));
					// Any status other than 200 returns null, which onPostExecute treats as not
					// reachable.
					if (aHttpsStatusCode != HttpURLConnection.HTTP_OK) {
						AppLogger.error(TAG, "Server connection response is not OK ");
						return aResults;
					}
					ResponseBody responseBody = aResponse.body();
					// The body is read completely before responseEntity is set, so an error during
					// reading leaves it null.
					if (responseBody != null) {
						BufferedReader reader = null;
						inputStream = responseBody.byteStream();
						reader = new BufferedReader(new InputStreamReader(inputStream));
						StringBuilder builder = new StringBuilder();
						String line;
						while ((line = reader.readLine()) != null) {
							builder.append(line);
						}
						responseEntity = builder.toString();
					} else {
						AppLogger.debug(TAG, "Got null HttpEntity object");
						return aResults;
					}
					AppLogger.debug(TAG, "Connection check url response is " + responseEntity);

				} catch (java.net.MalformedURLException malformedEx) {
					AppLogger.error(TAG, malformedEx.getMessage(), malformedEx);
				} catch (java.net.SocketTimeoutException ste) {
					AppLogger.error(TAG, ste.getMessage(), ste);
				} catch (java.io.IOException ioEx) {
					AppLogger.error(TAG, ioEx.getMessage(), ioEx);
				} finally {
					// Only the body's byte stream is closed here, and only when reading started.
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException ioEx) {
							AppLogger.error(TAG, ioEx.getMessage(), ioEx);
						}
					}
				}
				if (responseEntity != null) {
					aResults = responseEntity.trim();
				}
			} else {
				AppLogger.debug(TAG, "Device is not connected to internet");
			}
			return aResults;
		}
	}

	/**
	 * Posted through the host activity so it can be called from doInBackground; the progress bar
	 * and sync button are never visible together.
	 */
	public final void setSyncing(final boolean aSyncing) {
		hostActivity.runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				if (aSyncing) {
					progressBar.setVisibility(View.VISIBLE);
					syncButton.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.GONE);
					syncButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
