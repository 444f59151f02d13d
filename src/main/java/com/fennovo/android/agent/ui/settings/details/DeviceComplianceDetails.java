/*
 * Shows one device compliance record loaded by id from the local database, with its name, rule
 * version, overall status, match condition and the list of its rules, and lets the user tap a
 * failing rule to learn why it fails. The id arrives in the launching intent in onCreate, while
 * onResume reloads the record and its rules each time the screen comes to the front, so changes
 * made elsewhere show on return. The rules field is shared by the list adapter and the click
 * listener, so a row position is also an index into it. Each rule's type string is matched against
 * COMPLIANCE_TYPE values to choose the row description, the dialog text, whether the dialog offers
 * a Comply button, and which settings screen that button opens.
 */
package com.fennovo.android.agent.ui.settings.details;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.ComplianceRule;
import com.fennovo.android.agent.model.DeviceCompliance;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.Constants.COMPLIANCE_TYPE;
import com.fennovo.android.madp.logging.AppLogger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * This class handles the display of the applied device compliance and allows users to comply
 * compliance status of device. It also displays the corresponding ComplianceRule of applied 
 * compliance. The UX/UI of checking and complying compliance are shared by any compliance rules 
 * regardless on the compliance type. It may have specific pages for some compliance type.
 *
 */
public class DeviceComplianceDetails extends FennoVoBaseActivity {

	/**
	 * Extra keys put on the intent that opens ComplianceRuleViolationDetails for an app-permission
	 * rule, carrying the rule's app permission and its rule identifier.
	 */
	public static final String INTENT_KEY_RULE_PERMISSION = "INTENT_KEY_RULE_PERMISSION";
	public static final String INTENT_KEY_RULE_IDENTIFIER = "INTENT_KEY_RULE_IDENTIFIER";

	private static final String TAG = DeviceComplianceDetails.class.getSimpleName();
	private ListView ruleList;
	private TextView nameView;
	private TextView statusView;
	private ImageView statusIcon;
	/**
	 * Rebuilt as a new list on every onResume; the adapter set in the same pass holds this list,
	 * so the position passed to the click listener indexes it directly.
	 */
	private List<ComplianceRule> rules;
	private TextView emptyView;
	private DeviceCompliance compliance;
	/**
	 * Stays -1 when the launching intent has no COMPLIANCE_ID extra, and is passed unchanged to
	 * the database lookup.
	 */
	private int complianceId;
	private TextView conditionValueView;
	private TextView conditionCaptionView = null;
	/**
	 * Holds the dialog most recently built by showComplianceDialog; the OK handler dismisses
	 * through this field, so it must point at the dialog being shown.
	 */
	AlertDialog dialog;

	/**
	 * Displays a non-cancelable dialog with the given title and message and an "OK" button that
	 * dismisses it. A "Comply" button that opens the matching settings is added when requested.
	 * @param context Context used to build the dialog
	 * @param title Title to be displayed
	 * @param message message to be displayed
	 * @param showCompliance if showing compliance button is required
	 * @param rule - rule associated
	 */
	private void showComplianceDialog(final Context context, final String title, final String message, final boolean showCompliance, final ComplianceRule rule) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		alertDialogBuilder.setTitle(title);

		alertDialogBuilder.setMessage(message);
		// Back presses and touches outside cannot close the dialog, so it closes only through one
		// of its buttons.
		alertDialogBuilder.setCancelable(false);

