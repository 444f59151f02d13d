/*
 * Keeps a database table of external storage in step with mount, unmount and USB attach or detach
 * broadcasts, and uploads a MOUNT or unmount log for each change. startFromBoot forwards a
 * received broadcast's action and data URI to this service. onIntent compares the current storage
 * list from StorageUtils, plus mass-storage USB devices from UsbManager, with the stored entries
 * by case-insensitive path. New paths are logged as MOUNT and inserted; stored paths no longer
 * present are logged as unmount and deleted.
 */
package com.fennovo.android.agent.services;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.StorageInfo;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.StorageUtils;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.intenthandlers.BaseIntentHandler;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

/**
 * this class created for catpuring External storage state changes event and log to server  
 *
 */
public class StorageLogService extends BaseIntentHandler{

	public static final String ACTION_START_SERVICE = "com.fennovo.android.agent.services.action.start.service";
	private static final String KEY_EXTRA_DATA = "extra_data";
	/**
	 * Holds the broadcast's data URI as a string; the unmount branch reads it back to log a path
	 * when nothing is stored.
	 */
	private static final String KEY_EXTRA_DATA_URI = "extra_data_uri";
	private DatabaseManager database;
	/**
	 * Placeholder used for a USB device's path or name when the device-map key or product name is
	 * null.
	 */
	public static final String UNKOWN = "unkown";
	private static final String TAG = StorageLogService.class.getSimpleName();

	public StorageLogService() {
		super(TAG, AgentState.ACTIVATED);
	}

	/**
	 * Copies the action and, when present, the data URI of the received broadcast into an explicit
	 * intent for this service, since onIntent reads only the action and the URI extra.
	 */
	public static void startFromBoot(Context context, Intent intent) {
		AppLogger.debug(TAG, "StorageLogService service starting from boot");
		Intent serviceIntent = new Intent(context, StorageLogService.class);
		serviceIntent.setAction(intent.getAction());
		if(intent.getData() != null)
			serviceIntent.putExtra(KEY_EXTRA_DATA_URI, intent.getData().toString());
		// Bundles the extras set so far, which are at most the URI extra, under KEY_EXTRA_DATA.
		serviceIntent.putExtra(KEY_EXTRA_DATA, serviceIntent.getExtras());
		context.startService(serviceIntent);
	}

	@Override
	protected void onInitialize() {
	}

	@Override
	protected void onUninitialize() {
	}

