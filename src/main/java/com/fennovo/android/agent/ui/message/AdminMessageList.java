/*
 * Displays stored admin messages in a list view backed by a MessageListAdapter. The activity edits
 * that adapter's messages list directly and then calls notifyDataSetChanged. Two AsyncTask
 * subclasses fill the list. LoadOlderMessagesTask appends messages delivered before the last one
 * shown; it runs once at creation and again on each footer tap. RefreshMessagesTask rebuilds the
 * list on every resume and on pull-to-refresh. Both post their database work to the UI thread
 * through runOnUiThread, so the adapter's list is only changed there. A long press opens a context
 * menu whose delete item removes the message from the database and the list, then toggles the
 * empty view.
 */
package com.fennovo.android.agent.ui.message;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovo.android.agent.DateChecksumUtils;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.AdminMessage;
import com.fennovo.android.agent.widget.AdminMessagesListView;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.Calendar;

public class AdminMessageList extends FennoVoBaseActivity {
    private AdminMessagesListView messageListView;
    /**
     * Package-private so the inner tasks can reach its messages list; LoadOlderMessagesTask
     * replaces it with an empty adapter when it is null.
     */
    MessageListAdapter messageAdapter;
    private TextView emptyView;
    private View footerView;
    /**
     * Used only for the first load from initComponents; footer taps build a new task each time,
     * because an AsyncTask instance can be executed only once.
     */
    private LoadOlderMessagesTask footerLoadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the contents of the activity
        setContentView(R.layout.admin_message_list_layout);

        initComponents();

        addListener();

        // Long presses on list rows now reach onCreateContextMenu.
        registerForContextMenu(messageListView);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list is reloaded each time the activity returns to the foreground, not only when it
        // is first created.
        new RefreshMessagesTask(this).execute(new Void[0]);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        // With an empty adapter no header or item is added to the menu.
        if (messageAdapter.getCount() > 0) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

            // List positions are one higher than adapter indexes, so position 1 maps to messages
            // index 0; onContextItemSelected applies the same offset.
            AdminMessage admMessage = messageAdapter.getMessageAt(info.position - 1);