		if (showCompliance) {
			// Comply hands the rule to openComplianceSettings, which picks the settings screen
			// from the rule's type and status.
			alertDialogBuilder.setPositiveButton("Comply",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					openComplianceSettings(rule);
				}
			});
		}

		alertDialogBuilder.setNegativeButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				// Dismisses through the field rather than the arg0 interface passed in, which
				// works because the field was set to this dialog before it was shown.
				DeviceComplianceDetails.this.dialog.dismiss();
			}
		});

		dialog = alertDialogBuilder.create();

		// A dialog just returned by create() is not yet showing, so this check passes and the
		// dialog appears.
		if (!dialog.isShowing()) {
			dialog.show();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.device_compliance_details);
		// Falls back to -1 when the extra is missing; no record is then found in onResume and the
		// empty view is shown.
		complianceId = getIntent().getIntExtra("COMPLIANCE_ID", -1);
		// initComponents must run after setContentView, since it looks views up in that layout,
		// and before addListener, which attaches to the list view it finds.
		initComponents();
		addListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh list on each resume keeps rules from piling up across repeated returns to this
		// screen.
		rules = new ArrayList<ComplianceRule>();

		DatabaseManager dbManager = DatabaseManager.getInstance(MainApplication.getInstance());
		compliance = dbManager.getDeviceComplianceById(complianceId);
		if(compliance != null){
			// Rules are copied one by one into the fresh list, so an empty or null result leaves
			// rules empty.
			List<ComplianceRule> ruleList = dbManager.getComplianceRulesForCompliance(compliance);
			if(ruleList != null && ruleList.size() > 0){
				for(ComplianceRule rule : ruleList){
					rules.add(rule);
				}
			} else {
				AppLogger.error(TAG, "No compliance rule found for device compliance: " + compliance.toString());
			}
		}else {
			AppLogger.error(TAG, "No device compliance found for id: " + complianceId);
		}

		// rules was created just above and cannot be null here, so this branch is taken whenever
		// the record was not found or had no rules, and it hides every detail view.
		if(rules == null || rules.size() <= 0){
			AppLogger.debug(TAG, "Found empty compliance rules list");
			emptyView.setVisibility(View.VISIBLE);
			nameView.setVisibility(View.GONE);
			ruleList.setVisibility(View.GONE);
			statusView.setVisibility(View.GONE);
			statusIcon.setVisibility(View.GONE);
			conditionValueView.setVisibility(View.GONE);
			conditionCaptionView.setVisibility(View.GONE);
		}else {
			AppLogger.debug(TAG, rules.toString());
			// A new adapter is set on every resume so the list shows the list reloaded in this
			// pass.
			ruleList.setAdapter(new ComplianceRuleAdapter(getApplicationContext(), rules));
			emptyView.setVisibility(View.GONE);
			ruleList.setVisibility(View.VISIBLE);
			nameView.setVisibility(View.VISIBLE);
			statusView.setVisibility(View.VISIBLE);
			statusIcon.setVisibility(View.VISIBLE);
			conditionValueView.setVisibility(View.VISIBLE);
			conditionCaptionView.setVisibility(View.VISIBLE);

			// A status of 0 counts as compliant; any other value, for example 2, shows the stop
			// icon and red "Non-Compliant" text.
			if(compliance.getComplianceStatus() == 0){
				statusIcon.setImageResource(R.drawable.tick);
				statusView.setTextColor(Color.rgb(111, 178, 85));
				statusView.setText(" Compliant");
			}else {
				statusIcon.setImageResource(R.drawable.stop);
				statusView.setTextColor(Color.RED);
				statusView.setText(" Non-Compliant");
			}

		}

		// Name and condition are filled whenever the record exists, even with no rules, though
		// those views are then hidden.
		if(compliance != null){
		// A record named Baseline with rule version 3 shows "Baseline (v 3)"; a condition of 1
		// reads "Match All", and any other value reads "Match Any".
		nameView.setText(compliance.getComplianceName() + " (v "+compliance.getRuleVersion()+")");
		String condition = (compliance.getCondition() == 1) ? "Match All of the following" : "Match Any of the following"; 
		conditionValueView.setText(condition);
		}
	}

	@Override
	public void initComponents() {
		// Binds the views of the layout set in onCreate; every view used by onResume is looked up
		// here.
		ruleList = (ListView) findViewById(R.id.device_compliance_details_list_view);
		nameView = (TextView) findViewById(R.id.tv_compliance_name);
		statusView = (TextView) findViewById(R.id.tv_compliance_status);
		statusIcon = (ImageView) findViewById(R.id.imageView_status);
		emptyView = (TextView) findViewById(R.id.device_compliance_empty_list_view);
		conditionValueView = (TextView) findViewById(R.id.tv_condition_value);
		conditionCaptionView = (TextView) findViewById(R.id.tv_condition_caption);
	}

	@Override
	public void addListener() {
		// Tapping a row opens a dialog, a separate screen, or nothing, depending on the tapped
		// rule's status and type.
		ruleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

				// The position indexes the same list the adapter was given, so it always names the
				// tapped rule.
				ComplianceRule rule = rules.get(position);
				//Display the details of rule in different resource based
				//on the rule type.
				AppLogger.info(TAG, "compliance Rule: "+rule.toString());
				// Only rules whose status is 1 react to a tap; compliant rows with status 0, and
				// any other value, do nothing.
				if(rule.getComplianceRuleStatus() == 1){
					// Developer options, USB debugging and passcode rules get a Comply button,
					// because openComplianceSettings has a settings screen for each of them.
					if(StringUtils.equals(COMPLIANCE_TYPE.DEVELOPER_OPTION.getType(), rule.getCompliance())
							|| StringUtils.equals(COMPLIANCE_TYPE.USB_DEBUGGING.getType(), rule.getCompliance())
							|| StringUtils.equals(COMPLIANCE_TYPE.PASSCODE.getType(), rule.getCompliance())){

						showComplianceDialog(DeviceComplianceDetails.this, getResources().getString(R.string.title_dialog_non_compliant),
								getComplianceMessage(rule), true, rule);

					}else if(StringUtils.equals(COMPLIANCE_TYPE.OS_VERSION.getType(), rule.getCompliance())
							|| StringUtils.equals(COMPLIANCE_TYPE.HEARTBEAT_SKIPPED.getType(), rule.getCompliance())
							|| StringUtils.equals(COMPLIANCE_TYPE.SIM.getType(), rule.getCompliance())
							|| StringUtils.equals(COMPLIANCE_TYPE.ROAMING.getType(), rule.getCompliance())
							|| StringUtils.equals(COMPLIANCE_TYPE.BATTERY_PERCENTAGE.getType(), rule.getCompliance())
							|| StringUtils.equals(COMPLIANCE_TYPE.COMPROMISED.getType(), rule.getCompliance())) {

						// These types get an explanation dialog with only an OK button.
						showComplianceDialog(DeviceComplianceDetails.this, getResources().getString(R.string.title_dialog_non_compliant),
								getComplianceMessage(rule), false, rule);

					}else if(StringUtils.equals(COMPLIANCE_TYPE.APPLICATION_LIST.getType(), rule.getCompliance())){
						// For an app-list rule the status decides whether the dialog offers
						// Comply; a status outside the five checked below shows nothing.
						String status = rule.getStatus();
						
						if(Constants.APP_LIST_STATUS.CONTAINS.getStatus().equals(status)
								|| Constants.APP_LIST_STATUS.CONTAINS_BLACKLISTED_APPS.getStatus().equals(status)
								|| Constants.APP_LIST_STATUS.DOES_NOT_CONTAIN_RECOMMENDED_APPS.getStatus().equals(status)){
							
							showComplianceDialog(DeviceComplianceDetails.this, getResources().getString(R.string.title_dialog_non_compliant),
									getComplianceMessage(rule), true, rule);
							
						}else if(Constants.APP_LIST_STATUS.DOES_NOT_CONTAIN.getStatus().equals(status)
								|| Constants.APP_LIST_STATUS.DOES_NOT_CONTAIN_VERSION.getStatus().equals(status)){
							
							// A missing app or a missing app version gets an explanation dialog
							// with only an OK button.
							showComplianceDialog(DeviceComplianceDetails.this, getResources().getString(R.string.title_dialog_non_compliant),
									getComplianceMessage(rule), false, rule);
							
						}
						
					}else if(StringUtils.equals(COMPLIANCE_TYPE.APPS_PERMISSIONS.getType(), rule.getCompliance())){
							// An app-permission rule opens its own detail screen instead of a
							// dialog, passing the permission and rule identifier as extras.
							Intent intent = new Intent(DeviceComplianceDetails.this, ComplianceRuleViolationDetails.class);
							intent.putExtra(INTENT_KEY_RULE_PERMISSION, rule.getAppPermission());
							intent.putExtra(INTENT_KEY_RULE_IDENTIFIER, rule.getRuleIdentifier());
							startActivity(intent);
					}else {
						// Any other type is only logged, so the tap has no visible effect.
						AppLogger.info(TAG, "Unknown compliance Rule: "+rule.getCompliance());
					}
				}

			}
		});
	}
	
	/**
	 * This method returns the message to be displayed in the dialog based on the parameters.
	 */
	private String getComplianceMessage(ComplianceRule rule){
		
		// Stays null when no branch matches, for example an unknown type or an OS version status
		// outside the four known ones.
		String msg = null;
		
		if(StringUtils.equals(COMPLIANCE_TYPE.DEVELOPER_OPTION.getType(), rule.getCompliance())
				|| StringUtils.equals(COMPLIANCE_TYPE.USB_DEBUGGING.getType(), rule.getCompliance())) {
			
			// The rule's own type string fills the format's placeholder.
			msg = String.format(getResources().getString(R.string.msg_general_non_compliant), rule.getCompliance());
			
		}else if(StringUtils.equals(COMPLIANCE_TYPE.OS_VERSION.getType(), rule.getCompliance())) {
			// The device's Android release string is passed as the second MessageFormat argument,
			// after the rule's required version.
			String osVersion = android.os.Build.VERSION.RELEASE;
			String status = rule.getStatus();
			String version = rule.getVersionName();
			if (Constants.OS_VERSION_STATUS.EQUAL_TO.getStatus().equals(status)) {
				msg = MessageFormat.format(getResources().getString(R.string.msg_os_version_equals_non_compliant), version,osVersion);
			} else if (Constants.OS_VERSION_STATUS.NOT_EQUAL_TO.getStatus().equals(status)) {
				msg = MessageFormat.format(getResources().getString(R.string.msg_os_version_not_equal_non_compliant), version,osVersion);
			} else if (Constants.OS_VERSION_STATUS.GREATER_THAN_EQUAL_TO.getStatus().equals(status)) {
				msg = MessageFormat.format(getResources().getString(R.string.msg_os_version_greater_equal_non_compliant), version,osVersion);
			} else if (Constants.OS_VERSION_STATUS.LESS_THAN_EQUAL_TO.getStatus().equals(status)) {
				msg = MessageFormat.format(getResources().getString(R.string.msg_os_version_less_equal_non_compliant), version,osVersion);
			} else {
				AppLogger.error(TAG, "Unknown condition found for OS Version");
			}
			
			if (msg != null) {
				msg = String.format(msg);
			}
			
		}else if(StringUtils.equals(COMPLIANCE_TYPE.APPLICATION_LIST.getType(), rule.getCompliance())) {
			
			// The app's label is looked up from the package identifier; when the lookup yields
			// "(unknown)" the raw identifier is shown instead.
			String name = CommonUtils.getAppLabel(rule.getIdentifier());
			String version = rule.getVersionName();
			String status = rule.getStatus();

			if(name.equals("(unknown)")){
				name = rule.getIdentifier();
			}
			
			if(Constants.APP_LIST_STATUS.CONTAINS.getStatus().equals(status)){

				msg = String.format(getResources().getString(R.string.msg_application_contains_non_compliant), name);

			}else if(Constants.APP_LIST_STATUS.DOES_NOT_CONTAIN.getStatus().equals(status)){

				msg = String.format(getResources().getString(R.string.msg_application_not_contain_non_compliant), name);

			}else if(Constants.APP_LIST_STATUS.CONTAINS_BLACKLISTED_APPS.getStatus().equals(status)){

				// Joins the names of the blacklisted apps with commas; apps A and B produce "A,B,"
				// and then "A,B" once the trailing comma is cut, while an empty list leaves "".
				List<InstalledAppCache.AppEntry> apps = CommonUtils.getBlacklistedApps();
				String list = "";

				if(apps.size() > 0){
					for(InstalledAppCache.AppEntry entry : apps){
						list += entry.appName + ",";
					}
					// Cuts the single comma left after the last name by the loop.
					if(list.endsWith(",")){
						list = list.substring(0, list.length() - 1);
					}
				}

				msg = String.format(getResources().getString(R.string.msg_application_contains_blacklisted_non_compliant), list);

			}else if(Constants.APP_LIST_STATUS.DOES_NOT_CONTAIN_RECOMMENDED_APPS.getStatus().equals(status)){

				// Same joining as the blacklisted branch, using the recommended apps instead.
				List<InstalledAppCache.AppEntry> apps = CommonUtils.getRecommendedApps();
				String list = "";

				if(apps.size() > 0){
					for(InstalledAppCache.AppEntry entry : apps){
						list += entry.appName + ",";
					}
					if(list.endsWith(",")){
						list = list.substring(0, list.length() - 1);
					}
				}

				msg = String.format(getResources().getString(R.string.msg_application_not_contain_recommended_non_compliant), list);

			}else if(Constants.APP_LIST_STATUS.DOES_NOT_CONTAIN_VERSION.getStatus().equals(status)){

				// MessageFormat receives the app name as the first argument and the required
				// version as the second.
				msg = MessageFormat.format(getResources().getString(R.string.msg_application_not_contain_version_non_compliant), name, version);

			} else {
				AppLogger.error(TAG, "Unknown condition found for Application List");
			}
			
		}else if(StringUtils.equals(COMPLIANCE_TYPE.HEARTBEAT_SKIPPED.getType(), rule.getCompliance())) {
			
			// The configured number of days fills the heartbeat message's placeholder.
			msg = String.format(getResources().getString(R.string.msg_heartbeat_non_compliant), rule.getNoOfDays());
			
		}else if(StringUtils.equals(COMPLIANCE_TYPE.SIM.getType(), rule.getCompliance())) {
					
			msg = getResources().getString(R.string.msg_sim_change_non_compliant);
			
		}else if(StringUtils.equals(COMPLIANCE_TYPE.COMPROMISED.getType(), rule.getCompliance())) {
			
			msg = getResources().getString(R.string.msg_compromised_non_compliant);
			
		}else if(StringUtils.equals(COMPLIANCE_TYPE.PASSCODE.getType(), rule.getCompliance())) {
			
			msg = getResources().getString(R.string.msg_passcode_non_compliant);
			
		}else if(StringUtils.equals(COMPLIANCE_TYPE.ROAMING.getType(), rule.getCompliance())) {
				
			msg = getResources().getString(R.string.msg_roaming_non_compliant);
			
		}else if(StringUtils.equals(COMPLIANCE_TYPE.BATTERY_PERCENTAGE.getType(), rule.getCompliance())) {
			
			// The rule's battery level is passed as MessageFormat's first argument.
			msg = MessageFormat.format(getResources().getString(R.string.desc_battery_low), rule.getBatteryLevel());
			
		}else if(StringUtils.equals(COMPLIANCE_TYPE.APPS_PERMISSIONS.getType(), rule.getCompliance())) {
			
			msg = MessageFormat.format(getResources().getString(R.string.desc_battery_low), rule.getBatteryLevel());
			
		}	
		
		return msg;
	}

	/**
	 * This method returns the description of the compliance rule to be shown based on its type.
	 */
	private String getComplianceDescription(ComplianceRule rule) {

		// Builds the row text shown under each rule type; returns null for an unknown type or an
		// unknown status.
		String desc = null;
		// The map is rebuilt on every call because the battery entry embeds the current rule's
		// level.
		Map<String, String> descMap = new HashMap<String, String>();
		descMap.put(COMPLIANCE_TYPE.DEVELOPER_OPTION.getType(), getResources().getString(R.string.desc_developer_option));
		descMap.put(COMPLIANCE_TYPE.USB_DEBUGGING.getType(), getResources().getString(R.string.desc_usb_debugging));
		descMap.put(COMPLIANCE_TYPE.COMPROMISED.getType(), getResources().getString(R.string.desc_device_compromised));
		descMap.put(COMPLIANCE_TYPE.ROAMING.getType(), getResources().getString(R.string.desc_roaming));
		descMap.put(COMPLIANCE_TYPE.PASSCODE.getType(), getResources().getString(R.string.desc_passcode));
		descMap.put(COMPLIANCE_TYPE.SIM.getType(), getResources().getString(R.string.desc_sim_changed));
		descMap.put(COMPLIANCE_TYPE.BATTERY_PERCENTAGE.getType(), MessageFormat.format(getResources().getString(R.string.desc_battery_low), rule.getBatteryLevel()));

		// Only these seven types take their text from the map; the remaining types build it from
		// the rule's fields below.
		if(StringUtils.equals(COMPLIANCE_TYPE.DEVELOPER_OPTION.getType(), rule.getCompliance())
				|| StringUtils.equals(COMPLIANCE_TYPE.USB_DEBUGGING.getType(), rule.getCompliance())
				|| StringUtils.equals(COMPLIANCE_TYPE.COMPROMISED.getType(), rule.getCompliance())
				||StringUtils.equals(COMPLIANCE_TYPE.ROAMING.getType(), rule.getCompliance())
				|| StringUtils.equals(COMPLIANCE_TYPE.PASSCODE.getType(), rule.getCompliance())
				|| StringUtils.equals(COMPLIANCE_TYPE.SIM.getType(), rule.getCompliance())
				|| StringUtils.equals(COMPLIANCE_TYPE.BATTERY_PERCENTAGE.getType(), rule.getCompliance())) {

			desc = descMap.get(rule.getCompliance());

		}else if(StringUtils.equals(COMPLIANCE_TYPE.OS_VERSION.getType(), rule.getCompliance())) {

			String status = rule.getStatus();

			if (Constants.OS_VERSION_STATUS.EQUAL_TO.getStatus().equals(status)) {

				desc = getResources().getString(R.string.desc_os_version_equal_to);

			} else if (Constants.OS_VERSION_STATUS.NOT_EQUAL_TO.getStatus().equals(status)) {

				desc = getResources().getString(R.string.desc_os_version_not_equal_to);

			} else if (Constants.OS_VERSION_STATUS.GREATER_THAN_EQUAL_TO.getStatus().equals(status)) {

				desc = getResources().getString(R.string.desc_os_version_greater_than_equal_to);

			} else if (Constants.OS_VERSION_STATUS.LESS_THAN_EQUAL_TO.getStatus().equals(status)) {

				desc = getResources().getString(R.string.desc_os_version_less_than_equal_to);

			} else {
				AppLogger.error(TAG, "Unknown condition found for OS Version");
			}

			if (desc != null) {
				// Each OS version description has the rule's required version put into its
				// placeholder.
				desc = String.format(desc, rule.getVersionName());
			}

		}else if(StringUtils.equals(COMPLIANCE_TYPE.APPLICATION_LIST.getType(), rule.getCompliance())) {

			String name = CommonUtils.getAppLabel(rule.getIdentifier());
			String version = rule.getVersionName();
			String status = rule.getStatus();

			// Same label fallback as in getComplianceMessage: "(unknown)" is replaced by the
			// package identifier.
			if(name.equals("(unknown)")){
				name = rule.getIdentifier();
			}
			
			if(Constants.APP_LIST_STATUS.CONTAINS.getStatus().equals(status)){

				desc = String.format(getResources().getString(R.string.desc_app_list_contains), name);

			}else if(Constants.APP_LIST_STATUS.DOES_NOT_CONTAIN.getStatus().equals(status)){

				desc = String.format(getResources().getString(R.string.desc_app_list_does_not_contain), name);

			}else if(Constants.APP_LIST_STATUS.CONTAINS_BLACKLISTED_APPS.getStatus().equals(status)){

				// Both this branch and the next one format the description with the rule's app
				// name, not with the joined app list used in the dialog text.
				desc = String.format(getResources().getString(R.string.desc_app_list_contains_blacklisted_apps), name);

			}else if(Constants.APP_LIST_STATUS.DOES_NOT_CONTAIN_RECOMMENDED_APPS.getStatus().equals(status)){

				desc = String.format(getResources().getString(R.string.desc_app_list_does_nont_contain_recommended_apps), name);

			}else if(Constants.APP_LIST_STATUS.DOES_NOT_CONTAIN_VERSION.getStatus().equals(status)){

				// MessageFormat receives the app name and the required version as its two
				// arguments.
				desc = MessageFormat.format(getResources().getString(R.string.desc_app_list_does_not_contain_version), name, version);

			} else {
				AppLogger.error(TAG, "Unknown condition found for Application List");
			}
		}else if(StringUtils.equals(COMPLIANCE_TYPE.HEARTBEAT_SKIPPED.getType(), rule.getCompliance())) {
			// The heartbeat description is filled with the rule's number of days.
			desc = String.format(getResources().getString(R.string.desc_heartbeat_skipped), rule.getNoOfDays());
		}else if(StringUtils.equals(COMPLIANCE_TYPE.APPS_PERMISSIONS.getType(), rule.getCompliance())) {
			// The app-permission description is filled with the rule's permission string.
			desc = String.format(getResources().getString(R.string.desc_app_permissions_contains), rule.getAppPermission());
		} 

		return desc;
	}

	/**
	 * This method open the corresponding settings of the applied rule when clicked on comply button on dialog shown. 
	 */
	private void openComplianceSettings(ComplianceRule rule){

		// Reached only from the Comply button; types and statuses that match no branch open
		// nothing.
		String ruleCompliance = rule.getCompliance();
		String status = rule.getStatus();

		if(StringUtils.equals(COMPLIANCE_TYPE.DEVELOPER_OPTION.getType(), ruleCompliance)
				|| StringUtils.equals(COMPLIANCE_TYPE.USB_DEBUGGING.getType(), ruleCompliance)){
			// Developer options and USB debugging both lead to the developer settings screen.
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
			ComponentName componentName = intent.resolveActivity(getPackageManager());
			if (componentName == null){
				// no activity handles the action, so target the development settings directly
				ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.DevelopmentSettings");
				intent.setComponent(cn);
			}
			startActivity(intent);
		}else if(StringUtils.equals(COMPLIANCE_TYPE.APPLICATION_LIST.getType(), ruleCompliance)){
			// CONTAINS opens the system list of all apps; because CONTAINS is checked first, the
			// next branch is reached only for the blacklisted and recommended statuses, which open
			// AppComplianceDetails.
			if(Constants.APP_LIST_STATUS.CONTAINS.getStatus().equals(status)) {
				//open the application settings
				startActivity(new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS));
				
			} else if(Constants.APP_LIST_STATUS.CONTAINS.getStatus().equals(status) 
					|| Constants.APP_LIST_STATUS.CONTAINS_BLACKLISTED_APPS.getStatus().equals(status)
					|| Constants.APP_LIST_STATUS.DOES_NOT_CONTAIN_RECOMMENDED_APPS.getStatus().equals(status)){
				
				// The intent is built with the application instance as context but started from
				// this activity.
				Intent intent = new Intent(MainApplication.getInstance(), AppComplianceDetails.class);
				startActivity(intent);
			} 
		}else if(StringUtils.equals(COMPLIANCE_TYPE.PASSCODE.getType(), ruleCompliance)){
			// A passcode rule opens the system security settings, where a screen lock can be set.
			Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
			startActivity(intent);
		}else if(StringUtils.equals(COMPLIANCE_TYPE.ROAMING.getType(), ruleCompliance)){
			// A roaming rule opens the data roaming settings.
			Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
			startActivity(intent);
		}
	}


	/**
	 * Supplies one row per rule: the type string as the title, the text from
	 * getComplianceDescription below it, and colors chosen by the rule's status. As an inner class
	 * it uses the enclosing activity's resources and description method.
	 */
	public final class ComplianceRuleAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<ComplianceRule> rules;
		private Context context;

		public ComplianceRuleAdapter(Context context, List<ComplianceRule> ruleList) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
			this.rules = ruleList;

		}

		@Override
		public int getCount() {
			// A null list yields zero rows instead of failing.
			return (rules != null) ? rules.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return rules.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// A row's id is its position, matching the position used to read from the rules list.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RuleRowHolder holder = null;

			// Recycled rows keep their looked-up views in a holder stored as the tag, so
			// findViewById runs only when a row is first inflated.
			if (convertView == null) {
				// Inflates with no parent, so the list view attaches the row itself.
				convertView = inflater.inflate(R.layout.compliance_rule_list_row, null);
				holder = new RuleRowHolder();
				holder.ruleText = (TextView) convertView.findViewById(R.id.compliance_rule);
				holder.descriptionText = (TextView) convertView.findViewById(R.id.compliance_description);
				holder.backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.compliance_rule_frm_layout);
				convertView.setTag(holder);
			} else {
				holder = (RuleRowHolder) convertView.getTag();
			}

			String rule = rules.get(position).getCompliance();
			holder.ruleText.setText(rule);
			holder.descriptionText.setText(getComplianceDescription(rules.get(position)));

			// Status 0 gets the compliant colors; any other value gets the non-compliant colors,
			// although taps respond only to status 1.
			if(rules.get(position).getComplianceRuleStatus() == 0){ 
				holder.ruleText.setTextColor(getResources().getColor(R.color.compliant_text_color));
				holder.descriptionText.setTextColor(getResources().getColor(R.color.compliant_desc_color));
				holder.backgroundLayout.setBackgroundColor(getResources().getColor(R.color.recommended_apps_text_bgcolor));

			}else {
				holder.ruleText.setTextColor(getResources().getColor(R.color.non_compliant_text_color));
				holder.descriptionText.setTextColor(getResources().getColor(R.color.non_compliant_desc_color));
				holder.backgroundLayout.setBackgroundColor(getResources().getColor(R.color.blacklisted_apps_text_bgcolor));
			}

			return convertView;
		}

		// Holds the views of a list row.
		private final class RuleRowHolder {
			/**
			 * Title view that shows the rule's type string.
			 */
			TextView ruleText;
			/**
			 * Shows the description built for the rule.
			 */
			TextView descriptionText;
			/**
			 * Row background, colored by the rule's status.
			 */
			RelativeLayout backgroundLayout;
		}
	}

}
