package com.fennovo.android.agent.ui.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fennovo.android.agent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentMgtHelperActivityTest {

    @Test
    public void showsTheServicesMessageUntilOk() {
        // ContentMgtAccountHelperService starts it with the message to show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentMgtHelperActivity.class)
                .putExtra("Message", "1M Docs is not installed").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContentMgtHelperActivity popup = Robolectric.buildActivity(ContentMgtHelperActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) popup.getFragmentManager().findFragmentByTag("Agent Alert");
        assertEquals("1M Docs is not installed", ((TextView) dialog.getView().findViewById(R.id.title)).getText().toString());

        dialog.getView().findViewById(R.id.btn_ok).performClick();
        assertTrue(popup.isFinishing());
    }
}
