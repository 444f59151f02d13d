package com.fennovo.android.agent.ui.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.fennovo.android.agent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FennoVoSupportTest {

    @Test
    public void sendLogsBuildsTheLogMail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FennoVoSupport support = Robolectric.buildActivity(FennoVoSupport.class,
                new Intent(app, FennoVoSupport.class)).setup().get();
        assertTrue(((TextView) support.findViewById(R.id.txt_app_version)).getText().toString().startsWith("Version "));

        support.findViewById(R.id.button_send_logs).performClick();
        Intent chooser = null;
        long end = System.currentTimeMillis() + 30000;
        while (chooser == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("application/zip", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("1Mobility - "));
        ArrayList<Uri> attachments = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertFalse(attachments.isEmpty());
        assertEquals("com.fennovo.android.agent.fileprovider", attachments.get(0).getAuthority());
    }
}
