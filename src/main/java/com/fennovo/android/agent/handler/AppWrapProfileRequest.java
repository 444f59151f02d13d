/*
 * Holds the restriction, passcode and SSO payloads and the payload names of one app-wrap profile
 * request, together with the Context and the shared DatabaseManager instance. Each payload field
 * starts as null and is filled in by callers.
 */
package com.fennovo.android.agent.handler;

import android.content.Context;

import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.AppWrapPasscodePayload;
import com.fennovo.android.agent.model.AppWrapRestrictionsPayload;
import com.fennovo.android.agent.model.AppWrapSsoPayload;

import java.util.ArrayList;

public final class AppWrapProfileRequest {

	private static final String TAG = "AppWrapProfileRequestHandler";

    public AppWrapRestrictionsPayload restrictionPayload = null;
	public Context context;
	public DatabaseManager dbHelper;
	public AppWrapPasscodePayload passcodePayload = null;
	public AppWrapSsoPayload ssoPayload = null;
	public ArrayList<String> payloadNames = null;

	public AppWrapProfileRequest(Context context) {
		this.context = context;
		this.dbHelper = DatabaseManager.getInstance(context);
	}

}
