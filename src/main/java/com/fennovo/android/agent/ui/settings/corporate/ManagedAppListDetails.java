/*
 * Shows the managed applications that the database reports as installed, as a list of names, with
 * an empty-state label when there are none. onCreate sets the layout, then initComponents loads
 * and binds the list synchronously, then addListener wires the refresh button. A refresh runs
 * RefreshAppsTask, which reloads the shared applications field off the UI thread and binds a fresh
 * AppListAdapter in onPostExecute. Both load paths show the list only for a non-null, non-empty
 * result; otherwise the empty view replaces it.
 */
package com.fennovo.android.agent.ui.settings.corporate;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.ManagedApplication;

import java.util.List;

public class ManagedAppListDetails extends FennoVoBaseActivity {

    private TextView emptyView;
    private ListView listView;
    private ProgressBar progressBar;
    private ImageButton refreshButton;

    /**
     * Shared by the first load and RefreshAppsTask. doInBackground writes it on a worker thread
     * and onPostExecute reads it back on the UI thread, so it holds whatever the last completed
     * query returned, possibly null.
     */
    private List<ManagedApplication> applications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.corporate_managed_app_list);
        // initComponents must run before addListener, because the listener attaches to
        // refreshButton, which is only looked up there.
        initComponents();
        addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initComponents() {
        refreshButton = (ImageButton) findViewById(R.id.btn_refresh_managed_apps);
        progressBar = (ProgressBar) findViewById(R.id.progress_refresh_managed_apps);
        listView = (ListView) findViewById(R.id.corporate_managed_app_list_view);
        emptyView = (TextView) findViewById(R.id.empty_list_view);

        // This first load runs on the UI thread, so the list is filled before the screen is first
        // drawn; later reloads go through RefreshAppsTask instead.
        DatabaseManager dbManager = DatabaseManager.getInstance(this);
        applications = dbManager.getManagedAppsInstalled();
        // Null and an empty list are treated alike. For example, zero installed managed apps hides
        // the ListView and shows emptyView.
        if (applications != null && applications.size() > 0) {
            listView.setAdapter(new AppListAdapter(getApplicationContext(), applications));
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void addListener() {

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RefreshAppsTask task = new RefreshAppsTask();
                task.execute();
            }
        });

    }

    /**
     * Each click creates a new task, because an AsyncTask instance can be executed only once.
     */
    final class RefreshAppsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown here on the UI thread and hidden again in onPostExecute, so it
            // stays visible for the whole background query.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            DatabaseManager dbManager = DatabaseManager.getInstance(ManagedAppListDetails.this);
            // Only the query runs off the UI thread; no views are touched here because Android
            // allows view changes only on the UI thread.
            applications = dbManager.getManagedAppsInstalled();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // INVISIBLE rather than GONE keeps the spinner's space reserved in the layout after it
            // is hidden.
            progressBar.setVisibility(View.INVISIBLE);
            if (applications != null && applications.size() > 0) {
                // A new adapter is built on each refresh rather than updating the old one, so the
                // rows always mirror the latest query.
                listView.setAdapter(new AppListAdapter(getApplicationContext(), applications));
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    private final class AppRowHolder {
        TextView nameLabel;
    }

    public final class AppListAdapter extends BaseAdapter {
        private Context context;
        private List<ManagedApplication> applications;
        private LayoutInflater inflater;

        public AppListAdapter(Context context, List<ManagedApplication> apps) {
            super();
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            applications = apps;
        }

        @Override
        public final int getCount() {
            // A null list reports zero rows, so the ListView simply draws nothing.
            return (applications != null) ? applications.size() : 0;
        }

        @Override
        public final Object getItem(int position) {
            return applications.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Ids are plain positions, so they identify a row only within the current adapter.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            AppRowHolder holder;

            // A row is inflated only when the ListView has no recycled view to offer. A recycled
            // view carries its AppRowHolder in its tag, which avoids repeated findViewById
            // lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.email_account_settings_lv_row, null);

                holder = new AppRowHolder();
                holder.nameLabel = (TextView) convertView.findViewById(R.id.device_settings_lbl);

                convertView.setTag(holder);
            } else {

                holder = (AppRowHolder) convertView.getTag();
            }

            String nameLabel = applications.get(position).getApplicationName();
            holder.nameLabel.setText(nameLabel);
            return convertView;
        }
    }

    public static void launch(Context launcher) {
        Intent i = new Intent(launcher, ManagedAppListDetails.class);
        launcher.startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        // Only the action bar's home item is handled, by closing this screen; returning false
        // reports any other item as not consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = false;
                break;
        }
        return result;
    }
}
