/*
 * Shows a dialog that asks the user to allow remote control, using the "remote_control_reason"
 * extra as its message. Allow starts RemoteViewingIntentService. Deny broadcasts a remote-viewing
 * status of false, with an acknowledgement flag and a denial reason string. Both buttons finish
 * the activity, and the dialog is built and shown once, in onCreate.
 */
package com.fennovo.android.agent.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.fennovo.android.agent.R;
import com.fennovo.android.agent.command.RemoteViewCommand;
import com.fennovo.android.agent.services.RemoteViewingIntentService;

public class RemoteControlPermissionPopUp extends Activity {

    private AlertDialog.Builder dialogBuilder;
    private String reason;

    private static final String TAG = "RemoteControlPermission";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the extra is absent, reason stays null and the dialog is built with a null message.
        if (getIntent().hasExtra("remote_control_reason")) {
            reason = getIntent().getStringExtra("remote_control_reason");
        }

        String title = getResources().getString(R.string.msg_title_remote_control_permission);
        String positiveButtonText = getResources().getString(R.string.msg_button_allow_text);
        String negativeButtonText = getResources().getString(R.string.msg_button_deny_text);

        dialogBuilder = new AlertDialog.Builder(RemoteControlPermissionPopUp.this);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(reason);
        // The dialog cannot be cancelled, so back presses and outside touches do not close it. The
        // user must pick a button, and the activity never ends without either starting the service
        // or sending the denial broadcast.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setInverseBackgroundForced(true);
        dialogBuilder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(RemoteControlPermissionPopUp.this, RemoteViewingIntentService.class);
                // Only the service is started here. No status broadcast is sent on allow.
                startService(intent);
                finish();
            }
        });
        dialogBuilder.setNegativeButton(negativeButtonText, new
                DialogInterface.OnClickListener() {

                    public final void onClick(DialogInterface d, int which) {
                        // The broadcast carries status false and asks for an acknowledgement.
                        // Receivers of this action use the deny-reason extra to report why remote
                        // viewing did not start.
                        Intent intent = new Intent(RemoteViewCommand.KEY_ACTION_REMOTE_VIEWING_STATUS);
                        intent.putExtra(RemoteViewCommand.KEY_EXTRA_REMOTE_VIEWING_STATUS, false);
                        intent.putExtra(RemoteViewCommand.KEY_EXTRA_IS_SEND_ACKNOWLEDGEMENT, true);
                        intent.putExtra(RemoteViewCommand.KEY_EXTRA_PERMISSION_DENY_REASON, getResources().getString(R.string.msg_reason_byod_permission_denial));
                        sendBroadcast(intent);
                        finish();
                    }
                });
        dialogBuilder.show();
    }
}
