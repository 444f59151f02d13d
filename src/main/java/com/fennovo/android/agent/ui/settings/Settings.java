/*
 * Shows the device's compliance state. One panel gives counts of blacklisted and recommended apps
 * parsed from the stored app-compliance XML; a list shows device compliance records read from the
 * database. During onCreate, initComponents looks up the views and registers a broadcast receiver,
 * which onDestroy unregisters. Each onResume reparses the XML and reloads the records, so both
 * reflect the stores when the activity returns to the foreground. Tapping the app panel opens app
 * compliance details. Tapping a record opens its device compliance details, passing its id under
 * KEY_COMPLIANCE_ID.
 */
package com.fennovo.android.agent.ui.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.compliance.ComplianceParser;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.DeviceCompliance;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.ui.settings.details.AppComplianceDetails;
import com.fennovo.android.agent.ui.settings.details.DeviceComplianceDetails;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Settings extends FennoVoBaseActivity {

    /**
     * Intent extra key under which a record's id is passed to DeviceComplianceDetails.
     */
    public static final String KEY_COMPLIANCE_ID = "COMPLIANCE_ID";
    private static final String TAG = Settings.class.getSimpleName();
    private ListView complianceListView;
    private List<DeviceCompliance> complianceList;
    private TextView emptyListView;
    /**
     * Static, so one lock is shared by every instance of this activity; the receiver calls
     * notifyAll on it to wake any thread waiting on it.
     */
    private static Object xmlAppcomplFoundMutex = new Object();
    private TableLayout appComplianceContainer = null;
    private TextView blacklistedText = null;
    private TextView recommendedText = null;
    private ProgressBar progressBar = null;
    private AgentPreferences complianceXmlStore;

    /**
     * Rule lists keyed by category name, rebuilt from the stored XML on each resume.
     */
    private HashMap<String, ArrayList<InstalledAppCache.AppEntry>> ruleMap = null;
    private final BroadcastReceiver complianceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String xmlError = intent.getStringExtra("key_xml_string");

            "xml_not_found".equalsIgnoreCase(xmlError);
            // notifyAll may only be called while holding the object's monitor; otherwise it throws
            // IllegalMonitorStateException.
            synchronized (xmlAppcomplFoundMutex) {
                xmlAppcomplFoundMutex.notifyAll();
            }
        }
    };

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Set the contents of the activity
        setContentView(R.layout.settings_layout);

        initComponents();
        addListener();
        // The progress bar starts hidden once the views are set up.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ruleMap = new ComplianceParser(complianceXmlStore.getAppComplianceXml()).getComplianceLists();
        // When the map is null or empty, both counters keep whatever text they already had.
        if(ruleMap!=null && ruleMap.isEmpty() == false){
        	if(ruleMap.get("Blacklisted") != null){
        		// A "Blacklisted" list with three entries shows "3"; a missing key shows "0".
        		blacklistedText.setText(ruleMap.get("Blacklisted").size()+"");
        	}else{
        		blacklistedText.setText(0+"");
        	}
        	// An empty "Recommended" list takes the else branch and shows "0", the same as its
        	// size would give.
        	if(ruleMap.get("Recommended") != null && ruleMap.get("Recommended").isEmpty() == false){
        		recommendedText.setText(ruleMap.get("Recommended").size()+"");
        	}else{
        		recommendedText.setText(0+"");
        	}
        }
        // The database is opened with the application instance as context.
        this.complianceList = DatabaseManager.getInstance(MainApplication.getInstance()).getAllDeviceCompliance();
        if (this.complianceList != null && this.complianceList.size() > 0) {
            // A new adapter wraps the freshly loaded list each time; the click listener indexes
            // the same list, so row positions match records.
            complianceListView.setAdapter(new DeviceComplianceAdapter(this.getApplicationContext(), this.complianceList));
            this.emptyListView.setVisibility(View.GONE);
            complianceListView.setVisibility(View.VISIBLE);
        } else {
            this.emptyListView.setVisibility(View.VISIBLE);
            complianceListView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initComponents, so the receiver stays live from
        // onCreate to onDestroy.
        this.unregisterReceiver(complianceReceiver);
        super.onDestroy();
    }

    public void initComponents() {
        // Only broadcasts with this action reach complianceReceiver.
        registerReceiver(complianceReceiver, new IntentFilter("com.fennovo.agent.app.compliance.REFRESH_LIST_ITEM"));

        complianceXmlStore = new AgentPreferences(this);

        appComplianceContainer = (TableLayout) findViewById(R.id.sett_app_compl_container);
        blacklistedText = (TextView) findViewById(R.id.sett_app_blacklisted_txt_view);
        recommendedText = (TextView) findViewById(R.id.sett_app_recomnd_txt_view);
        progressBar = (ProgressBar) findViewById(R.id.sett_app_compliance_ProgressBar);

        this.complianceListView = (ListView) findViewById(R.id.device_compliance_list_view);
        this.emptyListView = (TextView) findViewById(R.id.device_compliance_empty_list_view);

    }

    /**
     * Lists device compliance records, showing each one's name, rule version and a compliant or
     * non-compliant status.
     */
    public final class DeviceComplianceAdapter extends BaseAdapter {

        private List<DeviceCompliance> compliances;
        private LayoutInflater inflater;
        private Context context;

        /**
         * Constructs the adapter.
         */
        public DeviceComplianceAdapter(Context context, List<DeviceCompliance> compliances) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.compliances = compliances;
        }

        /*
           * (non-Javadoc)
           *
           * @see android.widget.Adapter#getCount()
           */
        @Override
        public int getCount() {
        	// A null list yields zero rows instead of failing.
        	if(this.compliances != null){
            return this.compliances.size();
        	}
        	return 0;
        }

        /*
           * (non-Javadoc)
           *
           * @see android.widget.Adapter#getItem(int)
           */
        @Override
        public Object getItem(int position) {
            return this.compliances.get(position);
        }

        /*
           * (non-Javadoc)
           *
           * @see android.widget.Adapter#getItemId(int)
           */
        @Override
        public long getItemId(int position) {
            // The position doubles as the id; the click listener uses the position to look up the
            // record.
            return position;
        }

        /*
           * (non-Javadoc)
           *
           * @see android.widget.Adapter#getView(int, android.view.View,
           * android.view.ViewGroup)
           */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ComplianceViewHolder holder = null;

            if (convertView == null) {

                convertView = inflater.inflate(R.layout.device_compliance_list_row, null);

                holder = new ComplianceViewHolder();

                holder.nameText = (TextView) convertView.findViewById(R.id.complianceName);
                holder.versionText = (TextView) convertView.findViewById(R.id.complianceVersion);
                holder.statusText = (TextView) convertView.findViewById(R.id.status);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.device_compliance_frm_layout);

                convertView.setTag(holder);
            } else {
                holder = (ComplianceViewHolder) convertView.getTag();
            }

            String complianceName = this.compliances.get(position).getComplianceName();

            holder.nameText.setText(complianceName);
            // A rule version of 2 is shown as "(v 2)".
            holder.versionText.setText("(v " + this.compliances.get(position).getRuleVersion() + ")");
            // Only status 0 counts as compliant; any other value is shown as non-compliant in red.
            if (this.compliances.get(position).getComplianceStatus() == 0) {
                holder.statusIcon.setImageResource(R.drawable.tick);
                holder.statusText.setTextColor(Color.rgb(111, 178, 85));
                holder.statusText.setText(" Compliant");
            } else {
                holder.statusIcon.setImageResource(R.drawable.stop);
                holder.statusText.setTextColor(Color.RED);
                holder.statusText.setText(" Non-Compliant");
            }

            return convertView;
        }

    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    private final class ComplianceViewHolder {
        TextView nameText;
        TextView statusText;
        TextView versionText;
        ImageView statusIcon;
        RelativeLayout rowLayout;
    }

    public void addListener() {

        appComplianceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Case-insensitive comparison against the XML document with an empty dict, the
                // form that holds no app rules.
                boolean emptyXml = "<XML><AppsCompliance><dict></dict></AppsCompliance></XML>"
                        .equalsIgnoreCase(complianceXmlStore.getAppComplianceXml());

                // Details open whenever stored rules exist, or when the device is online; only
                // empty XML combined with no network shows the no-connection dialog.
                if (!emptyXml || CommonUtils.isNetworkConnected(Settings.this)) {
                    AppComplianceDetails.launch(Settings.this);
                } else {
                    CommonUtils.showNoConnectionDialog(Settings.this);
                }
            }
        });
        this.complianceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes complianceList, the same list the adapter was built from in
                // onResume.
                DeviceCompliance compliance = Settings.this.complianceList.get(position);
                AppLogger.info(Settings.TAG, "compliance: " + compliance.toString());
                Intent complianceIntent = new Intent(Settings.this.getApplicationContext(), DeviceComplianceDetails.class);
                complianceIntent.putExtra(Settings.KEY_COMPLIANCE_ID, compliance.getId());
                Settings.this.startActivity(complianceIntent);

            }

        });
    }
}
