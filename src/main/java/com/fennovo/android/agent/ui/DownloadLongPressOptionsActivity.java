/*
 * Shows a cancelable dialog, titled with a download's app name, offering one action: deleting the
 * downloaded file. onCreate reads the download id, file path and app name from the launching
 * intent and builds a one-row list inside the dialog. A tap on that row removes the download
 * record through DatabaseManager, deletes the file on disk and reports the result with a toast.
 * Tapping the row and cancelling the dialog both end the activity.
 */
package com.fennovo.android.agent.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DownloadLongPressOptionsActivity extends Activity {
	static final String TAG = DownloadLongPressOptionsActivity.class
			.getSimpleName();
	int downloadId;
	String filePath;
	private List<String> options = null;
	private String appName;
	private AlertDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intentData = getIntent();
		if (intentData != null) {
			// -1 is the default when the extra is absent, and the check below treats it as no
			// download given.
			downloadId = intentData.getIntExtra("DOWNLOAD_ID", -1);
			filePath = intentData.getStringExtra("DOWNLOADED_FILEPATH");
			appName = intentData.getStringExtra("DOWNLOADED_APP_NAME");
		}
		// finish() only asks Android to close the activity, so the rest of onCreate still runs in
		// this call.
		if (downloadId == -1 || StringUtils.isEmpty(filePath)
				|| StringUtils.isEmpty(appName)) {
			finish();
		}
		// Only one entry is ever added, so position in the click handler is always 0 and is never
		// read; any row tap means delete.
		options = new ArrayList<String>();
		options.add(getResources().getString(R.string.msg_delete_local_file));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(appName);
		builder.setCancelable(true);
		if (options.size() > 0 && options.size() > 0) {
			View linearLayoutForListView = getLayoutInflater().inflate(
					R.layout.activity_viewer_app_list, null);
			ListView lvAppWebLinks = (ListView) linearLayoutForListView
					.findViewById(R.id.app_list);
			lvAppWebLinks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public final void onItemClick(final AdapterView<?> view, final View arg1, final int position, final long arg3) {
					AppLogger.info(TAG, "DownloadID: " + downloadId
							+ ", FilePath: " + filePath);
					// getInstance is called with this activity as context before the static
					// deleteDownload call; the returned instance is not kept.
					DatabaseManager.getInstance(DownloadLongPressOptionsActivity.this);
					// The record is removed before the file is checked, so it is removed even when
					// the file is already gone.
					DatabaseManager.deleteDownload(downloadId);
					File contentFile = new File(filePath);
					if (contentFile.exists()) {
						AppLogger.info(TAG, "File delete called");
						// If delete() returns false, no toast is shown.
						if (contentFile.delete()) {
							// The toast is built on the application instance rather than on this
							// activity, which finishes right after.
							Toast.makeText(MainApplication.getInstance(),
									getResources().getString(R.string.msg_local_file_deleted_successfully),
									Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(MainApplication.getInstance(),
								getResources().getString(R.string.msg_no_local_file_found),
								Toast.LENGTH_SHORT).show();
					}
					// dialog is assigned from builder.show() at the end of onCreate, so it is set
					// before any row can be tapped.
					if (dialog != null) {
						dialog.dismiss();
					}
					finish();
				}
			});

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, options);
			lvAppWebLinks.setAdapter(adapter);
			builder.setView(linearLayoutForListView);
		}
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public final void onCancel(final DialogInterface arg0) {
				AppLogger.debug(TAG, "Dialog cancelled by user");
				finish();
			}
		});

		// The reference is kept so the row handler can dismiss the dialog before finishing.
		dialog = builder.show();
	}
}
