/*
 * Shows the user agreement and records acceptance. The accept button writes AgreementAccepted =
 * true into the DeviceStatusPrefs shared preferences, returns RESULT_OK and closes. onCreate must
 * set the content view before initComponents looks up the button, and addListener must run after
 * initComponents because it uses that button. Back does not close directly but asks for
 * confirmation first.
 */
package com.fennovo.android.agent.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * This activity displays to the user the user agreement which he should accept in order to move forward in using the app
 */
public class AcceptTermsActivity extends FennoVoBaseActivity {

    private static final String TAG = AcceptTermsActivity.class.getSimpleName();

    private Button acceptButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_terms);

        initComponents();
        addListener();

    }

    @Override
    public void initComponents() {
        acceptButton = (Button) findViewById(R.id.accept_button);
    }

    @Override
    public void addListener() {
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.debug(TAG, "User has accepted the terms and conditions");
                DeviceStatusPrefs appPreferences = new DeviceStatusPrefs(AcceptTermsActivity.this);
                // The editor field is filled from the shared preferences right before this single
                // write.
                appPreferences.editor = appPreferences.sharedPreferences.edit();
                appPreferences.editor.putBoolean("AgreementAccepted", true);
                // commit writes synchronously, so the flag is stored before the caller receives
                // RESULT_OK.
                appPreferences.editor.commit();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Yes finishes without calling setResult, so the caller gets the default RESULT_CANCELED.
        // No only dismisses the dialog and leaves the agreement on screen.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getResources().getString(R.string.onem_alert_msg));

        alertDialogBuilder.setPositiveButton(
                getResources().getString(R.string.text_yes_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int id) {
                        finish();
                    }
                });

        alertDialogBuilder.setNegativeButton(
                getResources().getString(R.string.text_no_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int id) {
                        // Do Nothing
                    }
                });

        alertDialogBuilder.setInverseBackgroundForced(true);
        alertDialogBuilder.create().show();
    }
}
