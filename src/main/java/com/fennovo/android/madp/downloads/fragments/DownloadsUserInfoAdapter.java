/*
 * Binds rows of a downloads cursor to list items that show an icon, a name, a size, a progress bar
 * and two action buttons. newView inflates the item layout and caches its child views in a
 * ViewHolder kept as the view's tag. bindView reads that tag, builds a DownloadInfo from the
 * current row and sets every widget according to the download's state. The click listeners call
 * the shared DownloadManager to pause, resume or cancel by download id. bindView therefore relies
 * on newView having run for the same view.
 */
package com.fennovo.android.madp.downloads.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovo.android.madp.downloads.R;
import com.fennovo.android.madp.downloads.DownloadManager;
import com.fennovo.android.madp.downloads.contract.DownloadsContract.DownloadState;
import com.fennovo.android.madp.downloads.info.DownloadInfo;
import com.fennovo.android.madp.logging.AppLogger;

public class DownloadsUserInfoAdapter extends CursorAdapter {

	private static final String TAG = DownloadsUserInfoAdapter.class.getSimpleName();
	
	/**
	 * Shared manager fetched once in the constructor; every click listener created in bindView
	 * calls through this reference.
	 */
	DownloadManager downloadManager;

	/**
	 * Holds the item's child views so that binding a recycled row needs no findViewById lookups.
	 */
	public static final class ViewHolder {

		ImageView primaryActionView;
		ImageView cancelView;
		TextView nameView;
		TextView sizeView;
		ProgressBar progressBar;
		ImageView iconView;
		View rootView;
	}

	public DownloadsUserInfoAdapter(Context context, Cursor c) {
		// Flags 0 means the adapter registers no content observer and does no auto-requery; new
		// data arrives only when the fragment calls changeCursor.
		super(context, c,0);
		downloadManager =DownloadManager.getInstance();
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		final ViewHolder holder = (ViewHolder) view.getTag();
		// A new DownloadInfo is built on each bind, and the listeners below capture it, so a click
		// acts on the id of the row last bound to this view.
		final DownloadInfo info = DownloadInfo.fromCursor(cursor);
		int drawableId = info.resourceIcon;
		// A resource id of 0 means the row has no icon, so a dark gray fill is shown instead.
		if(drawableId == 0) {
			holder.iconView.setImageDrawable(new ColorDrawable(Color.DKGRAY));
		} else {
			holder.iconView.setImageResource(drawableId);
		}
		holder.nameView.setText(TextUtils.isEmpty(info.getDisplayName()) ? "" : info.getDisplayName());
		long totalBytes = info.totalBytes;
		// A size of 0 or less is shown as the unknown-size string rather than being formatted.
		holder.sizeView.setText(totalBytes > 0 ? Formatter.formatFileSize(context, totalBytes) : context.getString(R.string.unknown_total_size));

		// Views are recycled, so each branch sets the visibility of both buttons; otherwise a row
		// could keep the buttons of the row shown before it.
		if(info.state==DownloadState.ONGOING) {
			// When the size is unknown the bar spins, and no percentage is computed, which avoids
			// dividing by zero.
			holder.progressBar.setIndeterminate(info.totalBytes <= 0);
			if(info.totalBytes > 0) {
				// For example, 250 of 1000 bytes gives 25.0, which rounds to 25.
				float percent = info.completedBytes * 100.0f / info.totalBytes;
				holder.progressBar.setProgress(Math.round(percent));
			}
			// Pause is offered only when the download can be resumed afterwards; otherwise the
			// primary button is hidden.
			if(info.supportsResume) {
				holder.primaryActionView.setBackgroundResource(R.drawable.pause);
				holder.primaryActionView.setVisibility(View.VISIBLE);
				holder.primaryActionView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downloadManager.pause(info.id);
					}
				});
			} else {
				holder.primaryActionView.setVisibility(View.GONE);
			}
			holder.cancelView.setBackgroundResource(R.drawable.cancel);
			holder.cancelView.setVisibility(View.VISIBLE);
			holder.cancelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					downloadManager.cancel(info.id);
				}
			});
		} else if(info.state==DownloadState.USER_PAUSED) {
			holder.progressBar.setIndeterminate(false);
			float percent = info.completedBytes * 100.0f / info.totalBytes;
			holder.progressBar.setProgress(Math.round(percent));
			holder.primaryActionView.setBackgroundResource(R.drawable.resume);
			holder.primaryActionView.setVisibility(View.VISIBLE);
			holder.primaryActionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resume is requested only if at least one network reports itself connected;
					// otherwise a toast is shown and nothing else happens.
					ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo[] networks = connectivityManager.getAllNetworkInfo();
					boolean networkFound = false;
					if(networks != null && networks.length > 0) {
						// The loop does not stop at the first match, so every connected network is
						// logged.
						for(int i = 0; i < networks.length; i++) {
							NetworkInfo network = networks[i];
							if(network.isConnected()) {
								networkFound = true;
								AppLogger.debug(TAG, "Found active network " + network.getTypeName());
							}
						}
					}
					if(!networkFound) {
						Toast.makeText(context, R.string.downloads_no_connectivity, Toast.LENGTH_SHORT).show();
					}
					if(networkFound) {
						downloadManager.resume(info.id);

					}
				}
			});
			holder.cancelView.setBackgroundResource(R.drawable.cancel);
			holder.cancelView.setVisibility(View.VISIBLE);
			holder.cancelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					downloadManager.cancel(info.id);
				}
			});
		} else if(info.state==DownloadState.POST_DOWNLOAD_PROCESSING) {
			// While post-processing runs, the bar spins and neither a pause nor a cancel action is
			// offered.
			holder.progressBar.setIndeterminate(true);
			holder.primaryActionView.setVisibility(View.GONE);
			holder.cancelView.setVisibility(View.GONE);
		} else {
			// Any other state, such as the waiting states the fragment queries, gets the same
			// pause and cancel controls as ONGOING, and the progress bar is not changed.
			if(info.supportsResume) {
				holder.primaryActionView.setBackgroundResource(R.drawable.pause);
				holder.primaryActionView.setVisibility(View.VISIBLE);
				holder.primaryActionView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downloadManager.pause(info.id);
					}
				});
			} else {
				holder.primaryActionView.setVisibility(View.GONE);
			}
			holder.cancelView.setBackgroundResource(R.drawable.cancel);
			holder.cancelView.setVisibility(View.VISIBLE);
			holder.cancelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					downloadManager.cancel(info.id);
				}
			});
		}
	}

	@Override
	@SuppressLint("InflateParams")
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The view is inflated without a parent, so the root layout params from the XML are
		// dropped and the ListView supplies its own; the lint suppression above covers this.
		final View view = LayoutInflater.from(context).inflate(R.layout.dm_user_info_item, null);
		final ViewHolder holder = new ViewHolder();
		holder.primaryActionView = (ImageView) view.findViewById(R.id.itemAction1);
		holder.cancelView = (ImageView) view.findViewById(R.id.itemAction2);
		holder.nameView = (TextView) view.findViewById(R.id.dm_user_info_item_display_name);
		holder.sizeView = (TextView) view.findViewById(R.id.dm_user_info_item_download_size);
		holder.progressBar = (ProgressBar) view.findViewById(R.id.dm_user_info_item_download_progress_bar);
		holder.iconView = (ImageView) view.findViewById(R.id.dm_user_info_item_res_icon);
		holder.rootView = view.findViewById(R.id.dm_user_info_item_root_view);
		// bindView reads this tag back, so every view the adapter binds must come from here.
		view.setTag(holder);
		return view;
	}



}
