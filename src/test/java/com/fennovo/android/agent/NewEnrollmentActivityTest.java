package com.fennovo.android.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewEnrollmentActivityTest {

    @Test
    public void anEmptyUsernameShowsItsMessageAndPostsNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewEnrollmentActivity.class)
                .putExtra("RedirectURL", "http://localhost:1/login");
        NewEnrollmentActivity screen = Robolectric.buildActivity(NewEnrollmentActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.password)).setText("secret");
        screen.findViewById(R.id.enrollment_ok).performClick();
        EditText email = screen.findViewById(R.id.email);
        assertEquals(screen.getString(R.string.username_empty_msg), String.valueOf(email.getError()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
