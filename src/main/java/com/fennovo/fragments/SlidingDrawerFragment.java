/*
 * Builds the "Open from" picker panel. It shows one row for the default source and rows for the
 * third-party sources named in the fragment arguments, and each row sends a fixed source key to
 * the host activity's ItemSelectionListener. onAttach captures the listener, so it must run before
 * any click. onCreateView reads the "DefaultSourceName" and "ThirdPartySources" arguments, so the
 * arguments must be set before the view is built. Here the third-party rows are only ever made
 * visible; their starting visibility comes from the layout.
 */
package com.fennovo.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrorio.R;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.file.ItemSelectionListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SlidingDrawerFragment extends Fragment {
    private View rootView = null;
    /**
     * Static, so every instance shares it, and nothing in this class writes it.
     */
    public static boolean isDrawerOpen = false;
    private List<String> thirdPartySources = null;
    private static final String TAG = SlidingDrawerFragment.class.getSimpleName();
    private RelativeLayout downloadLayout = null;
    private RelativeLayout internalStorageLayout = null;
    private RelativeLayout sdCardLayout = null;
    private RelativeLayout photosLayout = null;

    private RelativeLayout defaultSourceLayout = null;

    private TextView defaultSourceText = null;
    private ImageView defaultSourceIcon = null;
    /**
     * Set in onAttach from the host activity and used by every row's click handler.
     */
    ItemSelectionListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_slidling_drawer, container, false);
        getActivity().setTitle("Open from");
        defaultSourceLayout = (RelativeLayout) rootView.findViewById(R.id.default_source_layout);
        defaultSourceText = (TextView) rootView.findViewById(R.id.default_source_text);
        downloadLayout = (RelativeLayout) rootView.findViewById(R.id.download_layout);
        internalStorageLayout = (RelativeLayout) rootView.findViewById(R.id.internal_storage_layout);
        sdCardLayout = (RelativeLayout) rootView.findViewById(R.id.sd_card_layout);
        photosLayout = (RelativeLayout) rootView.findViewById(R.id.photos_layout);

        defaultSourceIcon = (ImageView) rootView.findViewById(R.id.default_source_icon);
        // Compared ignoring case. Any other value, or a missing argument, shows "Unknown" and
        // leaves the icon the layout set.
        if (StringUtils.equalsIgnoreCase(getArguments().getString("DefaultSourceName"), "1M Email Container")) {
            defaultSourceText.setText("1M Email Container");
            defaultSourceIcon.setImageResource(R.drawable.email_container_icon);
        } else if (StringUtils.equalsIgnoreCase(getArguments().getString("DefaultSourceName"), "1M Sync Container")) {
            defaultSourceText.setText("1M Sync Container");
            defaultSourceIcon.setImageResource(R.drawable.sync_container_icon);
        } else {
            defaultSourceText.setText("Unknown");
        }

        // equalsIgnoreCase with null is true only when both sides are null, so this tests for a
        // non-null, non-empty string. For example, ["DOWNLOADS","PHOTOSGALLERY"] shows the
        // downloads and photos rows.
        if (!StringUtils.equalsIgnoreCase(getArguments().getString("ThirdPartySources"), null)
                && getArguments().getString("ThirdPartySources").length() > 0) {
            String thirdPartySource = getArguments().getString("ThirdPartySources");
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            // Gson reads the argument as a JSON array of strings, using the TypeToken to keep the
            // generic list type.
            List<String> sources = gson.fromJson(thirdPartySource, type);
            // Keys match exactly and with case. Unknown entries are ignored, and duplicates change
            // nothing.
            if (sources.contains("DOWNLOADS")) {
                downloadLayout.setVisibility(View.VISIBLE);
            }
            if (sources.contains("INTERNALSTORAGE")) {
                internalStorageLayout.setVisibility(View.VISIBLE);
            }
            if (sources.contains("EXTERNALSTORAGE")) {
                sdCardLayout.setVisibility(View.VISIBLE);
            }
            if (sources.contains("PHOTOSGALLERY")) {
                photosLayout.setVisibility(View.VISIBLE);
            }
        } else {
            AppLogger.info(TAG, "No third party source found for account.");
        }

        defaultSourceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AppLogger.debug("SlidingDrawer", "download layout click");
                // Sends the second recognized container name only when the argument matched it
                // ignoring case. Otherwise it sends the first, even when the row shows "Unknown".
                listener.onItemSelected(StringUtils.equalsIgnoreCase(getArguments().getString("DefaultSourceName"),
                        "1M Sync Container") ? "1M Sync Container" : "1M Email Container");
            }
        });

        downloadLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AppLogger.debug("SlidingDrawer", "download layout click");
                // Each third-party row sends the same key that made it visible in the sources
                // list.
                listener.onItemSelected("DOWNLOADS");
            }
        });
        internalStorageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AppLogger.debug("SlidingDrawer", "download layout click");
                listener.onItemSelected("INTERNALSTORAGE");
            }
        });
        sdCardLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AppLogger.debug("SlidingDrawer", "download layout click");
                listener.onItemSelected("EXTERNALSTORAGE");
            }
        });

        photosLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AppLogger.debug("SlidingDrawer", "download layout click");
                listener.onItemSelected("PHOTOSGALLERY");
            }
        });

        // Lets this fragment add items to the activity's options menu.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity doesn't implement the interface, the cast failure is rethrown with a
            // message naming the required listener.
            this.listener = (ItemSelectionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSlidingDrawerItemSelectedListener");
        }
    }
}
