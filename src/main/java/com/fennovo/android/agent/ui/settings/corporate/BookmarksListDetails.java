/*
 * Shows the bookmarks stored on the device in one sectioned list and lets the user push any of
 * them again as a home-screen shortcut. onCreate inflates the layout, initComponents finds the
 * views and starts LoadBookmarksTask, and the refresh button starts another run. The task reads
 * the default bookmarks and the bookmarks of every active profile from DatabaseManager into the
 * activity fields defaultBookmarks and otherBookmarks. Back on the UI thread it builds a
 * SectionedListAdapter with one section per non-empty list, or shows the empty-list label. Each
 * row's button looks its entry up by id in those shared fields, broadcasts a launcher uninstall
 * and then an install for it, and opens the confirmation dialog from showReconfiguredDialog.
 */
package com.fennovo.android.agent.ui.settings.corporate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovo.android.agent.BookmarkActivity;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.BookmarksHandler;
import com.fennovo.android.agent.model.BookMarksPayload;
import com.fennovo.android.agent.model.DefaultBookmarks;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.utils.SectionedListAdapter;
import com.fennovo.android.madp.logging.AppLogger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * onCreate calls initComponents before addListener, so refreshButton has already been found when
 * its click listener is attached.
 */
public class BookmarksListDetails extends FennoVoBaseActivity {

    private ImageButton refreshButton = null;
    private ListView bookmarksListView = null;
    private TextView emptyListView = null;
    private SectionedListAdapter listAdapter = null;
    /**
     * Application context set in onCreate before any row exists; each row click builds its
     * BookmarksHandler from it.
     */
    private Context appContext = null;
    /**
     * Package-private and assigned on the background thread of each load run.
     */
    DatabaseManager database = null;
    /**
     * Written by doInBackground and read in onPostExecute and by every row click handler, so a
     * click searches the most recently loaded list rather than the list the row's adapter was
     * built with.
     */
    private List<DefaultBookmarks> defaultBookmarks;
    /**
     * Null when no active profile exists; otherwise the bookmarks of every active profile merged
     * into one list, which may be empty.
     */
    private List<BookMarksPayload> otherBookmarks;

    /**
     * Holds the last dialog built by showReconfiguredDialog so its OK button can dismiss it.
     */
    private AlertDialog dialog = null;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        setContentView(R.layout.bookmarks_detail_list_layout);

        initComponents();

