/*
 * Shows the managed applications held by the content provider in a grid, loaded through a
 * LoaderManager cursor loader with id 5001. The loader selects every managed application except
 * those with the uninstall-pending or on-hold status labels. When the cursor arrives, each row
 * becomes a ManagedApplication, all placed under the single group "Apps" handed to AppGridAdapter.
 * An empty result swaps the grid for a text view. The adapter and views are created in
 * onCreateView, which must run before the loader delivers results, because onLoadFinished and
 * onLoaderReset use those fields.
 */
package com.fennovo.android.agent;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fennovo.android.agent.handler.ApplicationInstaller;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.agent.providers.OneMContentProvider;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the raw LoaderCallbacks type, so results arrive as Object and are cast to Cursor in
 * onLoadFinished.
 */
public class NewDownloadListFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    private static final String TAG = NewDownloadListFragment.class.getSimpleName();
    private GridView gridView;
    private TextView emptyView;
    private AppGridAdapter adapter;
    private Activity activity;

    /**
     * Runs on the main thread each time the loader delivers a cursor, including after data changes
     * in the provider.
     */
    @Override
    public void onLoadFinished(Loader loader, Object mCursor) {
        List<ManagedApplication> managedApps = new ArrayList<ManagedApplication>();
        Cursor cur = (Cursor) mCursor;
        Map<String, List<ManagedApplication>> appMap = new HashMap<String, List<ManagedApplication>>();
        AppLogger.debug(TAG, "onLoadFinished called");

        // Shows the grid and hides the empty view when there are rows, and the reverse when there
        // are none.
        if (cur.getCount() > 0) {
            // A delivered cursor may already have been iterated before, so it is rewound to before
            // the first row so the loop reads every row.
            cur.moveToPosition(-1);
            while (cur.moveToNext()) {
                AppLogger.debug(TAG, "Cursor count greater than zero");
                ManagedApplication app = ManagedApplication.loadFromCursor(cur);
                managedApps.add(app);

            }
            // All applications share one group key, so the adapter gets a map with one entry. For
            // example, three rows give {"Apps": [a1, a2, a3]}.
            appMap.put("Apps", managedApps);
            AppLogger.debug(TAG, "Calling swapData.");
            emptyView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);

            adapter.setGroupedApps(appMap);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);

            // Null clears the adapter's groups, so no stale items remain behind the empty view.
            adapter.setGroupedApps(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept for onCreateView and onCreateLoader, which need a Context.
        activity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LoaderManager lm = getLoaderManager();
        Log.i(TAG, "#### initLoader called");

        // If a loader with this id exists but has been reset, it is restarted so it queries again.
        // Otherwise initLoader either creates it or reconnects to the existing one and re-delivers
        // its last cursor.
        Loader loader = lm.getLoader(5001);
        if (loader != null && loader.isReset()) {
            Log.i(TAG, "#### restartLoader called");
            lm.restartLoader(5001, null, this);
        } else {
            lm.initLoader(5001, null, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The grid must have the id android.R.id.list and the empty text must be docsGridTextView
        // in this layout, or the casts and later visibility calls fail.
        View v = inflater.inflate(R.layout.docs_grid_layout, null);
        gridView = (GridView) v.findViewById(android.R.id.list);
        emptyView = (TextView) v.findViewById(R.id.docsGridTextView);
        gridView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // The adapter survives view re-creation, so a new view reuses the same adapter and its
        // data.
        if (adapter == null) {
            adapter = new AppGridAdapter(activity);
        }
        gridView.setAdapter(adapter);
        return v;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        // Two bound "?" arguments exclude two statuses. In SQL, a row whose status is NULL matches
        // neither comparison and is also left out. No sort order is given, so rows come in the
        // provider's default order.
        CursorLoader cursorLoader = new CursorLoader(activity,
                                            OneMContentProvider.MANAGED_APPLICATION_URI,
                                            ManagedApplication.COMPLETE_PROJECTION,
                                            "status != ? AND status <> ?",
                                            new String[]{ApplicationInstaller.AppInstallStatus.UNINSTALL_PENDING.label, ApplicationInstaller.AppInstallStatus.ON_HOLD.label,},
                                            null);
        return cursorLoader;
    }

    @Override
    public void onLoaderReset(Loader loader) {
        AppLogger.info(TAG, "Loader reset called");
        // Detaching the adapter drops its hold on views tied to the cursor being reset.
        gridView.setAdapter(null);

    }
}