	@Override
	protected void onIntent(Intent intent) {
		// Both lists are read once per intent, so inserts and deletes made in the database below
		// do not change dbStorageisnfo during this run.
		database = DatabaseManager.getInstance(this);
		List<StorageInfo>externalStorageList = StorageUtils.getStorageList();
		List<StorageInfo> dbStorageisnfo = database.getAllStorageInfo();
		String action = intent.getAction();
		AppLogger.debug(TAG, "onIntent: storage list " +externalStorageList.size() );
		AppLogger.debug(TAG, "onIntent: DB storage list " + dbStorageisnfo.size());
		AppLogger.debug(TAG, "onIntent: " +action );

		if(action.equalsIgnoreCase(Intent.ACTION_MEDIA_MOUNTED) ||  action.equalsIgnoreCase(UsbManager.ACTION_USB_DEVICE_ATTACHED) ){
			/*
			 * Storage was mounted or a USB device was attached:
			 * any new storage found is logged to the server and stored
			 */
			if(action.equalsIgnoreCase(UsbManager.ACTION_USB_DEVICE_ATTACHED)){
				// On USB attach, every attached device with a mass storage interface whose path is
				// not already stored is logged as MOUNT and inserted. Its path is the device-map
				// key.
				UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
				HashMap<String, UsbDevice> usbList = usbManager.getDeviceList();
				if(usbList != null){
					Iterator<Entry<String, UsbDevice>> entries = usbList.entrySet().iterator();
					while (entries.hasNext()) {
						Entry<String, UsbDevice> entry = entries.next();
						UsbDevice usbDevice = entry.getValue();
						Log.d(TAG, "onIntent: class" + usbDevice.getDeviceClass() + "//8");
						AppLogger.debug(TAG, "onIntent: device path:"+usbDevice.describeContents() + "\n" + usbDevice.toString());
						boolean  isExternalStorage = false;
						int numberOfInterface = usbDevice.getInterfaceCount();
						// Stops at the first mass-storage interface; one is enough to treat the
						// device as storage.
						for (int i = 0; i < numberOfInterface; i++) {
							UsbInterface usbInterface = usbDevice.getInterface(i);
							// interface class 8 is USB mass storage
							if(usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE){
								isExternalStorage = true;
								break;
							}
						}
						if( isExternalStorage){
							AppLogger.debug(TAG, "onIntent: device path:"+usbDevice.describeContents() + "\n" + usbDevice.toString());
							String path = entry.getKey() == null ? UNKOWN :entry.getKey();
							StorageInfo storageInfo = null;
							// getProductName exists only from Lollipop (API 21), so older releases
							// store UNKOWN as the name.
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
								String name = ( usbDevice == null || usbDevice.getProductName() == null) ? UNKOWN  : usbDevice.getProductName();
								storageInfo = new StorageInfo(path, name);
							}else{
								storageInfo = new StorageInfo(path, UNKOWN);
							}
							boolean stored = false;
							// The non-short-circuit | keeps scanning every stored entry; the
							// result is true if any stored path equals this one ignoring case, so
							// a device already stored is neither logged nor inserted again.
							for (StorageInfo dbInfo : dbStorageisnfo) {
								stored = stored | dbInfo.getPath().equalsIgnoreCase(storageInfo.getPath());
							}
							if(!stored){
								CommonUtils.createAndUploadStorageLogs(storageInfo, getString(R.string.MOUNT));
								database.insertStorageInfo(storageInfo);
							}
						}
					}
				}
			} else {
				// With nothing stored, every current storage is logged as MOUNT and inserted
				// without comparison.
				if(dbStorageisnfo.size() == 0){
					for (StorageInfo storageInfo : externalStorageList) {
						CommonUtils.createAndUploadStorageLogs(storageInfo, getString(R.string.MOUNT));
						database.insertStorageInfo(storageInfo);
					}
				}else{
					// Otherwise only storage whose path matches no stored path is logged and
					// inserted; for example, with stored /a and current /a and /b, only /b is
					// added.
					for (StorageInfo externalStorageInfo : externalStorageList) {
						boolean found = false;
						for (StorageInfo dbInfo : dbStorageisnfo) {
							found = found | dbInfo.getPath().equalsIgnoreCase(externalStorageInfo.getPath());
						}
						if(!found){
							CommonUtils.createAndUploadStorageLogs(externalStorageInfo, getString(R.string.MOUNT));
							database.insertStorageInfo(externalStorageInfo);

						}
					}
				}
			}
		}else if(action.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED) ||  action.equalsIgnoreCase(UsbManager.ACTION_USB_DEVICE_DETACHED)){
			// On detach, mass-storage devices still listed by UsbManager are appended to the
			// current list, so they count as present and are not unmounted below.
			if(action.equalsIgnoreCase(UsbManager.ACTION_USB_DEVICE_DETACHED)){
				UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
				HashMap<String, UsbDevice> usbList = usbManager.getDeviceList();
				if(usbList != null){
					Iterator<Entry<String, UsbDevice>> entries = usbList.entrySet().iterator();
					while (entries.hasNext()) {
						Entry<String, UsbDevice> entry = entries.next();
						UsbDevice usbDevice = entry.getValue();
						boolean  isExternalStorage = false;
						int numberOfInterface = usbDevice.getInterfaceCount();
						for (int i = 0; i < numberOfInterface; i++) {
							UsbInterface usbInterface = usbDevice.getInterface(i);
							// interface class 8 is USB mass storage
							if(usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE){
								isExternalStorage = true;
								break;
							}
						}
						if( isExternalStorage){
							AppLogger.debug(TAG, "onIntent: device path:"+usbDevice.describeContents() + "\n" + usbDevice.toString());
							String path = entry.getKey() == null ? UNKOWN :entry.getKey();
							StorageInfo storageInfo = null;
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
								String name = ( usbDevice == null || usbDevice.getProductName() == null) ? UNKOWN  : usbDevice.getProductName();
								storageInfo = new StorageInfo(path, name);
							}else{
								storageInfo = new StorageInfo(path, UNKOWN);
							}
							externalStorageList.add(storageInfo);
						}
					}
				}
			}
			// Trace: with 3 stored entries the first branch runs and compares; with 0 stored and 0
			// current it also runs and logs the URI path; with 0 stored and 2 current the else
			// branch runs.
			if(dbStorageisnfo.size() >= externalStorageList.size() || dbStorageisnfo.size() > 0){
				if (dbStorageisnfo.size() == 0){
					// When nothing is stored, the path from the carried URI, if any, is logged as
					// unmount with an empty name.
					if(intent.getStringExtra(KEY_EXTRA_DATA_URI) != null) {
						String path = Uri.parse(intent.getStringExtra(KEY_EXTRA_DATA_URI)).getPath();
						StorageInfo info = new StorageInfo(path, "");
						CommonUtils.createAndUploadStorageLogs( info, getString(R.string.unmount));
					}
				}else{
					// Each stored entry whose path matches no current path is logged as unmount
					// and deleted straight through the DAO, so later intents no longer see it.
					for (StorageInfo dbStorageInfo : dbStorageisnfo) {
						boolean found = false;
						for (StorageInfo externalStorageInfo : externalStorageList) {
							found = found | dbStorageInfo.getPath().equalsIgnoreCase(externalStorageInfo.getPath());

						}
						if(!found){
							AppLogger.debug(TAG, "onIntent: not found in list dbStorageisnfo"+dbStorageInfo.toString());
							CommonUtils.createAndUploadStorageLogs(dbStorageInfo, getString(R.string.unmount));
							try {
								// delete returns the number of rows removed; a SQLException is
								// logged and the loop goes on with the next entry.
								int delete = database.helper.getStorageInfoDao().delete(dbStorageInfo);
								AppLogger.error(DatabaseManager.TAG, "delete row count |" + delete);
							} catch (SQLException e) {
								AppLogger.error(DatabaseManager.TAG, e.getMessage(), e);
							}
						}
					}
				}
			}else{
				// Reached only when nothing is stored and the current list is non-empty, so this
				// check always holds and the URI path, if any, is logged as unmount.
				if(dbStorageisnfo.size() == 0 ){
					if(intent.getStringExtra(KEY_EXTRA_DATA_URI) != null){
						String path = Uri.parse(intent.getStringExtra(KEY_EXTRA_DATA_URI)).getPath();
						StorageInfo info = new StorageInfo(path, "");
						CommonUtils.createAndUploadStorageLogs( info, getString(R.string.unmount));
					}

				}
			}
		}	

	}
}
