package com.fennovo.android.agent.afw;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.dd.plist.NSString;
import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.agent.network.EnrollmentHttpClient;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;
import com.google.android.apps.work.dpcsupport.AndroidForWorkAccountSupport;
import com.google.android.apps.work.dpcsupport.WorkAccountAddedCallback;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * Gets the authentication token for the managed Google account from the server at the given URL
 * and adds the work account with it.
 */
public class AfwEnableTask extends AsyncTask<Intent, Void, String> {
    private static final String TAG = "AfwEnableTask";
    private final String tokenUrl;
    private final Context context;

    public AfwEnableTask(String tokenUrl, Context context) {
        this.tokenUrl = tokenUrl;
        this.context = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(Intent... intents) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(Constants.Keys.KEY_UDID, DeviceInfo.getUdid(context));
        params.put("DeviceIdentifier", new AgentPreferences(context).getDeviceIdentifier());
        try {
            Response response = EnrollmentHttpClient.postForm(tokenUrl, params);
            if (response != null) {
                HashMap<String, Object> map = PListParserHelper.parseDictFromString(EnrollmentHttpClient.getResponseBody(response));
                return PListParserHelper.toStringOrEmpty((NSString) map.get(Constants.Keys.KEY_AUTH_TOKEN));
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "Failed to get the authentication token from " + tokenUrl, e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String token) {
        if (StringUtils.isEmpty(token)) {
            AppLogger.error(TAG, "No authentication token, the work account is not added");
            return;
        }
        new AndroidForWorkAccountSupport(context, DeviceAdmin.getComponentName(context)).addAndroidForWorkAccount(token,
                new WorkAccountAddedCallback() {
                    @Override
                    public void onAccountReady(Account account, String deviceHint) {
                        AppLogger.info(TAG, "Work account added");
                        context.sendBroadcast(new Intent(ProvisioningSetUpComplete.KEY_INTENT_ACTION_ACCOUNT_ADDED));
                    }

                    @Override
                    public void onFailure(WorkAccountAddedCallback.Error error) {
                        AppLogger.error(TAG, "Adding the work account failed: " + error);
                    }
                });
    }
}
