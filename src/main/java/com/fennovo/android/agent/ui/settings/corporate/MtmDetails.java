/*
 * Lists the MTM payloads of the first active profile and lets the user push the profile to a
 * separate companion app from each row. onCreate only sets the layout and creates the preferences
 * helper. The list is built in initComponents, which onResume calls, so the data reloads every
 * time the screen returns to the foreground. When the profile query or the payload query yields
 * nothing, the empty view replaces the list. Each row's button either sends the profile to the
 * companion app, if its package is installed, or shows a blocking alert naming the support email.
 */
package com.fennovo.android.agent.ui.settings.corporate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.MtmPayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.helper.PackageInfoHelper;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class MtmDetails extends FennoVoBaseActivity {

    private static final String TAG = "MTMDetails";
    private TextView emptyView;
    private ListView listView;
    /**
     * Read only to get the support email shown in the not-installed alert.
     */
    DeviceStatusPrefs mtmManager;

    private List<MtmPayload> payloads;
    /**
     * Display name of the profile whose payloads are listed; every row's label is built from it.
     */
    private String profileName;
    /**
     * Holds the most recently created alert, so its OK handler can dismiss it.
     */
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mtm_list_details);
        // initComponents is not called here. onResume, which always follows onCreate, performs the
        // first load.
        mtmManager = new DeviceStatusPrefs(getApplicationContext());
    }

    @Override
    public void initComponents() {
        listView = (ListView) findViewById(R.id.mtm_list_view);
        emptyView = (TextView) findViewById(R.id.mtm_empty_list_view);

        DatabaseManager dbManager = DatabaseManager.getInstance(getApplicationContext());
        List<ProfilePayloadHeader> list = dbManager.getActiveProfiles();

        if (list != null && list.size() > 0) {
            payloads = new ArrayList<MtmPayload>();

            // The loop breaks after its first pass, so only the first active profile is used. With
            // three active profiles, only the name and payloads of the first one returned are
            // shown.
            for (ProfilePayloadHeader head : list) {
                profileName = head.getDisplayName();
                payloads = dbManager.getMtmPayloadsForMainProfile(head.getIdentifier());
                break;
            }
        } else {
            AppLogger.info(TAG, "No Active Profiles found ");
            // Setting null here sends the check below to the empty-view branch.
            payloads = null;
        }

        if (payloads != null && payloads.size() > 0) {
            AppLogger.debug(TAG, "MtmList is not empty");
            listView.setAdapter(new MtmListAdapter(getApplicationContext(), payloads));
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            AppLogger.debug(TAG, "MtmList is empty.");
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up profile changes made while another screen was in
        // front.
        initComponents();
    }

    @Override
    public void addListener() {

    }

    public final class MtmListAdapter extends BaseAdapter {
        private Context context;
        private List<MtmPayload> payloads;
        private LayoutInflater inflater;

        public MtmListAdapter(Context context, List<MtmPayload> list) {
            super();
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            payloads = list;
        }

        @Override
        public final int getCount() {
            return (payloads != null) ? payloads.size() : 0;
        }

        @Override
        public final Object getItem(int position) {
            return payloads.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            MtmRowHolder holder;
            // New rows are inflated from the inner row layout; recycled rows reuse the
            // MtmRowHolder stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mtm_list_inner_layout, null);
                holder = new MtmRowHolder();

                holder.labelView = (TextView) convertView.findViewById(R.id.inner_layout_txt);
                holder.actionButton = (Button) convertView.findViewById(R.id.inner_layout_btn);

                convertView.setTag(holder);
            } else {
                holder = (MtmRowHolder) convertView.getTag();
                holder.labelView = (TextView) convertView.findViewById(R.id.inner_layout_txt);
                holder.actionButton = (Button) convertView.findViewById(R.id.inner_layout_btn);
            }

            // Every row gets the same label: the shared profileName plus " - AV", for example
            // "Sales - AV".
            String mtmProfileName = profileName + " - AV";
            holder.labelView.setText(mtmProfileName);
            // The payload id is stored on the button as its tag.
            holder.actionButton.setTag(payloads.get(position).getId());
            // A new listener is set on every bind, replacing any listener the recycled button
            // carried.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PackageInfoHelper helper = new PackageInfoHelper(MainApplication.getInstance());
                    // The package check runs on each click, so an install made between clicks is
                    // picked up without reloading the screen.
                    boolean installed = helper.isPackageInstalled("com.fennovo.android.mtm");
                    if (installed) {
                        Toast.makeText(MtmDetails.this,"Configuring MTM...", Toast.LENGTH_SHORT).show();
                        CommonUtils.sendProfileToMtm(MtmDetails.this);
                    } else {
                        AppLogger.debug(TAG, "MTM app is not installed, showing alert to the user");

                        // alert_dialog_msg is a format string whose placeholder receives the
                        // support email from preferences.
                        String msg = String.format(getResources().getString(R.string.alert_dialog_msg), mtmManager.getSupportEmail());
                        String title = getResources().getString(R.string.alert_dialog_title_mtm);
                        AlertDialog.Builder builder = new AlertDialog.Builder(MtmDetails.this);
                        builder.setTitle(title);
                        builder.setMessage(msg);
                        // Not cancelable, so the alert can only be closed with the OK button.
                        builder.setCancelable(false);
                        builder.setPositiveButton(getResources().getString(R.string.admin_msg_btn_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Dismisses through the dialog field, which points to the alert
                                // built just below.
                                dialog.dismiss();
                            }
                        });

                        dialog = builder.create();
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                }
            });


            return convertView;
        }

        private final class MtmRowHolder {
            TextView labelView;
            Button actionButton;
        }
    }
}