            // Make sure that admin message is not null or empty, else could throw
            // NullPointerException !
            if (admMessage != null) {

                String msg = admMessage.getMessage();

                // Shorten menu title, we only need ten characters
                if (msg.length() > 10) {
                    // For example, "Meeting at noon" (15 characters) becomes "Meeting at..." from
                    // its first ten characters.
                    menu.setHeaderTitle(msg.substring(0, 10) + "...");
                } else {
                    menu.setHeaderTitle(msg);
                }

                // This title is the text onContextItemSelected compares against to recognise the
                // delete choice.
                menu.add(R.string.admin_list_context_menu_delete);
            } else {
                AppLogger.error("AdminMessageList",
                        "Unable to show context menu, admin message is null");
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();

        // The item was added without an id, so the selection is recognised by comparing its title
        // with this string.
        String msgDeleteTitle = getResources().getString(
                R.string.admin_list_context_menu_delete);

        {
            // Get the id of the selected admin message from position
            if (msgDeleteTitle.equals(item.getTitle())) {

            	AdminMessage admMessage = messageAdapter.getMessageAt(menuInfo.position - 1);

                if (admMessage != null) {
                    // deleteAdminMessage reports how many rows it removed; only a count above zero
                    // is treated as success.
                    int msgRowDeleted = DatabaseManager.getInstance(messageListView.getContext()).deleteAdminMessage(admMessage);

                    if (msgRowDeleted > 0) {

                        // Remove admin message from the listview
                        if (messageAdapter.getMessageAt(menuInfo.position - 1) != null) {
                            // The row leaves the in-memory list only after the database delete
                            // succeeded, so the list and the stored messages stay in step; the
                            // same offset index is used as for the lookup.
                            messageAdapter.messages.remove(menuInfo.position - 1);
                        }
                        messageAdapter.notifyDataSetChanged();

                        // Refresh the UI, show the empty view if the list is empty
                        emptyView
                                .setVisibility(messageAdapter.isEmpty() ? View.VISIBLE
                                        : View.GONE);

                        Toast toast = Toast.makeText(messageListView.getContext(),
                                R.string.admin_message_delete_successful,
                                Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        Toast toastFailed = Toast.makeText(messageListView.getContext(),
                                R.string.admin_message_delete_failed,
                                Toast.LENGTH_LONG);
                        toastFailed.show();
                    }
                }
            }
        }
        // Every selection is reported as handled, including titles other than delete.
        return true;
    }

    @Override
    public void initComponents() {

        messageListView = (AdminMessagesListView) findViewById(R.id.admin_message_list_view);
        emptyView = (TextView) findViewById(R.id.admin_message_empty_lv);
        
        // The adapter starts empty; the load and refresh tasks fill its messages list.
        messageAdapter = new MessageListAdapter(this,
                new ArrayList<AdminMessage>());

        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the list view takes ownership through addFooterView.
        footerView = li.inflate(R.layout.admin_message_list_footer, null, false);
        footerLoadTask = new LoadOlderMessagesTask(this, footerView);
        // The footer is added before setAdapter, which older Android releases require for footer
        // views to appear.
        messageListView.addFooterView(footerView);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoadOlderMessagesTask(AdminMessageList.this, footerView).execute(new Void[0]);
            }
        });
        messageListView.setAdapter(messageAdapter);

        // Starts the first load; onResume then also starts a RefreshMessagesTask, and both post
        // their work to the UI thread.
        footerLoadTask.execute(new Void[0]);
    }

    @Override
    public void addListener() {
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view,
                                    int position, long _id) {
                // do nothing here
            }
        });

        // Pull-to-refresh runs the same reload as onResume; that task's onPostExecute calls
        // onRefreshComplete to end the gesture.
        messageListView.setOnRefreshListener(new AdminMessagesListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new RefreshMessagesTask(AdminMessageList.this).execute(new Void[0]);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Appends older messages and drives the footer state: onPreExecute shows the progress
     * indicator, doInBackground posts the query, and onPostExecute restores the footer and the
     * empty view.
     */
    public final class LoadOlderMessagesTask extends AsyncTask {
        private TextView footerText = null;
        private TextView olderTimeText = null;
        private View footerView = null;
        private RelativeLayout footerLayout = null;
        private ProgressBar footerProgress = null;
        /**
         * Used for the database lookup and for building a replacement adapter.
         */
        Context context = null;

        public LoadOlderMessagesTask(Context context, View _footerView) {
            super();
            this.context = context;
            this.footerView = _footerView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Without a footer view, no reading message or progress indicator is shown.
            if (footerView != null) {
                footerText = (TextView) footerView.findViewById(R.id.admin_msg_list_footer_txt);
                footerProgress = (ProgressBar) footerView.findViewById(R.id.admin_msg_list_footer_progress);
                footerText.setText(getResources().getString(R.string.admin_messages_reading_msg));
                footerProgress.setVisibility(View.VISIBLE);
            }
            // Builds an empty adapter so doInBackground always has a messages list to append to.
            if (messageAdapter == null) {
                messageListView.setAdapter(null);
                messageAdapter = new MessageListAdapter(context, new ArrayList<AdminMessage>());
            }
        }

        /**
         * The worker thread only posts the query to the UI thread and returns at once; the adapter
         * list is never touched off the UI thread.
         */
        protected Object doInBackground(Object[] params) {

            // If the last shown message has a deliveredWhen of "5000", only messages delivered
            // before 5000 are appended; with an empty list the cutoff is the current time, so the
            // first load takes everything delivered so far.
            runOnUiThread(new Runnable() {
                public void run() {
                    // The query result is appended after the oldest message shown. The cutoff is
                    // in milliseconds, as delivered_when is stored.
                    messageAdapter.messages.addAll(DatabaseManager.getInstance(context).getAdminMessagesDeliveredBefore(
                            messageAdapter.messages.isEmpty()
                                    ? Long.toString(Calendar.getInstance().getTimeInMillis())
                                    : messageAdapter.messages.get(
                                            messageAdapter.messages.size() - 1).getDeliveredWhen())
                    );
                }
            });
            // onPostExecute ignores this result.
            return "";
        }

        protected void onPostExecute(Object result) {
            // update the UI (onPreExecute is also on the same UI thread)
            if (footerView != null) {
                // Looks the footer views up again, adding the older-time text and footer layout,
                // which onPreExecute does not fetch.
                footerText = (TextView) footerView.findViewById(R.id.admin_msg_list_footer_txt);
                footerProgress = (ProgressBar) footerView.findViewById(R.id.admin_msg_list_footer_progress);
                olderTimeText = (TextView) footerView.findViewById(R.id.admin_msg_list_footer_tmptxt);
                footerLayout = (RelativeLayout) footerView.findViewById(R.id.pull_to_refresh_footer);
                footerText.setText(getResources().getString(R.string.admin_message_tap_older_messages));
                footerProgress.setVisibility(View.GONE);
            }
            if (messageAdapter != null) {
                messageAdapter.notifyDataSetChanged();
                emptyView.setVisibility(messageAdapter.isEmpty() ? View.VISIBLE : View.GONE);

                // An empty list shows the older-time text and hides the footer layout; a non-empty
                // list does the reverse.
                if (messageAdapter.isEmpty()) {
                    if (olderTimeText != null)
                        olderTimeText.setVisibility(View.VISIBLE);
                    if (footerLayout != null)
                        footerLayout.setVisibility(View.GONE);
                } else {
                    if (olderTimeText != null)
                        olderTimeText.setVisibility(View.GONE);
                    if (footerLayout != null)
                        footerLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Reloads the message list from the database, running on resume and on pull-to-refresh, and
     * ends the refresh gesture afterwards.
     */
    public final class RefreshMessagesTask extends AsyncTask {
        Context context = null;

        public RefreshMessagesTask(Context context) {
            super();
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Object doInBackground(Object[] params) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Clearing first makes the query result replace the rows shown, instead of
                    // merging with them.
                    messageAdapter.messages.clear();
                    messageAdapter.messages.addAll(0, DatabaseManager.getInstance(context).getAdminMessagesDeliveredAfter(
                            messageAdapter.messages.isEmpty()
                                    ? null
                                    : DateChecksumUtils.formatUiDateMillis(
                                    Long.parseLong(messageAdapter.messages.get(0).getDeliveredWhen())))
                    );
                }
            });
            return "";
        }

        protected void onPostExecute(Object result) {
            // Called for every refresh, including those started from onResume rather than by a
            // pull gesture.
            messageListView.onRefreshComplete();
            messageAdapter.notifyDataSetChanged();
            emptyView.setVisibility(messageAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
