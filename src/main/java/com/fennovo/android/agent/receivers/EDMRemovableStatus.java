/*
 * Opens the system uninstall screen for the vendor agent package named by DeviceInfo when the
 * broadcast reports EDM_REMOVALE_STATUS false and EDM_REMOVED true.
 */
package com.fennovo.android.agent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

public class EDMRemovableStatus extends BroadcastReceiver {
    static String TAG = "EDMRemovableStatus" ;
    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras() must be non-null. A missing boolean reads as false, so a broadcast without
        // EDM_REMOVED never triggers the uninstall.
        AppLogger.debug(TAG," EDM_REMOVALE_STATUS "+intent.getExtras().getBoolean("EDM_REMOVALE_STATUS"));

        if(!intent.getExtras().getBoolean("EDM_REMOVALE_STATUS") &&
                intent.getExtras().getBoolean("EDM_REMOVED")){
            String vendorAgent = DeviceInfo.getVendorPackage();
            AppLogger.debug(TAG, " Uninstalling EDM App ");
            Uri edmPackageURI = Uri.parse("package:"+vendorAgent);
            // ACTION_DELETE with a package: uri asks the user to confirm; it does not remove the
            // package by itself.
            Intent uninstallEDM = new Intent(Intent.ACTION_DELETE,edmPackageURI);
            uninstallEDM.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(uninstallEDM);

        }
    }
}
