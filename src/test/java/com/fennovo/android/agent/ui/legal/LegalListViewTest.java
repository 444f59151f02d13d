package com.fennovo.android.agent.ui.legal;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.fennovo.android.agent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LegalListViewTest {

    @Test
    public void sqlCipherRowShowsTheLicenceText() {
        LegalListView legal = Robolectric.buildActivity(LegalListView.class).setup().get();
        legal.findViewById(R.id.legal_sqlCipher_tr).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.dialogTxtView1)).getText().toString();
        assertTrue(text, dialog.isShowing() && text.contains("SQLCipher") && text.contains("BSD"));
    }
}
