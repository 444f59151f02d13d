package com.fennovo.android.agent.ui;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.fennovo.android.agent.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions the agent needs (phone state, storage, contacts) that are not
 * granted yet. AppBlockerServiceV1 starts it while any is missing, unless it is already showing.
 */
public class MandateAppPermissionActivity extends Activity {

    private static final int REQUEST_CODE_MANDATE_PERMISSIONS = 1003;

    /** True from onResume to onStop, so the app blocker does not start a second copy. */
    public static boolean isMandateAppPermissionActivityVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> permissionList = new ArrayList<String>();
        if (!CommonUtils.hasPhoneStatePermission()) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!CommonUtils.hasStoragePermissions()) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!CommonUtils.hasContactsPermissions()) {
            permissionList.add(Manifest.permission.READ_CONTACTS);
            permissionList.add(Manifest.permission.GET_ACCOUNTS);
        }
        if (permissionList.isEmpty()) {
            finish();
        } else {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]),
                    REQUEST_CODE_MANDATE_PERMISSIONS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isMandateAppPermissionActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isMandateAppPermissionActivityVisible = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Whatever the answer, the screen closes; the app blocker asks again while any is missing.
        finish();
    }
}
