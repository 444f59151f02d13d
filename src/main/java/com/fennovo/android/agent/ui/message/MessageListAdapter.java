/*
 * Adapter for the admin message list. It keeps its own messages list, copied from the constructor
 * argument, and serves counts, items, ids and row views from it rather than from the list given to
 * ArrayAdapter. The activity changes messages directly and then calls notifyDataSetChanged, and
 * add also writes only to messages. Rows reuse convertView with a ViewHolder, so a recycled row
 * skips its findViewById lookups.
 */
package com.fennovo.android.agent.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennovo.android.agent.DateChecksumUtils;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.model.AdminMessage;

import java.util.ArrayList;

public final class MessageListAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    /**
     * Package-private so the activity and its tasks can edit it; getCount treats a null list as
     * zero rows.
     */
    ArrayList<AdminMessage> messages = new ArrayList<AdminMessage>();

    public MessageListAdapter(Context context, ArrayList<AdminMessage> objects) {
        super(context, R.layout.admin_message_list_row, objects);
        messages.addAll(objects);
        inflater = LayoutInflater.from(context);
    }

    private final class ViewHolder {
        TextView messageText;
        TextView timeText;
    }

    @Override
    public final void add(Object object) {
        AdminMessage adminMsg = (AdminMessage) object;
        messages.add(adminMsg);
    }

    @Override
    public final int getCount() {
        return (messages == null) ? 0 : messages.size();
    }

    @Override
    public final Object getItem(int position) {
        return getMessageAt(position);
    }

    public final AdminMessage getMessageAt(int position) {
        // Uses List.get, so the position must lie between zero and size minus one.
        return messages.get(position);
    }

    @Override
    public final long getItemId(int position) {
        AdminMessage adminMsg = messages.get(position);
        // The row id is the message's own id, not its position.
        return adminMsg.getId();
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.admin_message_list_row, null);

            holder = new ViewHolder();

            holder.messageText = (TextView) convertView.findViewById(R.id.admin_msg_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.admin_msg_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.messageText.setText(messages.get(position).getMessage());
        // deliveredWhen holds milliseconds as a string; "5000" is parsed to 5000 and formatted for
        // display, and null shows empty text.
        holder.timeText.setText(messages.get(position).getDeliveredWhen() == null
                ? "" :
                DateChecksumUtils.formatUiDateMillis(Long.parseLong(messages.get(position).getDeliveredWhen())));

        return convertView;
    }
}
