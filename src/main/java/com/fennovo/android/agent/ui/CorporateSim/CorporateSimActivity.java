/*
 * Lets the user mark each active SIM slot as a corporate or personal SIM and stores that choice
 * per ICCID. onStart registers a receiver for two custom SIM broadcasts and runs refreshSimState
 * between removeListeners and addListener. The refresh reads the active subscriptions and the
 * saved SimInfo records and sets which slot views show and which radio is checked. Radio changes
 * fill selectedSims with one SimInfo per slot. The save button checks how many SIMs would end up
 * corporate and then starts SaveSimTask, which writes the records on a background thread and runs
 * the follow-up steps.
 */
package com.fennovo.android.agent.ui.CorporateSim;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.SimInfo;
import com.fennovo.android.agent.notification.NotificationHelper;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CorporateSimActivity extends FennoVoBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	
	private static final String TAG = CorporateSimActivity.class.getSimpleName();
	private DeviceStatusPrefs preferences;
	/**
	 * Map keys for selectedSims: KEY_SIM_ZERO holds the slot 0 choice and KEY_SIM_ONE the slot 1
	 * choice.
	 */
	private static final String KEY_SIM_ONE = "1";
	public static final String KEY_SIM_ZERO = "0";
	private TextView sim1PhoneNumberView;
	private TextView sim2PhoneNumberView;
	private TextView sim1IccIdView;
	private TextView sim2IccIdView;
	private RadioGroup sim1RadioGroup;
	private RadioGroup sim2RadioGroup;
	private List<SubscriptionInfo> activeSubscriptions;
	private RadioButton sim1CorporateRadio;
	private RadioButton sim1PersonalRadio;
	private RadioButton sim2CorporateRadio;
	private RadioButton sim2PersonalRadio;
	/**
	 * Pending choices keyed by slot. onCheckedChanged fills it, and onClick and SaveSimTask read
	 * it; its size is the number of slots the user has changed.
	 */
	private Map<String, SimInfo> selectedSims = new HashMap<String, SimInfo>();
	private Button saveButton;
	private DatabaseManager simDatabase;
	/**
	 * Saved records loaded by the latest refresh. getSimInfoList and saveSimChanges use them as
	 * the state before the user's edits.
	 */
	private List<SimInfo> simInfoList;
	/**
	 * Custom broadcast actions; either one makes CustomSimChangeReceiver refresh the screen.
	 */
	public static final String ACTION_SIM_ABSENT = "com.fennovo.android.agent.action.sim.absent";
	public static final String ACTION_SIM_LOADED = "com.fennovo.android.agent.action.sim.loaded";
	private LinearLayout sim1Layout;
	private LinearLayout sim2Layout;
	private IntentFilter simChangeFilter;
	
	
	private AgentPreferences notificationStore;
	/**
	 * Starts at -1 when the launching intent has no extra. saveSimChanges replaces it with the id
	 * held in notificationStore.
	 */
	private int notificationId = -1;
	private ProgressDialog progressDialog;
	private SubscriptionManager subscriptionManager;
	private CustomSimChangeReceiver simChangeReceiver;
	private ScrollView scrollView;
	private TableLayout sim2InfoContainer;
	private TableLayout sim1InfoContainer;
	private TextView sim1EmptyView;
	private TextView sim2EmptyView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_corporate_sim);
		notificationId = getIntent().getIntExtra("notification_id", -1);
		AppLogger.debug(TAG, "onCreate: " + notificationId);
		// Views, preferences and the progress dialog must exist before onStart calls
		// refreshSimState and addListener.
		initComponents();
	}

	private void refreshSimState() {
		progressDialog.setMessage(getResources().getString(R.string.admin_message_refresh_refreshing_label));
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		// The save button stays grey and disabled until a radio change in onCheckedChanged turns
		// it back on.
		saveButton.setEnabled(false);
		saveButton.setBackgroundResource(R.drawable.button_background_gray);
		
		// Below API 22 SubscriptionManager can't be used, so nothing is read and the views keep
		// their layout defaults.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			subscriptionManager = SubscriptionManager.from(getApplicationContext());
			activeSubscriptions = subscriptionManager.getActiveSubscriptionInfoList();
		
		// Reloaded on every refresh so the radio states and the later save checks use the current
		// database contents.
		simInfoList = simDatabase.getAllSimInfo();
		
		// A null list is handled as no SIM. An empty list matches neither size branch and the loop
		// doesn't run, so the views stay as they were.
		if(activeSubscriptions != null){
			// only one active sim
			if (activeSubscriptions.size() == 1) {
				// if slotindex is 0 the sim 1 view will be visible
				if (activeSubscriptions.get(0).getSimSlotIndex() == 0) {
					// On multi-SIM hardware both slot layouts stay visible and the missing slot
					// shows its empty label. Single-SIM hardware hides the slot 2 layout
					// completely.
					if(CommonUtils.hasMultiSimFeature()){
						sim1EmptyView.setVisibility(View.GONE);
						sim2EmptyView.setVisibility(View.VISIBLE);
						sim1InfoContainer.setVisibility(View.VISIBLE);
						sim1RadioGroup.clearCheck();
						sim2InfoContainer.setVisibility(View.GONE);
						sim2Layout.setVisibility(View.VISIBLE);
						sim1Layout.setVisibility(View.VISIBLE);
					}else{
					sim1EmptyView.setVisibility(View.GONE);
					sim2Layout.setVisibility(View.GONE);
					sim1Layout.setVisibility(View.VISIBLE);
					sim1InfoContainer.setVisibility(View.VISIBLE);
					// clearCheck empties the group first, so a SIM with no saved record shows with
					// neither radio checked.
					sim1RadioGroup.clearCheck();
					}
					
					
				} else if (activeSubscriptions.get(0).getSimSlotIndex() == 1) {
					if(CommonUtils.hasMultiSimFeature()){
						sim1EmptyView.setVisibility(View.VISIBLE);
						sim2EmptyView.setVisibility(View.GONE);
						sim1InfoContainer.setVisibility(View.GONE);
						sim2InfoContainer.setVisibility(View.VISIBLE);
						sim2RadioGroup.clearCheck();
						sim2Layout.setVisibility(View.VISIBLE);
						sim1Layout.setVisibility(View.VISIBLE);
					}else{
						sim2EmptyView.setVisibility(View.GONE);
						sim1Layout.setVisibility(View.GONE);
						sim2Layout.setVisibility(View.VISIBLE);
						sim2InfoContainer.setVisibility(View.VISIBLE);
						sim2RadioGroup.clearCheck();
					}
					
				}
			} else if (activeSubscriptions.size() == 2){
				// With two SIMs but no multi-SIM feature, only slot 1 is shown. The loop below
				// skips setting slot 2's radio because its layout is gone.
				if(CommonUtils.hasMultiSimFeature()){
					sim1EmptyView.setVisibility(View.GONE);
					sim2EmptyView.setVisibility(View.GONE);
					sim1InfoContainer.setVisibility(View.VISIBLE);
					sim1RadioGroup.clearCheck();
					sim2RadioGroup.clearCheck();
					sim2InfoContainer.setVisibility(View.VISIBLE);
					sim2Layout.setVisibility(View.VISIBLE);
					sim1Layout.setVisibility(View.VISIBLE);
				}else{
					sim1EmptyView.setVisibility(View.GONE);
					sim2Layout.setVisibility(View.GONE);
					sim1Layout.setVisibility(View.VISIBLE);
					sim1InfoContainer.setVisibility(View.VISIBLE);
					sim1RadioGroup.clearCheck();
				}
				
				
			
			}
			
			for (final SubscriptionInfo subscription : activeSubscriptions) {
				String carrierName = "";
				// A null carrier name becomes an empty string so setText gets no null and toString
				// isn't called on null.
				if(subscription.getCarrierName() == null){
					carrierName = "";
				}else{
					carrierName = subscription.getCarrierName().toString();
				}
				if (subscription.getSimSlotIndex() == 0) {

					sim1PhoneNumberView.setText(carrierName);
					sim1IccIdView.setText(subscription.getIccId());
					for (final SimInfo simInfo : simInfoList) {
						// Saved records match the subscription by ICCID, ignoring case. A match
						// sets the radio to the saved corporate flag.
						if (simInfo.getSimIcc().equalsIgnoreCase(subscription.getIccId())){
							// update status
							if (sim1Layout.getVisibility() != View.GONE) {
								if (simInfo.isCorporateSim()) {
									// Listeners are removed at this point, so this check doesn't
									// reach onCheckedChanged and adds nothing to selectedSims.
									sim1CorporateRadio.setChecked(true);
								} else {
									sim1PersonalRadio.setChecked(true);
								}
							}
						}
					}

				} else if (subscription.getSimSlotIndex() == 1) {

					sim2PhoneNumberView.setText(carrierName);
					sim2IccIdView.setText(subscription.getIccId());

					for (final SimInfo simInfo : simInfoList) {
						if (simInfo.getSimIcc().equalsIgnoreCase(subscription.getIccId())) { // sim2
							AppLogger.debug(TAG, simInfo.toString());
							if (sim2Layout.getVisibility() != View.GONE) {
								// For slot 2 the saved ICCID and network provider replace the
								// values read from the subscription.
								sim2IccIdView.setText(simInfo.getSimIcc());
								sim2PhoneNumberView.setText(simInfo.getNetworkProvider());

								if (simInfo.isCorporateSim()) {
									sim2CorporateRadio.setChecked(true);
								} else {
									sim2PersonalRadio.setChecked(true);
								}
							}
						}
					}
				}

			}

		} else {			
			AppLogger.debug(TAG, "device has not active sim");
			if(CommonUtils.hasMultiSimFeature()){
				sim1EmptyView.setVisibility(View.VISIBLE);
				sim2EmptyView.setVisibility(View.VISIBLE);
				sim1InfoContainer.setVisibility(View.GONE);
				sim2InfoContainer.setVisibility(View.GONE);
				sim1RadioGroup.clearCheck();
				sim2RadioGroup.clearCheck();
				sim2Layout.setVisibility(View.VISIBLE);
				sim1Layout.setVisibility(View.VISIBLE);
				
			}else{
			sim1EmptyView.setVisibility(View.VISIBLE);
			sim2Layout.setVisibility(View.GONE);
			sim1Layout.setVisibility(View.VISIBLE);
			sim1InfoContainer.setVisibility(View.GONE);
			sim1RadioGroup.clearCheck();
			}
			
		}
		
	}else{
			
			AppLogger.debug(TAG, "device is below android M");
		}
		// The whole refresh runs on the UI thread, so the dialog is dismissed as soon as the views
		// are set.
		if(progressDialog.isShowing()) progressDialog.dismiss();
	}

	@Override
	public void initComponents() {
		sim1IccIdView = (TextView) findViewById(R.id.txt_sim1_icc_id);
		sim2IccIdView = (TextView) findViewById(R.id.txt_sim2_icc_id);
		sim1PhoneNumberView = (TextView) findViewById(R.id.txt_sim1_phone_number);
		sim2PhoneNumberView = (TextView) findViewById(R.id.txt_sim2_phone_number);
		sim1CorporateRadio = (RadioButton) findViewById(R.id.rb_sim1_corporate);
		sim1PersonalRadio = (RadioButton) findViewById(R.id.rb_sim1_personal);
		sim2CorporateRadio = (RadioButton) findViewById(R.id.rb_sim2_corporate);
		sim2PersonalRadio = (RadioButton) findViewById(R.id.rb_sim2_personal);
		sim1RadioGroup = (RadioGroup) findViewById(R.id.rb_sim1_group);
		sim2RadioGroup = (RadioGroup) findViewById(R.id.rb_sim2_group);
		saveButton = (Button)findViewById(R.id.btn_save);
		simDatabase = DatabaseManager.getInstance(this);
		sim1Layout = (LinearLayout)findViewById(R.id.layout_sim1);
		sim2Layout = (LinearLayout)findViewById(R.id.layout_sim2);
		notificationStore = new AgentPreferences(this);
		// The dialog can't be cancelled, so it stays up until code dismisses it; refreshSimState
		// and SaveSimTask both use it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getResources().getString(R.string.please_wait_msg));
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setCancelable(false);
		scrollView = (ScrollView)findViewById(R.id.sim_scroll_view);
		sim2InfoContainer = (TableLayout)findViewById(R.id.sim2_info_container);
		sim1InfoContainer = (TableLayout)findViewById(R.id.sim1_info_container);
		sim1EmptyView = (TextView)findViewById(R.id.sim1_empty_lv);
		sim2EmptyView = (TextView)findViewById(R.id.sim2_empty_lv);
		
		// Built from the application context; saveSimChanges uses it to read and reset the SIM
		// change compliance flag.
		preferences = new DeviceStatusPrefs(MainApplication.getInstance().getApplicationContext());
		
	}

	/**
	 * Set the required change listeners
	 */
	@Override
	public void addListener() {
		saveButton.setOnClickListener(this);
		// Both groups share this activity as listener, and onCheckedChanged tells the slots apart
		// by the checked button id.
		sim1RadioGroup.setOnCheckedChangeListener(this);
		sim2RadioGroup.setOnCheckedChangeListener(this);
		
	}

	/**
	 * Remove listeners
	 */
	public final void removeListeners() {
		// Called before each refresh so that clearCheck and setChecked there don't count as user
		// choices.
		saveButton.setOnClickListener(null);
		sim1RadioGroup.setOnCheckedChangeListener(null);
		sim2RadioGroup.setOnCheckedChangeListener(null);
	
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {

		case R.id.btn_save:
			DeviceStatusPrefs deviceStatusPreferences = new DeviceStatusPrefs(getApplicationContext());
			// If the ownership value contains "Corporate", exactly one corporate SIM is required.
			// Otherwise zero or one is allowed.
			if (deviceStatusPreferences.getDeviceOwnership() != null
					&& deviceStatusPreferences.getDeviceOwnership().contains("Corporate")) {
				int corporateSimCount = 0;
				int personalSimCount = 0;
				// user can select both of the sim any corporate
				if (selectedSims.size() == 2) {
					// check both of the sim is corporate
					for (final String key : selectedSims.keySet()) {
						if (selectedSims.get(key) != null && selectedSims.get(key).isCorporateSim()) {
							corporateSimCount++;
						}
						if (selectedSims.get(key) != null && !selectedSims.get(key).isCorporateSim()) {
							personalSimCount++;
						}
					}
				} else if (selectedSims.size() == 1){
					// user can change one sim anyone can be corporate for her/him
					final SimInfo selectedSim = selectedSims.entrySet().iterator().next().getValue();

					for (final SimInfo simInfo : getSimInfoList()) {
						if (StringUtils.equalsIgnoreCase(simInfo.getSimIcc(), selectedSim.getSimIcc())) {
							if (selectedSim.isCorporateSim()) {
								corporateSimCount++;
							} else {
								personalSimCount++;
							}
						} else {
							if (simInfo.isCorporateSim()) {
								corporateSimCount++;
							} else {
								personalSimCount++;
							}
						}
					}
				} else {
					// With no changes both counts stay 0, so none of the branches below match and
					// nothing happens.
					AppLogger.error(TAG, "No change found to be saved");
				}

				// The corporate test comes first, so one corporate and one personal saves. A
				// personal count with no corporate SIM shows a toast asking for one corporate SIM.
				if (corporateSimCount == 1) {
					final SaveSimTask saveSimTask = new SaveSimTask();
					saveSimTask.execute();
				} else if (personalSimCount == 2 || personalSimCount == 1) {
					Toast.makeText(this, R.string.error_please_mark_one_corporate_sim, Toast.LENGTH_LONG).show();
				} else if (corporateSimCount == 2) {
					Toast.makeText(this, R.string.error_only_one_corporate_sim, Toast.LENGTH_LONG).show();
				}
			} else {
				int corporateSimCount = 0;
				// user can select both of the sim any corporate
				if (selectedSims.size() == 2) {
					// check both of the sim is corporate
					for (final String key : selectedSims.keySet()) {
						if (selectedSims.get(key) != null && selectedSims.get(key).isCorporateSim()) {
							corporateSimCount++;
						}
					}
				} else if (selectedSims.size() == 1) {
					// user can change one sim anyone can be corporate for her/him
					final SimInfo selectedSim = selectedSims.entrySet().iterator().next().getValue();
					// Same merge as the corporate-owned branch, but only corporate SIMs are
					// counted.
					for (final SimInfo simInfo : getSimInfoList()) {
						if (StringUtils.equalsIgnoreCase(simInfo.getSimIcc(), selectedSim.getSimIcc())) {
							if (selectedSim.isCorporateSim()) {
								corporateSimCount++;
							}
						} else {
							if (simInfo.isCorporateSim()) {
								corporateSimCount++;
							}
						}
					}
				} else {
					// Here an empty selection leaves the count at 0, which still starts
					// SaveSimTask with nothing to write.
					AppLogger.error(TAG, "No change found to be saved");
				}
				// For devices that aren't corporate-owned, having no corporate SIM is also valid.
				// Only two corporate SIMs are refused.
				if (corporateSimCount == 1) {
					final SaveSimTask saveSimTask = new SaveSimTask();
					saveSimTask.execute();
				} else if (corporateSimCount == 0) {
					final SaveSimTask saveSimTask = new SaveSimTask();
					saveSimTask.execute();

				} else if (corporateSimCount == 2) {
					Toast.makeText(this, R.string.error_only_one_corporate_sim, Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Runs saveSimChanges off the UI thread. The constructor and onPreExecute set up and show the
	 * dialog on the UI thread, and onPostExecute dismisses it and reports the result.
	 */
	private final class SaveSimTask extends AsyncTask<Void, Void, Boolean> {

		public SaveSimTask() {
			progressDialog.setMessage(getResources().getString(R.string.admin_message_refresh_refreshing_label));

		}

		@Override
		protected Boolean doInBackground(final Void... params) {
			return saveSimChanges();
		}

		@Override
		protected final void onPostExecute(final Boolean updatedSuccessfully) {
			super.onPostExecute(updatedSuccessfully);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (updatedSuccessfully) {
				Toast corporateSimChangeToast = Toast.makeText(CorporateSimActivity.this,
						R.string.msg_corporate_save_successfully, Toast.LENGTH_SHORT);
				corporateSimChangeToast.show();
				// A successful save closes the screen. A failure keeps it open so the user can try
				// again.
				finish();

			} else {
				Toast corporateSimChangeToast = Toast.makeText(CorporateSimActivity.this,
						R.string.msg_corporate_save_not_successfully, Toast.LENGTH_SHORT);
				corporateSimChangeToast.show();
			}

		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();

		}

		/**
		 * Returns false only when an exception is thrown, and true otherwise, including when there
		 * was nothing to save. Records are written first, then the compliance upload runs, then
		 * the corporate SIM notification is cleared.
		 */
		private Boolean saveSimChanges() {
			try {
				if (null != selectedSims) {
					for (String key : selectedSims.keySet()) {
						if(selectedSims.get(key) != null){
						SimInfo simInfo = selectedSims.get(key);
						// Each non-null choice is written one at a time, so an exception partway
						// leaves the earlier records saved.
						simDatabase.saveSimInfo(simInfo);
						/*
						 * push a network status change event unless the sim was and stays corporate
						 */
						for (final SimInfo info : simInfoList) {
							// info comes from the snapshot taken at the last refresh, so it is the
							// record before this save. Network stats are generated from that older
							// record.
							if (info != null && simInfo.getSimIcc().equalsIgnoreCase(info.getSimIcc())) {
								if (simInfo.isCorporateSim() && info.isCorporateSim()) {
									// do not create network change event on corporate sim selection
								} else {
									CommonUtils.generateNetworkStats(info);
								}
							}
						}
					}
						}
						//send sim change compliance event
						if (preferences.prefs.getBoolean("SimChangeCompliance", false))
						{
							AppLogger.debug(TAG, "SimChange compliance log uploaded." );
							CommonUtils.uploadSimChangeCompliance();
							preferences.setSimChangeCompliance(false);
						}
						// The stored id takes the place of any id passed in the launching intent.
						notificationId = notificationStore.getCorporateSimNotificationId();
						//make corporate sim notification cancel
						if(notificationId != -1){
							NotificationHelper.cancelNotification(notificationId);
						}
						//set notification id -1
						notificationStore.setCorporateSimNotificationId(-1);
				} else {
					AppLogger.debug(TAG, "simInfoList found null");
				}

			} catch (Exception exception) {
				AppLogger.error(TAG, exception.getMessage(), exception);
				return false;
			}
			return true;
		}
	}

	/**
	 * Handles radio button selection for sim settings interfaces
	 */
	@Override
	public void onCheckedChanged(final RadioGroup group, final int checkedId) {
		AppLogger.debug(TAG, "onCheckedChanged called");
		// Any check change, even for a slot already recorded, turns the save button back on.
		saveButton.setEnabled(true);
		saveButton.setBackgroundResource(R.drawable.button_background);
		switch (checkedId) {

		case R.id.rb_sim1_corporate:
			// This case only runs when the corporate button is the one checked, so isChecked gives
			// true here. Slot index 0 pairs with key "0".
			selectedSims.put(KEY_SIM_ZERO, CommonUtils.getSimInfo(0, sim1CorporateRadio.isChecked()));
			break;
		case R.id.rb_sim2_corporate:
			selectedSims.put(KEY_SIM_ONE, CommonUtils.getSimInfo(1, sim2CorporateRadio.isChecked()));
			break;
		case R.id.rb_sim1_personal:
			// Personal choices always build the record with the corporate flag set to false.
			selectedSims.put(KEY_SIM_ZERO, CommonUtils.getSimInfo(0, false));
			break;
		case R.id.rb_sim2_personal:
			selectedSims.put(KEY_SIM_ONE, CommonUtils.getSimInfo(1, false));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
		//register custom sim change receiver
		simChangeFilter = new IntentFilter();
		simChangeFilter.addAction(CorporateSimActivity.ACTION_SIM_ABSENT);
		simChangeFilter.addAction(CorporateSimActivity.ACTION_SIM_LOADED);
		simChangeReceiver = new CustomSimChangeReceiver();
		registerReceiver(simChangeReceiver, simChangeFilter);
		// Listeners are removed, the screen is refreshed, then listeners are added again, so the
		// refresh's own radio changes are never recorded.
		removeListeners();
		refreshSimState();
		addListener();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The null check covers a stop with no receiver ever assigned. After the first start the
		// field keeps its last receiver.
		if(simChangeReceiver != null){
			AppLogger.debug(TAG, "simChangeReceiver unregister");
			unregisterReceiver(simChangeReceiver);
		}
		
	}
	

	/**
	 * Builds the current SIMs for slots 0 and 1 with the corporate flag off, then copies the saved
	 * flag onto any SIM whose ICCID matches, ignoring case. Slots with no SIM are left out, so the
	 * list has zero to two entries. For example, one SIM in slot 0 with a saved corporate record
	 * gives one entry marked corporate.
	 */
	private List<SimInfo> getSimInfoList() {
		final List<SimInfo> simList = new ArrayList<SimInfo>();
		final SimInfo sim1Info = CommonUtils.getSimInfo(0, false);
		final SimInfo sim2Info = CommonUtils.getSimInfo(1, false);
		
		// With no saved records every returned SIM stays personal.
		if (simInfoList != null && simInfoList.size() > 0) {
			for (SimInfo savedSim : simInfoList) {

				if (sim1Info != null && StringUtils.equalsIgnoreCase(savedSim.getSimIcc(), sim1Info.getSimIcc())) {
					sim1Info.setCorporateSim(savedSim.isCorporateSim());
				}

				if (sim2Info != null && StringUtils.equalsIgnoreCase(savedSim.getSimIcc(), sim2Info.getSimIcc())) {
					sim2Info.setCorporateSim(savedSim.isCorporateSim());
				}
			}
		}

		if (sim1Info != null) { simList.add(sim1Info); }
		if (sim2Info != null) { simList.add(sim2Info); }
		
		return simList;

	}
	
	/**
	 * Registered in onStart, so its refresh runs on the main thread, which the view updates in
	 * refreshSimState need.
	 */
	protected class CustomSimChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Null intents and actions are ignored, and only the two custom actions start the
			// refresh sequence.
			if (intent != null && intent.getAction() != null) {
				if (intent.getAction().equalsIgnoreCase(CorporateSimActivity.ACTION_SIM_ABSENT) || intent.getAction().equalsIgnoreCase(CorporateSimActivity.ACTION_SIM_LOADED)){
					 AppLogger.debug(TAG, "Custom Sim change broadcast sent" + intent.getAction());
					 removeListeners();
					 refreshSimState();
					 addListener();
				}
			}
		}
	}
}
