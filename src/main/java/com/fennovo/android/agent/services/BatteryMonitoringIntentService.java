/*
 * Checks the battery level against each battery-percentage compliance rule and asks the compliance
 * engine to re-evaluate when a rule's stored status no longer matches. For each rule with a
 * non-zero level, a stored status of 1 (non-compliant) triggers the engine once the battery
 * reaches that level. A status of 0 (compliant) triggers it once the battery drops below the
 * level. When no such rules exist, it cancels battery monitoring through MainApplication.
 */
package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.ComplianceRule;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.List;

public class BatteryMonitoringIntentService extends IntentService{

	private static final String TAG = BatteryMonitoringIntentService.class.getSimpleName();
	public static final String ACTION_START_BATTERY_MONITORING = "com.fennovo.agent.compliance.ACTION_START_BATTERY_MONITORING";
	
	public BatteryMonitoringIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if(ACTION_START_BATTERY_MONITORING.equals(intent.getAction())){
			AppLogger.debug(TAG, "Checking battery percentage");
			// The reading is multiplied by 100 to put it on the same scale as the rule levels, so
			// 0.42 becomes 42.
			float batteryPercentage = CommonUtils.getBatteryPercentage(this) * 100;
			
			DatabaseManager db = DatabaseManager.getInstance(MainApplication.getInstance());
			List<ComplianceRule> complianceRules = db.getComplianceRulesByCompliance(Constants.COMPLIANCE_TYPE.BATTERY_PERCENTAGE.getType());
			if (complianceRules != null && complianceRules.size() > 0) {
				for(ComplianceRule rule: complianceRules){
					// parseFloat throws on a null or non-numeric level, which ends the run and
					// skips the remaining rules.
					float batteryCompliance = Float.parseFloat(rule.getBatteryLevel());
					
					int complianceRuleStatus = rule.getComplianceRuleStatus();
					if(batteryCompliance!=0){
						if(complianceRuleStatus == 1){
							AppLogger.debug(TAG, "Currently compliance rule status is non compliance");
							// For example, with level 30 and status 1, a battery of 35 triggers
							// the engine, while a battery of 25 changes nothing.
							if(batteryPercentage >= batteryCompliance){
								AppLogger.debug(TAG, "According to current device battery level: " + batteryPercentage + " and compliance battery level: " + batteryCompliance  + ", compliance rule is compliance. So starting compliance engine service to update.");
								// One broadcast is sent per rule whose status no longer matches,
								// so several such rules send several broadcasts.
								startComplianceEngine();
							}else{
								AppLogger.debug(TAG, "No change in compliance rule status due to current battery level change. Current battery level is " + batteryPercentage + " and compliance battery level: " + batteryCompliance);
							}
						}else if(complianceRuleStatus == 0){// 0 means compliance
							AppLogger.debug(TAG, "Currently compliance rule status is compliance");
							// A battery exactly at the level counts as compliant, so status 0
							// triggers only when the battery is strictly below the level.
							if(batteryPercentage < batteryCompliance){
								AppLogger.debug(TAG, "According to current device battery level: " + batteryPercentage + " and compliance battery level: " + batteryCompliance  + ", compliance rule is non compliance. So starting compliance engine service to update.");
								startComplianceEngine();
							}else{
								AppLogger.debug(TAG, "No change in compliance rule status due to current battery level change. Current battery level is " + batteryPercentage + " and compliance battery level: " + batteryCompliance);
							}
						}
					}else{
						AppLogger.debug(TAG, "Found compliance battery level as zero");
					}
					
				}
			}else{
				AppLogger.debug(TAG, "No battery compliance found.");
				MainApplication.getInstance().cancelBatteryMonitoring();
			}
		}
	}

	/**
	 * The engine is reached through an in-app broadcast of the battery state change action, not by
	 * starting a service directly.
	 */
	private static void startComplianceEngine() {
		AppLogger.debug(TAG, "Starting ComplianceEngineService for battery state change");
		
		Intent intent = new Intent();
		intent.setAction("com.fennovo.agent.compliance.ACTION_BATTERY_STATE_CHANGE");
		MainApplication.getInstance().broadcastToSelf(intent);
	}
}
