/*
 * Warns that one or more apps are restricted: it disconnects Wi-Fi on creation, lists the packages
 * named in the "packagename" extra, and fills its messages with the network name from the
 * "connected" extra and a mailto link to the support address. A background task then loads
 * launcher icons into iconCache, and the adapter reads that map, using the launcher drawable until
 * the map is ready. The OK button stops each listed package's background processes, then goHome
 * sends the resume broadcast, opens the home screen and finishes. The broadcast is also sent on
 * every pause and when Back or a non-configuration destroy leads through goHome.
 */
package com.fennovo.android.agent.ui.info;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.InstalledAppCache.AppEntry;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.madp.logging.AppLogger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestrictedAppAlertActivity extends Activity {

	/**
	 * Starts false, matching the section's initial GONE visibility, and flips on each click of its
	 * row, as does the Wi-Fi flag below.
	 */
	protected boolean appSettingExpanded;
	protected boolean wifiSettingExpanded;
	/**
	 * Only their backgrounds are changed, switching between the plus and minus drawables to mirror
	 * the expanded flags.
	 */
	ToggleButton appSettingToggle, wifiReconnectToggle;
	LinearLayout appSettingLayout;
	LinearLayout wifiSettingLayout;
	private DeviceStatusPrefs supportHelper;
	/**
	 * Null when the extra is absent; each message then gets an empty string in its place.
	 */
	private String connectedWifi;
	ActivityManager am;
	private static final String TAG = "RestrictedAppAlertActivity";
	private Button okButton;
	private RelativeLayout appSettingRow;
	private RelativeLayout wifiConnectRow;
	/**
	 * One entry per package name, in extra order; it backs appAdapter and stays null when the
	 * extra is missing or empty, in which case no adapter is set.
	 */
	private List<AppEntry> appInfos;
	String targetPackage;
	private ListView appListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restricted_app_alert);
		supportHelper = new DeviceStatusPrefs(RestrictedAppAlertActivity.this);
		InitUI();

	}

	/**
	 * Binds views and listeners first, then builds the app list, then formats the text; am comes
	 * last, which the OK listener relies on.
	 */
	private void InitUI() {
		okButton = (Button) findViewById(R.id.btnRestrictedOk);

		msg1View = (TextView) findViewById(R.id.txtRestrictedAppMsg1);
		msg2View = (TextView) findViewById(R.id.txtRestrictedAppMsg2);
		reconnectMsgView = (TextView) findViewById(R.id.txtReconnectWiFiMsg);
		wifiConnectingMsgView = (TextView) findViewById(R.id.txtWiFiReConnectingMsg2);
		contactMsgView = (TextView) findViewById(R.id.txtContactMsg);
		appSettingToggle = (ToggleButton) findViewById(R.id.toggleAppSetting);
		wifiReconnectToggle = (ToggleButton) findViewById(R.id.togglereconnectWiFi);
		appSettingLayout = (LinearLayout) findViewById(R.id.linearAppSetting);
		wifiSettingLayout = (LinearLayout) findViewById(R.id.linearWiFiSetting);

		appSettingRow = (RelativeLayout) findViewById(R.id.relativeAppSetting);
		wifiConnectRow = (RelativeLayout) findViewById(R.id.relativeConnectWiFi);

		appSettingLayout.setVisibility(View.GONE);
		wifiSettingLayout.setVisibility(View.GONE);

		appListView = (ListView) findViewById(R.id.listView1);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// am is assigned at the end of InitUI. Clicks are only delivered after onCreate
				// returns, so it is set by then. Each package from the "packagename" extra is
				// stopped.
				if (packageNames != null) {
					for (String packageName : packageNames) {
						am.killBackgroundProcesses(packageName);
					}
				}

				goHome();
			}
		});

		appSettingRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!appSettingExpanded) {
					appSettingToggle.setBackgroundResource(R.drawable.minus);
					appSettingLayout.setVisibility(View.VISIBLE);

					appSettingExpanded = true;
				} else {
					appSettingToggle.setBackgroundResource(R.drawable.plus);
					appSettingLayout.setVisibility(View.GONE);

					appSettingExpanded = false;
				}

			}
		});

		wifiConnectRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!wifiSettingExpanded) {
					wifiReconnectToggle.setBackgroundResource(R.drawable.minus);
					wifiSettingLayout.setVisibility(View.VISIBLE);

					wifiSettingExpanded = true;
				} else {
					wifiReconnectToggle.setBackgroundResource(R.drawable.plus);
					wifiSettingLayout.setVisibility(View.GONE);

					wifiSettingExpanded = false;
				}
			}
		});

		// Runs on every onCreate, so a recreation after a configuration change disconnects again.
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiManager.disconnect();

		if (getIntent().hasExtra("packagename")) {
			packageNames = getIntent().getExtras().getStringArrayList(
					"packagename");
			// A null or empty list leaves the ListView with no adapter and starts no icon task.
			if (packageNames != null && packageNames.size() > 0) {
				
				appInfos = new ArrayList<AppEntry>();
				AppEntry appInfo = null;
				for (String packageName : packageNames) {

					appInfo = InstalledAppCache.getInstance()
							.findAppByPackage(packageName);
					if (appInfo == null) {
						// A running app not yet in the cache is listed by its package name.
						appInfo = InstalledAppCache.createAppEntry(packageName, null);
					}
					appInfos.add(appInfo);
				}
				// The adapter is attached before icons exist, so the first rows show the fallback
				// drawable.
				appListView.setAdapter(appAdapter);
				appAdapter.notifyDataSetChanged();
				// The task gets its own array of the entries and builds its icon map from it.
				new LoadIconsTask().execute(appInfos
						.toArray(new AppEntry[appInfos.size()]));
				// Heights are measured now with placeholder icons; the list has at least one row
				// at this point.
				RestrictedAppAlertActivity.setListHeight(appListView);
			}
			connectedWifi = getIntent().getExtras().getString("connected");
		}
		// The looked-up icon is not kept, and any failure is only logged, so the screen is built
		// either way.
		PackageManager pm = getApplicationContext().getPackageManager();
		ApplicationInfo applicationInformation;
		try {
			applicationInformation = pm.getApplicationInfo(targetPackage, 0);
			getPackageManager().getApplicationIcon(
					applicationInformation);
		} catch (PackageManager.NameNotFoundException e) {
			AppLogger.error("RestrictedAppAlertActivity", "NameNotFoundException :" + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			AppLogger.error("RestrictedAppAlertActivity", "Exception :" + e.getMessage());

		}

		// MessageFormat fills the resource's placeholders with the network name; the next three
		// messages are built the same way.
		String appmsg1 = MessageFormat.format(getResources().getString(
				R.string.restricted_app_alert_msg1),
				connectedWifi == null ? "" : connectedWifi);

		msg1View.setText(appmsg1);

		String appmsg2 = MessageFormat.format(getResources().getString(
				R.string.restricted_app_alert_msg2),
				connectedWifi == null ? "" : connectedWifi);

		msg2View.setText(appmsg2);

		String rcmsg = MessageFormat.format(getResources().getString(
				R.string.msg_steps_to_reconnect_wifi), connectedWifi == null ? ""
				: connectedWifi);
		reconnectMsgView.setText(rcmsg);

		String wifimsg = MessageFormat.format(getResources().getString(
				R.string.wifi_setting_msg2), connectedWifi == null ? ""
				: connectedWifi);

		wifiConnectingMsgView.setText(wifimsg);

		// A null support address becomes an empty string so the link below still formats.
		String supportEmail = (supportHelper.getSupportEmail() == null) ? ""
				: supportHelper.getSupportEmail();
		// The anchor is parsed by Html.fromHtml into a link span, and the movement method set
		// below makes it clickable.
		String contactMsgStr = MessageFormat.format(getResources().getString(
				R.string.support_contact_msg),
				"<a href=\"mailto:" + supportEmail + "\">"
						+ supportEmail + "</a>");

		contactMsgView.setText(Html.fromHtml(contactMsgStr));

		contactMsgView.setMovementMethod(LinkMovementMethod.getInstance());
		am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	}

	/**
	 * Read by the OK listener; null when the extra is missing, in which case nothing is stopped.
	 */
	private ArrayList<String> packageNames;
	private TextView msg2View;
	private TextView reconnectMsgView;
	private TextView wifiConnectingMsgView;
	private TextView contactMsgView;
	private TextView msg1View;

	/**
	 * Leaving by Back or by destruction sends the resume broadcast and opens the home screen. A
	 * destruction for a configuration change does neither, since the alert is recreated at once.
	 */
	@Override
	public void onBackPressed() {
		goHome();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (!isChangingConfigurations()) {
			goHome();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Sent on every pause, so leaving through goHome sends it here as well as there.
		sendResumeBroadcast();
		super.onPause();
	};

	/**
	 * Order: broadcast, home intent, then finish, so the alert closes after the home screen is
	 * requested.
	 */
	final void goHome() {
		sendResumeBroadcast();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
		finish();
	}

	private void sendResumeBroadcast() {
		// An implicit broadcast; any receiver registered for this action gets it.
		Intent intent = new Intent("com.fennovo.agent.appblocker.APPBLOCKER_RESUME_ACTION");
		sendBroadcast(intent);
	}

	// Sizes the list so that all rows are shown without scrolling
	private static void setListHeight(ListView listToAdjust) {
		ListAdapter adapter = listToAdjust.getAdapter();
		if (adapter != null) {
			int totalRowsHeight = 0;
			// Each row is built fresh (null convertView) and measured with no size limit, so its
			// natural height counts.
			for (int row = 0; row < adapter.getCount(); row++) {
				View listItem = adapter.getView(row, null, listToAdjust);
				listItem.measure(View.MeasureSpec.UNSPECIFIED,
						View.MeasureSpec.UNSPECIFIED);
				totalRowsHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams lp = listToAdjust.getLayoutParams();
			// Dividers sit only between rows: three rows of 60 px with a 2 px divider give 2 * 2 +
			// 180 = 184 px.
			lp.height = (adapter.getCount() - 1) * listToAdjust.getDividerHeight()
					+ totalRowsHeight;
			listToAdjust.setLayoutParams(lp);
			AppLogger.debug("height of listItem:", String.valueOf(totalRowsHeight));
		}
	}

	/**
	 * Rows are drawn from appInfos and iconCache.
	 */
	BaseAdapter appAdapter = new BaseAdapter() {
		public IconViewHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is made per call and kept only in the shared field, so the field refers
			// to the last row drawn.
			holder = new IconViewHolder();
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.list_row_restricted_app, parent, false);
			}
			holder.icon = (ImageView) convertView.findViewById(R.id.appicon);
			holder.title = (TextView) convertView.findViewById(R.id.apptitle);
			holder.title.setText(appInfos.get(position).appName);

			// fill holder
			if (iconCache != null
					&& iconCache.get(appInfos.get(position).packageName) != null) {
				holder.setIcon(iconCache.get(appInfos.get(position).packageName));
			} else {

				// Used while iconCache is still null or when a package's stored icon is null.
				holder.setIcon(getApplicationContext().getResources()
						.getDrawable(R.drawable.ic_launcher));
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return appInfos.get(position);
		}

		@Override
		public int getCount() {
			return appInfos.size();
		}
	};
	/**
	 * Null until LoadIconsTask finishes; it is then replaced as a whole, never changed in place.
	 */
	Map<String, Drawable> iconCache;

	public final class IconViewHolder {
        ImageView icon;
        TextView  title;
        /**
         * A null drawable leaves whatever image the view already shows.
         */
        public void setIcon(Drawable d) {
            if (d != null) {
                icon.setImageDrawable(d);
            }

        }
    }
	/**
	 * Runs once per onCreate with a non-empty list; the UI refresh happens in onPostExecute on the
	 * main thread.
	 */
	private final class LoadIconsTask extends AsyncTask<AppEntry, Void, Void> {

		@Override
		protected Void doInBackground(AppEntry... appInfos) {
			// The map is filled locally and published by a single assignment, so the adapter never
			// reads a half-filled one.
			Map<String, Drawable> iconCache = new HashMap<String, Drawable>();
			PackageManager pm = getApplicationContext().getPackageManager();
			for (AppEntry appInfo : appInfos) {
				Drawable icon = null;
				try {
					Intent intent = pm
							.getLaunchIntentForPackage(appInfo.packageName);

					// Packages with no launch intent keep a null icon and get the fallback
					// drawable.
					if (intent != null) {
						icon = pm.getActivityIcon(intent);

					}
				} catch (PackageManager.NameNotFoundException e) {
					AppLogger.error("ERROR", "Unable to find icon for package '"
							+ appInfo.packageName + "': ", e);
				}

				// Null icons are stored too, so every package has a key.
				iconCache.put(appInfo.packageName, icon);
			}
			RestrictedAppAlertActivity.this.iconCache = iconCache;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Redraws the rows so the loaded icons replace the placeholders.
			appAdapter.notifyDataSetChanged();
		}
	}
}
