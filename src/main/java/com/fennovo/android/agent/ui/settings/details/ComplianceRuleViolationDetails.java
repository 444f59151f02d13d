/*
 * Shows the apps that break one compliance rule and lets the user start uninstalling them.
 * onResume reads the permission and rule identifier from the launching intent and finishes if
 * either is empty. Otherwise loadViolatedApps looks up the rule in the database, parses its app
 * list from JSON and fills the list through ViolatedAppsAdapter. A broadcast with
 * INTENT_ACTION_VIOLATED_APPS_MODIFIED runs the same reload; the receiver is registered in
 * initComponents and unregistered in onDestroy. The comply button hands the last loaded
 * violatedApps list to the uninstall pop-up.
 */
package com.fennovo.android.agent.ui.settings.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovo.android.agent.AppUninstallPopUpActivity;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.ComplianceRule;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This class shows the violated apps UI for a specific policy violation.
 */
public class ComplianceRuleViolationDetails extends FennoVoBaseActivity {

	/**
	 * Any broadcast with this action makes the open screen reload its list from the database.
	 */
	public static final String INTENT_ACTION_VIOLATED_APPS_MODIFIED = "INTENT_ACTION_VIOLATED_APPS_MODIFIED";

	private static final String TAG = ComplianceRuleViolationDetails.class.getSimpleName();

	private String ruleIdentifier;
	private ArrayList<String> violatedApps = null;
	private DatabaseManager ruleDao;
	private ListView appListView;
	private TextView infoText;
	private Button complyButton;
	/**
	 * Both permission and ruleIdentifier keep their last value when a resume finds the extra
	 * missing, so the empty check in onResume tests whatever is stored.
	 */
	private String permission = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compliance_rule_violation_details);
		initComponents();
		addListener();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("INTENT_KEY_RULE_PERMISSION")) {
			permission = intent.getStringExtra("INTENT_KEY_RULE_PERMISSION");
			AppLogger.info(TAG, "Permission: " + permission);
		}

		if (intent != null && intent.hasExtra("INTENT_KEY_RULE_IDENTIFIER")) {
			ruleIdentifier = intent.getStringExtra("INTENT_KEY_RULE_IDENTIFIER");
			AppLogger.info(TAG, "rule identifier: " + ruleIdentifier);
		}

		// A missing or empty value for either key ends the activity before any database query
		// runs.
		if (StringUtils.isEmpty(permission) || StringUtils.isEmpty(ruleIdentifier)) {
			AppLogger.error(TAG, "Required parameters are missing, finishing the activity");
			finish();
			return;
		}

		loadViolatedApps();
	}

	private void loadViolatedApps() {

		// Only the first rule returned for the identifier is used; a null or empty result leaves
		// complianceRule null, which leads to the empty-list branch.
		List<ComplianceRule> ruleList = ruleDao.getComplianceRulesByRuleId(ruleIdentifier);
		ComplianceRule complianceRule = null;
		if (ruleList != null && ruleList.size() > 0) {
			complianceRule = ruleList.get(0);
		}
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<String>>() {
		}.getType();

		// The rule's app list is stored as a JSON array of package names, so ["a.b","c.d"] becomes
		// a two-entry list; Gson returns null for a null string, which also takes the empty
		// branch.
		violatedApps = complianceRule != null ? gson.<ArrayList<String>>fromJson(complianceRule.getAppList(), type) : null;
		if (violatedApps != null && violatedApps.size() > 0) {
			appListView.setAdapter(new ViolatedAppsAdapter(this, violatedApps));
			appListView.setVisibility(View.VISIBLE);
			complyButton.setVisibility(View.VISIBLE);
			// The permission fills the string resource's placeholder through MessageFormat; the
			// "unknown" fallback applies only when permission is empty.
			infoText.setText(MessageFormat.format(getResources().getString(R.string.desc_app_permission_app_list_contains_permission),
					StringUtils.isEmpty(permission) ? "unknown" : permission));
		} else {
			// When there is nothing to show, the list and the comply button are hidden and the
			// empty message is shown instead. The non-empty branch makes them visible again.
			appListView.setVisibility(View.INVISIBLE);
			complyButton.setVisibility(View.INVISIBLE);
			infoText.setText(MessageFormat.format(getResources().getString(R.string.desc_app_permission_empty_app_list),
					StringUtils.isEmpty(permission) ? "unknown" : permission));
		}
	}

	@Override
	public void initComponents() {
		ruleDao = DatabaseManager.getInstance(MainApplication.getInstance());
		infoText = (TextView) findViewById(R.id.compliance_rule_violation_info);
		appListView = (ListView) findViewById(R.id.compliance_rule_violation_apps);
		complyButton = (Button) findViewById(R.id.btn_comply);
		// Both views start visible, and loadViolatedApps hides them when the rule has no apps.
		appListView.setVisibility(View.VISIBLE);
		complyButton.setVisibility(View.VISIBLE);
		// This registration is paired with the unregister call in onDestroy; Android throws
		// IllegalArgumentException when a receiver that was never registered is unregistered.
		registerReceiver(receiver, new IntentFilter(INTENT_ACTION_VIOLATED_APPS_MODIFIED));
	}

	@Override
	public void addListener() {
		complyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ComplianceRuleViolationDetails.this, AppUninstallPopUpActivity.class);
				intent.putExtra("boolean_msg", false);
				// indicating that the uninstall is initiated from policy
				// violation section
				intent.putExtra("IsUninstallToComplyDevice", true);
				// The list sent is whatever the last load produced, so a reload triggered by the
				// broadcast changes what the pop-up receives.
				intent.putStringArrayListExtra("manage_apps_list", violatedApps);
				startActivity(intent);
			}
		});
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread and reuses the stored ruleIdentifier and permission instead
			// of reading the intent again.
			loadViolatedApps();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	public final class ViolatedAppsAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<String> apps;

		public ViolatedAppsAdapter(Context context, List<String> apps) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			this.apps = apps;
		}

		@Override
		public int getCount() {
			return (apps != null) ? apps.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the package name at that row, and getItemId uses the row position as the id.
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViolatedAppViewHolder holder = null;
			if (convertView == null) {
				// Rows are reused through the holder kept in the view's tag, so the code below
				// sets both the text and the icon on every row to replace the previous app's
				// values.
				convertView = inflater.inflate(R.layout.compliance_rule_violation_list_row, null);
				holder = new ViolatedAppViewHolder();
				holder.appNameView = (TextView) convertView.findViewById(R.id.app_name);
				holder.iconView = (ImageView) convertView.findViewById(R.id.img_app_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViolatedAppViewHolder) convertView.getTag();
			}

			String packageName = apps.get(position);
			String label = CommonUtils.getAppLabel(packageName);
			// Each row shows the app label together with its package name, formatted through a
			// string resource.
			holder.appNameView.setText(MessageFormat.format(getResources().getString(R.string.msg_appname_with_identifier), label, packageName));
			try {
				Drawable icon = getPackageManager().getApplicationIcon(packageName);
				holder.iconView.setImageDrawable(icon);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				// When the package is no longer installed, the icon is cleared but the name and
				// label are still shown.
				holder.iconView.setImageDrawable(null);
			}
			return convertView;
		}
	}

	private final class ViolatedAppViewHolder {

		TextView appNameView;
		ImageView iconView;
	}
}