        addListener();
    }

    @Override
    public void initComponents() {

        refreshButton = (ImageButton) findViewById(R.id.btn_refresh_bookmarks);
        emptyListView = (TextView) findViewById(R.id.empty_list_view);
        bookmarksListView = (ListView) findViewById(R.id.bookmarks_list_view);

        emptyListView.setText(R.string.corp_settings_bookmarks_empty_list_label);

        // Loading runs off the UI thread, so the list stays unpopulated until onPostExecute runs.
        new LoadBookmarksTask().execute();
    }

    @Override
    public void addListener() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A fresh task instance is needed on every click because an AsyncTask can be
                // executed only once.
                new LoadBookmarksTask().execute();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home/up item is handled; returning false for any other item leaves it to the
        // rest of the menu handling.
        boolean isHandled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                isHandled = true;
                break;
            default:
                break;
        }
        return isHandled;
    }

    /**
     * Raw AsyncTask with no parameters or result; its output reaches onPostExecute through the
     * outer fields, not through the return value.
     */
    final class LoadBookmarksTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... objects) {
            database = DatabaseManager.getInstance(getApplicationContext());
            // Collect the bookmarks of all active profiles
            List<ProfilePayloadHeader> activeProfiles = database.getActiveProfiles();
            List<BookMarksPayload> profilesBookmarks;
            // Example: two active profiles returning 2 and 0 bookmarks give a merged list of 2;
            // profiles whose lookup returns null or empty add nothing, while having no active
            // profile at all leaves the field null.
            if (activeProfiles != null && activeProfiles.size() > 0) {
                profilesBookmarks = new ArrayList<>();
                for (ProfilePayloadHeader header : activeProfiles) {
                    List<BookMarksPayload> profileBookmarks = database.getBookmarkPayloads(header);
                    if (profileBookmarks != null && profileBookmarks.size() > 0) {
                        profilesBookmarks.addAll(profileBookmarks);
                    }
                }
            } else {
                AppLogger.warn(DatabaseManager.TAG, "No Active Profiles found ");
                profilesBookmarks = null;
            }
            // The merged list is assigned only after the loop finishes, so the field never holds a
            // half-filled list.
            otherBookmarks = profilesBookmarks;
            defaultBookmarks = database.getDefaultBookmarks();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            Boolean hideCustomTitle = false;

            // The empty label is shown only when both lists are null or empty; one non-empty list
            // is enough to show the list view.
            if ((otherBookmarks == null || otherBookmarks.isEmpty()) && (defaultBookmarks == null || defaultBookmarks.isEmpty())) {
                emptyListView.setVisibility(View.VISIBLE);
                bookmarksListView.setVisibility(View.GONE);
            } else {
                // Sections are added default first and others second, so default bookmarks sit at
                // the top when both exist.
                listAdapter = new SectionedListAdapter(BookmarksListDetails.this, hideCustomTitle, null, null);
                if (defaultBookmarks != null && !defaultBookmarks.isEmpty()) {
                    listAdapter.addSection(getResources().getString(R.string.corp_settings_bookmarks_default), new DefaultBookmarksAdapter(getApplicationContext(), defaultBookmarks));
                    emptyListView.setVisibility(View.GONE);
                }
                if (otherBookmarks != null && !otherBookmarks.isEmpty()) {
                    listAdapter.addSection(getResources().getString(R.string.corp_settings_bookmarks_others), new OtherBookmarksAdapter(getApplicationContext(), otherBookmarks));
                    emptyListView.setVisibility(View.GONE);
                }
                bookmarksListView.setAdapter(listAdapter);
                bookmarksListView.setVisibility(View.VISIBLE);
                bookmarksListView.setClickable(true);
            }
        }
    }

    /**
     * Binds default bookmarks to rows of corp_list_inner_layout, each with a label and a button
     * that re-creates the bookmark's shortcut.
     */
    public final class DefaultBookmarksAdapter extends BaseAdapter {
        /* class ViewHolder */
        private final class ViewHolder {
            TextView label;
            Button button;
        }

        private Context context;
        private List<DefaultBookmarks> bookmarks;
        private LayoutInflater inflater;

        public DefaultBookmarksAdapter(Context context, List<DefaultBookmarks> bookmarks) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.bookmarks = bookmarks;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows; getItem has no such guard and expects a valid position.
            return (bookmarks != null) ? bookmarks.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return bookmarks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id, not the bookmark's own id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                // New rows cache their child views in a ViewHolder stored as the view tag, so
                // recycled rows skip findViewById.
                convertView = inflater.inflate(R.layout.corp_list_inner_layout, null);

                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.inner_layout_txt);
                holder.button = (Button) convertView.findViewById(R.id.inner_layout_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String bmLabel = bookmarks.get(position).getLabel();

            holder.label.setText(bmLabel);
            // The button tag carries the bookmark id; the click handler turns it back with
            // Integer.parseInt(tag.toString()), e.g. id 7 becomes tag 7, text "7", then 7 for the
            // comparison.
            holder.button.setTag(bookmarks.get(position).getId());

            // A new listener is set on every bind, replacing the one left on a recycled row, so
            // the captured position always matches the row being shown.
            holder.button.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {

                    BookmarksHandler handler = new BookmarksHandler(appContext);

                    // The search runs over the outer defaultBookmarks field, not this adapter's
                    // own bookmarks list.
                    if (defaultBookmarks != null && !defaultBookmarks.isEmpty()) {

                        //First if we have existing shortcut we remove them. Then we will create new one
                        for (int i = 0; i < defaultBookmarks.size(); i++) {
                            // Every entry whose id matches the tag is processed, so duplicate ids
                            // send one uninstall broadcast per match.
                            if (defaultBookmarks.get(i).getId() == Integer.parseInt(v.getTag().toString())) {
                                DefaultBookmarks bmItem = defaultBookmarks.get(i);

                                AppLogger.debug("BookmarksHandler", "Removing default bookmark [" + bmItem.getUrl()
                                        + "]");
                                // Built with the same URL, HOSTNAME, action and flags as the
                                // intent in the install loop below, so the uninstall broadcast
                                // describes the same shortcut that the install sends.
                                final Intent shortcutIntent = new Intent(handler.context.getApplicationContext(),
                                        BookmarkActivity.class);
                                shortcutIntent.putExtra("URL", bmItem.getUrl());
                                shortcutIntent.putExtra("HOSTNAME", Uri.parse(bmItem.getUrl()).getHost());
                                shortcutIntent.setAction(Intent.ACTION_MAIN);
                                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                final Intent intent = new Intent();
                                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, bmItem.getLabel());

                                intent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");

                                // Send broadcast to remove the bookmark
                                handler.context.sendBroadcast(intent);
                                AppLogger.debug("BookmarksHandler", "Remove bookmark broadcasted [" + bmItem.getUrl()
                                        + "]");

                                BookmarksHandler.formatMessage(
                                        handler.context.getResources().getString(R.string.shortcut_removed),
                                        bmItem.getLabel());
                            }
                        }

                        // Runs only after the whole removal pass, so every matching uninstall
                        // broadcast is sent before any install broadcast.
                        for (int i = 0; i < defaultBookmarks.size(); i++) {
                            if (defaultBookmarks.get(i).getId() == Integer.parseInt(v.getTag().toString())) {
                                DefaultBookmarks bmItem = defaultBookmarks.get(i);

                                AppLogger.debug("BookmarksHandler", "Creating Bookmarks for " + bmItem.getUrl());
                                final Intent shortcutIntent = new Intent(handler.context.getApplicationContext(),
                                        BookmarkActivity.class);
                                shortcutIntent.putExtra("URL", bmItem.getUrl());
                                shortcutIntent.putExtra("HOSTNAME", Uri.parse(bmItem.getUrl()).getHost());
                                shortcutIntent.setAction(Intent.ACTION_MAIN);
                                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                //Now we set our shortcut
                                final Intent intent = new Intent();
                                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, bmItem.getLabel());

                                // The icon is scaled to a square of handler.iconSize pixels; if
                                // updateIconSize leaves it at zero or below, 72 is used, so a
                                // 100x50 icon becomes 72x72.
                                if (bmItem.getBookMarkIcon() != null) {
                                    handler.updateIconSize();
                                    if (handler.iconSize <= 0) {
                                        AppLogger.debug("BookmarksHandler", "keep the icon size normal iconSize");
                                        handler.iconSize = 72;
                                    }

                                    final Bitmap bm = Bitmap
                                            .createScaledBitmap(bmItem.getBookMarkIcon(), handler.iconSize,
                                                    handler.iconSize, true);

                                    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bm);
                                } else {
                                    // Without an icon, an empty string is put under the icon extra
                                    // instead of a bitmap.
                                    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, "");
                                }
                                intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

                                // Send broadcast to create shortcut
                                handler.context.sendBroadcast(intent);
                            }
                        }

                        // The dialog appears once per click, even if no entry matched the tag id.
                        // Its title comes from the row position in this adapter's list.
                        showReconfiguredDialog(bookmarks.get(position).getLabel());


                    } else {
                        // With no default bookmarks loaded, nothing is broadcast and no dialog
                        // appears; only a debug line is logged.
                        AppLogger.debug(BookmarksListDetails.class.getSimpleName(), "Default Bookmarks Payload List is null or empty");
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Same row layout and click flow as DefaultBookmarksAdapter, but for bookmarks collected from
     * the active profiles, with installation delegated to BookmarksHandler.
     */
    public final class OtherBookmarksAdapter extends BaseAdapter {
        /* class ViewHolder */
        private final class ViewHolder {
            TextView label;
            Button button;
        }

        private Context context;
        private List<BookMarksPayload> payloads;
        private LayoutInflater inflater;

        public OtherBookmarksAdapter(Context context, List<BookMarksPayload> payloads) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.payloads = payloads;
        }

        @Override
        public int getCount() {
            return (payloads != null) ? payloads.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return payloads.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.corp_list_inner_layout, null);

                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.inner_layout_txt);
                holder.button = (Button) convertView.findViewById(R.id.inner_layout_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The row shows getDisplayName, while the broadcasts and the dialog title use
            // getLabel.
            String bmLabel = payloads.get(position).getDisplayName();

            holder.label.setText(bmLabel);
            // The payload id is stored as the tag and parsed back as an int on click, as in the
            // default adapter.
            holder.button.setTag(payloads.get(position).getId());

            holder.button.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {

                    BookmarksHandler handler = new BookmarksHandler(appContext);

                    // Looks entries up in the outer otherBookmarks field, so the search follows
                    // the latest load.
                    if (otherBookmarks != null && !otherBookmarks.isEmpty()) {
                        //first we remove the existing shortcut. Then we will create the new
                        for (int i = 0; i < otherBookmarks.size(); i++) {
                            if (otherBookmarks.get(i).getId() == Integer.parseInt(v.getTag().toString())) {
                                BookMarksPayload bkmarksItem = otherBookmarks.get(i);

                                AppLogger.debug("BookmarksHandler", "Removing Bookmarks for " + bkmarksItem.getUrl());
                                // Remove shortcut

                                final Intent shortcutIntent = new Intent(handler.context.getApplicationContext(),
                                        BookmarkActivity.class);
                                // Unlike the default-bookmark path, this removal intent carries no
                                // URL or HOSTNAME extras, only the target activity, action and
                                // flags.
                                shortcutIntent.setAction(Intent.ACTION_MAIN);
                                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                final Intent intent = new Intent();
                                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, bkmarksItem.getLabel());
                                intent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");

                                // Send broadcast to remove the bookmark
                                handler.context.sendBroadcast(intent);

                                BookmarksHandler.formatMessage(
                                        handler.context.getResources().getString(R.string.shortcut_removed),
                                        bkmarksItem.getLabel());
                            }
                        }
                        for (int i = 0; i < otherBookmarks.size(); i++) {
                            if (otherBookmarks.get(i).getId() == Integer.parseInt(v.getTag().toString())) {
                                // Each payload whose id matches the tag is installed through
                                // handler.installShortcut, after every removal above has been
                                // broadcast.
                                handler.installShortcut(otherBookmarks.get(i));
                            }
                        }

                        // The dialog title comes from this adapter's payload at the row position,
                        // independent of which entries matched.
                        showReconfiguredDialog(payloads.get(position).getLabel());

                    } else {
                        AppLogger.debug(BookmarksListDetails.class.getSimpleName(), "Other Bookmarks Payload List is null or empty");
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * The title is passed as argument 0 to MessageFormat, so a {0} placeholder in the resource
     * takes it; a null title becomes empty rather than the text "null".
     */
    public final void showReconfiguredDialog(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BookmarksListDetails.this);
        if (title == null) {
            title = "";
        }
        builder.setMessage(MessageFormat.format(getResources().getString(R.string.reconfigured_successfully), title));
        // Not cancelable, so back or an outside tap cannot close it; only the OK button does.
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.admin_msg_btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses through the outer field, which refers to the dialog most recently
                // created by this method.
                BookmarksListDetails.this.dialog.dismiss();
            }
        });
        dialog = builder.create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
