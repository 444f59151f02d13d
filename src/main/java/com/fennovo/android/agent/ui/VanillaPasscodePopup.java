/*
 * On every resume, re-reads the "force_pwd_popup" extra and asks PasscodeUtils whether the
 * passcode is compliant and unexpired. If either check fails, it opens the system set-new-password
 * screen. It finishes afterwards unless forced; when forced it stays behind, so the check repeats
 * when the user returns. A compliant passcode finishes the screen, and the back button is ignored.
 */
package com.fennovo.android.agent.ui;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Bundle;

import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.utils.helper.PasscodeUtils;
import com.fennovo.android.madp.logging.AppLogger;

public class VanillaPasscodePopup extends FennoVoBaseActivity {
    private static String TAG = "VanillaPasscodePopup";

    boolean forcePasscodePopup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initComponents();
        addListener();
    }

    @Override
    public void initComponents() {
        forcePasscodePopup = getIntent().getBooleanExtra("force_pwd_popup", false);
    }

    @Override
    public void addListener() {
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The extra is read again on each resume, so the force setting is applied every time the
        // check runs.
        initComponents();
        addListener();

        AppLogger.debug(TAG, "Force pin is : " + forcePasscodePopup);
        PasscodeUtils passcodeUtils = new PasscodeUtils();
        if ((!passcodeUtils.isPasscodeCompliant(this)) || passcodeUtils.checkPasscodeExpired(this, false)) {
            Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // When forced, the screen stays open so the user lands back here and is checked again.
            if(!forcePasscodePopup) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        //disallow the button to work
    }
}
