/*
 * Lists unfinished downloads that are marked to be shown in settings. A CursorLoader queries the
 * downloads content URI, and each result cursor is handed to DownloadsUserInfoAdapter.
 * onCreateView must run before loading finishes, because onLoadFinished switches between listView
 * and emptyView. onResume and onPause set the shared DownloadManager's running flag while the
 * fragment is in the foreground.
 */
package com.fennovo.android.madp.downloads.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennovo.android.madp.downloads.R;
import com.fennovo.android.madp.downloads.DownloadManager;
import com.fennovo.android.madp.downloads.contract.DownloadsContract.DownloadProjection;
import com.fennovo.android.madp.downloads.contract.DownloadsContract.DownloadState;
import com.fennovo.android.madp.utilities.WhereClauseBuilder;

@SuppressWarnings({"unchecked", "rawtypes"})
public class DownloadsUserInfoFragment extends Fragment implements LoaderManager.LoaderCallbacks {

	// Identifies this fragment's single loader within its LoaderManager.
	private static final int LOADER_ID = 5001;
	private ListView listView = null;

	private DownloadManager downloadManager;


	private View emptyView;

	// The manager is taken at construction because onCreateLoader uses its context.
	public DownloadsUserInfoFragment() {
		downloadManager = DownloadManager.getInstance();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LoaderManager loaderManager = getLoaderManager();
		Loader loader = loaderManager.getLoader(LOADER_ID);
		// A reset loader has dropped its data, so it is restarted; otherwise initLoader reuses an
		// existing loader and its last result, or creates one.
		if (loader != null && loader.isReset()) {
			loaderManager.restartLoader(LOADER_ID, null, this);
		} else {
			loaderManager.initLoader(LOADER_ID, null, this);
		}
	}

	// STATE is matched against enum ordinals, the same encoding toContentValues writes. The OR
	// group is closed before AND, so SHOW_IN_SETTINGS = 1 applies to every state.
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		// Unfinished downloads that are shown in settings, ordered by scheduled time
		return new CursorLoader(downloadManager.context, DownloadManager.DOWNLOADS_URI, DownloadProjection.COMPLETE_PROJECTION,
				new WhereClauseBuilder().openGroup().appendRaw("STATE")
				.equalTo(DownloadState.ONGOING.ordinal()).or().appendRaw("STATE")
				.equalTo(DownloadState.USER_PAUSED.ordinal()).or().appendRaw("STATE")
				.equalTo(DownloadState.WAITING.ordinal()).or().appendRaw("STATE")
				.equalTo(DownloadState.WAITING_FOR_NETWORK.ordinal()).or().appendRaw("STATE")
				.equalTo(DownloadState.POST_DOWNLOAD_PROCESSING.ordinal()).closeGroup().and().appendRaw("SHOW_IN_SETTINGS").equalTo(1)
				.toString(), null, "SCHEDULED_TIME asc");

	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without a container; the framework attaches the returned view
		// itself.
		View root = inflater.inflate(R.layout.fragment_dm_queued, null, false);
		listView = (ListView)root.findViewById(R.id.fragment_dm_queued_list_view);
		emptyView = root.findViewById(android.R.id.text1);
		return root;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {

		Cursor cursor = (Cursor) data;
		System.out.println("############ onLoadFinished called ############");
		// On an empty result only the visibility changes; an existing adapter keeps its previous
		// cursor, hidden.
		if (cursor.getCount() <= 0) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			// The first non-empty load creates the adapter; later loads swap the cursor in with
			// changeCursor, which also closes the old one.
			if (listView.getAdapter() == null) {
				listView.setAdapter(new DownloadsUserInfoAdapter(getActivity(), cursor));
			} else {
				((DownloadsUserInfoAdapter) listView.getAdapter()).changeCursor(cursor);
			}
		}

	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Detaching the adapter drops the list's reference to the cursor the loader is releasing;
		// the next non-empty load creates a new adapter.
		listView.setAdapter(null);
	}

	@Override
	public void onPause() {
		// The flag is cleared before the superclass pause runs and set again only after the
		// superclass resume has completed.
		DownloadManager.getInstance().running = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		DownloadManager.getInstance().running = true;
	}

}
