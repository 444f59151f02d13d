/*
 * Shows a confirmation screen listing managed apps to be removed, and on OK removes them by one of
 * three routes. onCreate reads the intent extras before initComponents and addListener run,
 * because both of them read the fields those extras fill. initComponents marks each listed package
 * as uninstall pending in the database and builds the numbered message. The OK listener then
 * broadcasts the list to a receiver, passes it to HtcManager, or starts the system uninstaller for
 * each package through uninstallApps; Cancel only closes the screen.
 */
package com.fennovo.android.agent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.ApplicationInstaller;
import com.fennovo.android.agent.handler.HtcManager;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AppUninstallPopUpActivity extends FennoVoBaseActivity  {
	
	private final static String TAG = "AppUninstallPopUpActivity";
	
	/**
	 * Read only for the debug log naming the command that led here; it stays false unless the
	 * boolean_msg extra is present.
	 */
	private boolean deleteCorporateData = false;
	/**
	 * When true, OK checks two device flags and may hand the list to another handler instead of
	 * the system uninstaller.
	 */
	private boolean complyDevice = false;
	private Button cancelButton;
	private Button okButton;
	private TextView messageText;
	private DatabaseManager appDatabase = null;
	/**
	 * Package names from manage_apps_list; this stays null when boolean_msg is absent, and then OK
	 * only logs.
	 */
	private ArrayList<String> managedApps = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_uninstall_layout);	
		
		// The package list is read only inside this check, so an intent carrying manage_apps_list
		// without boolean_msg shows an empty message.
		if(getIntent().hasExtra("boolean_msg")) {
			deleteCorporateData = getIntent().getBooleanExtra("boolean_msg", false);
			managedApps = getIntent().getStringArrayListExtra("manage_apps_list");
		}
		complyDevice = getIntent().getBooleanExtra("IsUninstallToComplyDevice", false);
		// Must follow the extra reads, since initComponents builds the text from managedApps.
		initComponents();
		addListener();
		
	}
	
	@Override
	public void initComponents() {
		appDatabase = DatabaseManager.getInstance(getApplicationContext());
		messageText = (TextView) findViewById(R.id.app_uninstall_txt);
		okButton = (Button) findViewById(R.id.app_uninstall_ok_btn);
		cancelButton = (Button) findViewById(R.id.app_uninstall_cancel_btn);

		String appListString = "";
		
		// Two leading line separators put a blank line between the template text and the list.
		StringBuilder appName = new StringBuilder();
		appName.append(System.getProperty("line.separator"));
		appName.append(System.getProperty("line.separator"));	

		AppLogger.debug(TAG, "This is invoked by " + (deleteCorporateData ? "'Delete corporate data command'" : "'De-enroll command'"));
		if (managedApps != null && managedApps.size() > 0) {
			AppLogger.debug(TAG, "Got " + String.valueOf(managedApps.size()) + " manage Apps");
			int i = 1;
			for (String packageName : managedApps) {
				AppLogger.debug(TAG, packageName + " is a managed application so changing the status to UnistallPending");				
				// The status changes as soon as the screen is built, before the user picks OK or
				// Cancel, and Cancel does not revert it.
				DatabaseManager.updateStatusByBundle(packageName, ApplicationInstaller.AppInstallStatus.UNINSTALL_PENDING.label);						
				InstalledAppCache.AppEntry appEntry = InstalledAppCache.getInstance().findAppByPackage(packageName);
				if (appEntry != null) {
					appName.append(i + ") " + appEntry.appName);
					appName.append(System.getProperty("line.separator"));					
				}
				else {
					// Unknown entries get no number, but i still advances: with three packages
					// where the second is not cached, the lines read "1) A", the unknown-app text,
					// then "3) C".
					appName.append(getResources().getString(R.string.unknown_app));
					appName.append(System.getProperty("line.separator"));
				}
				i++;
			}
			// MessageFormat substitutes the built list for argument {0} of the
			// uninstall_all_apps_msg string; with no apps, appListString stays empty.
			appListString = MessageFormat.format(getResources().getString(R.string.uninstall_all_apps_msg), appName);
			AppLogger.debug(TAG, "ApplicationName to be removed " + appName);
		} else {
			AppLogger.debug(TAG, "Got null applist or appList size is less than 0");
		}		
		messageText.setText(appListString);
	}

	@Override
	public void addListener() {

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View view) {
				System.out.println(" OK Btn");				
				if (managedApps != null && managedApps.size() > 0) {
					List<String> managedAppList = managedApps;
					if (managedAppList != null && managedAppList.size() > 0) {
						if (complyDevice) {
							AppLogger.debug(TAG, "Removing apps to make device compliant");
							DeviceInfo deviceInfo = new DeviceInfo(AppUninstallPopUpActivity.this);
							if (deviceInfo.isSafeFlagSet()) {
								AppLogger.debug(TAG, "Sending Intent to SAFE Application to remove applications");
								Intent intent = new Intent();
								intent.setAction("com.fennovo.admin.SECURE_ENTERPRISE_INTENT");
								String manufacturer = CommonUtils.getManufacturer();
								// The package name is the fixed prefix plus the manufacturer
								// string, and the receiver class is that package plus
								// .receiver.ProfileReceiver.
								String appPackageName = "com.fennovo.android." + manufacturer;
								String profileReceiverClass = appPackageName + ".receiver.ProfileReceiver";
								intent.setClassName(appPackageName, profileReceiverClass);
								intent.putExtra("msg_type", "uninstall_all_app");
								ArrayList<String> applist = (ArrayList<String>) managedAppList;
								intent.putStringArrayListExtra("package_name", applist);
								// Because a permission is passed, only receivers holding that
								// permission get the list; the screen then finishes without
								// calling uninstallApps.
								sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");
	
								AppUninstallPopUpActivity.this.finish();
								return;
							} else {
								if (new DeviceInfo(AppUninstallPopUpActivity.this).isHtcFlagSet()) {
									AppLogger.debug(TAG, "Removing apps for HTC device");
									// The list is converted to an array for HtcManager.removeApps,
									// and the screen finishes whether or not that call ran.
									String[] packageNameAsArray = managedApps.toArray(new String[0]);
									if (packageNameAsArray.length > 0) {
										HtcManager.removeApps(packageNameAsArray);
									}
									else {
										AppLogger.error(TAG, "No package name found in array to uninstall");
									}
									AppUninstallPopUpActivity.this.finish();
									return;
								} else {
									AppLogger.debug(TAG, "Removing apps for Vanila device");
								}
							}
						}
						// Reached when complyDevice is false, or when neither device flag is set.
						uninstallApps(managedAppList);
					}
				}
				else {					
					AppLogger.info(TAG, "There is no managed app to be uninstalled");					
				}
			}
			
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println(" Cancel Btn");
				AppUninstallPopUpActivity.this.finish();
			}
			
		});
	}

	/**
	 * Uninstall apps from package manager; finishes once the last package has been handled.
	 */
	private void uninstallApps(List<String> packageList) {
		// Each package that is non-empty and present in InstalledAppCache starts its own
		// ACTION_DELETE activity with a package: URI, so the system shows one uninstall prompt per
		// app; skipped packages start nothing.
		Iterator<String> iterator = packageList.iterator();
		while (iterator.hasNext()) {
			String applicationPackage = iterator.next();
			if (StringUtils.isNotEmpty(applicationPackage) && InstalledAppCache.getInstance().containsPackage(applicationPackage)) {
				Uri packageURI = Uri.parse("package:" + applicationPackage);
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
				startActivity(uninstallIntent);
			}
			// The check runs after each element, so finish happens exactly once, after the last
			// element, even when that last package was skipped.
			if (!iterator.hasNext()) {
				finish();
			}
		}
	}
}
