/*
 * Stores the global restrictions carried by the active-restrictions broadcast. If
 * DeviceWipeHandler.isEnterpriseWipeCommand is set, it then marks the EDM admin removable and
 * removes it. The intent needs the expected action, both the msg_type and payload_data extras, and
 * msg_type equal to active_restrictions. Each failed check after the action check is logged, while
 * a wrong action is ignored silently.
 */
package com.fennovo.android.agent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fennovo.android.agent.handler.DeviceWipeHandler;
import com.fennovo.android.agent.handler.RestrictionHandler;
import com.fennovo.android.agent.services.ServerCommunicatorService;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.communicator.message.Restriction;

public class EDMActiveRestrictionReceiver extends BroadcastReceiver{
    private static final String TAG = "EDMActiveRestrictionReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {

        // getAction() must be non-null, since toString is called on it before the comparison.
        String action = intent.getAction().toString();
        if("fennovo.intent.action.EDM_ACTIVE_RESTRICTIONS".equals(action)){
            if(intent.hasExtra("msg_type") && intent.hasExtra("payload_data")){
                if("active_restrictions".equals(intent.getStringExtra("msg_type"))){
                    Bundle bundle = intent.getExtras();
                    // payload_data must hold a parcelable Restriction; a null result is logged and
                    // nothing is stored.
                    Restriction restriction = bundle.getParcelable("payload_data");
                    if(restriction != null){
                        RestrictionHandler restrictionHandler = new RestrictionHandler(context);
                        restrictionHandler.storeGlobalRestrictions(restriction);
                        // Restrictions are stored before this check, so they are saved even when
                        // the admin is being removed; setEdmAdminRemovable runs before
                        // removeEdmAdmin.
                        if(DeviceWipeHandler.isEnterpriseWipeCommand){
                            AppLogger.debug(TAG, "got the restrictions and device is now deenrolling, so remove EDM App ");
                            ServerCommunicatorService.setEdmAdminRemovable(context);
                            CommonUtils.removeEdmAdmin(context);
                        }
                    }else{
                        AppLogger.debug(TAG, "Active restrictions are null");
                    }
                }else{
                    AppLogger.debug(TAG, "Message type missmatch");
                }
            }else{
                AppLogger.debug(TAG, "There is no data in intent for restrictions");
            }
        }
    }
}
