/*
 * Shows a prompt that cannot be cancelled, asking the user to install or update Google Play
 * services; the "play_service_status" intent extra decides which. onCreate takes the title,
 * message and button text from string resources and passes them to showUpdateDialog, which builds
 * the dialog and wires its two buttons. The confirm button opens the Play Store page for the
 * Google Play services package and closes this screen. Cancel closes this screen and also calls
 * Splash.finishActivity(). If the extra is missing, the activity finishes at once and shows
 * nothing.
 */
package com.fennovo.android.agent.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

public class GoogleServiceUpdateActivity extends Activity {

    private static final String TAG = "GoogleServiceUpdate";
    private AlertDialog dialog;
    private String playServiceStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLogger.info(TAG, "Showing popup to install/update Google play service.");

        if (getIntent().hasExtra("play_service_status")) {
            playServiceStatus = getIntent().getStringExtra("play_service_status");
            AppLogger.info(TAG, "Google Play service status: " + playServiceStatus);

            // Only an exact match with the UPDATE_REQUIRED status string gets the update texts.
            // Any other value, including null when the extra holds null, gets the install texts.
            if (StringUtils.equals(playServiceStatus, Constants.GOOGLE_PLAY_SERVICE_STATUS.UPDATE_REQUIRED.getStatus())) {
                showUpdateDialog(GoogleServiceUpdateActivity.this,
                        getResources().getString(R.string.msg_title_update_play_service),
                        getResources().getString(R.string.msg_desc_update_play_service),
                        getResources().getString(R.string.msg_btn_text_update_play_service)
                );
            }
            else {
                showUpdateDialog(GoogleServiceUpdateActivity.this,
                        getResources().getString(R.string.msg_title_install_play_service),
                        getResources().getString(R.string.msg_desc_install_play_service),
                        getResources().getString(R.string.msg_btn_text_install_play_service)
                );
            }
        }
        else {
            AppLogger.info(TAG, "Intent doesn't have status flag, can't show update popup.");
            finish();
        }
    }

    /**
     * setCancelable(false) stops the back key and outside taps from closing the dialog, so one of
     * the two buttons must end it. create() assigns the dialog field before show(), so the field
     * is set by the time a button listener reads it.
     */
    private void showUpdateDialog(final Context context,
                                  String title,
                                  String message,
                                  String positiveButtonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms"));
                // The intent is started from the application context rather than this activity,
                // and Android requires FLAG_ACTIVITY_NEW_TASK for that. NO_HISTORY keeps the store
                // page out of the back stack once the user leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                MainApplication.getAppContext().startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
                Splash.finishActivity();
            }
        });
        dialog = builder.create();
        if(!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.info(TAG, "onDestroy called.");
    }
}
