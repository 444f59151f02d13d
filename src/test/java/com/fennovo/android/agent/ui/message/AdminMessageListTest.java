package com.fennovo.android.agent.ui.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fennovo.android.agent.EnrollmentScreens;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.AdminMessage;
import com.fennovo.android.agent.services.FreshDatabase;
import com.fennovo.android.agent.widget.AdminMessagesListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdminMessageListTest {
    @Rule
    public final FreshDatabase freshDatabase = new FreshDatabase();

    private static void store(DatabaseManager database, String text, long when) throws Exception {
        AdminMessage message = new AdminMessage();
        message.setMessage(text);
        message.setDeliveredWhen(Long.toString(when));
        database.databaseHelper.getAdminMessageDao().create(message);
    }

    @Test
    public void showsTheMessagesNewestFirstAndEndsTheRefresh() throws Exception {
        DatabaseManager database = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        store(database, "Older notice", 1700000000000L);
        store(database, "Newest notice", 1700000600000L);

        AdminMessageList screen = Robolectric.buildActivity(AdminMessageList.class,
                new Intent(RuntimeEnvironment.getApplication(), AdminMessageList.class)).setup().get();
        AdminMessagesListView list = screen.findViewById(R.id.admin_message_list_view);
        long end = System.currentTimeMillis() + 10000;
        // The list holds the pull-to-refresh header and the "older" footer around the messages.
        while (list.getAdapter().getCount() < 4 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("Newest notice", ((TextView) first.findViewById(R.id.admin_msg_tv)).getText().toString());
        View second = list.getAdapter().getView(2, null, list);
        assertEquals("Older notice", ((TextView) second.findViewById(R.id.admin_msg_tv)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.admin_message_empty_lv).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pull_to_refresh_progress).getVisibility());
    }

    @Test
    public void tappingTheFooterAfterTheListIsShownKeepsEveryMessage() throws Exception {
        DatabaseManager database = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        // delivered on 20 November 2023, more than a page of them
        for (int i = 0; i < 12; i++) {
            store(database, "Notice " + i, 1700481600000L + i * 60000L);
        }

        AdminMessageList screen = Robolectric.buildActivity(AdminMessageList.class,
                new Intent(RuntimeEnvironment.getApplication(), AdminMessageList.class)).setup().get();
        AdminMessagesListView list = screen.findViewById(R.id.admin_message_list_view);
        EnrollmentScreens.settle();
        assertEquals(12, screen.messageAdapter.getCount());

        // the footer row: "tap for older messages"
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        EnrollmentScreens.settle();
        assertEquals(12, screen.messageAdapter.getCount());
        assertEquals("Notice 11", screen.messageAdapter.getMessageAt(0).getMessage());
        assertEquals("Notice 0", screen.messageAdapter.getMessageAt(11).getMessage());
    }
}
