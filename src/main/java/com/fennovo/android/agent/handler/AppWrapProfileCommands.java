/*
 * Applies an updated app-wrap profile over the stored copies, and deletes a stored profile.
 * applyProfileUpdate copies each stored record's id onto the new header and rewrites the header
 * row. It then reconciles the restriction, passcode and SSO payloads in that order, by one rule. A
 * payload missing from the new profile removes the stored rows. A changed payload replaces them. A
 * payload with no stored rows is inserted. deleteProfile runs ProfileDeleteCallable inside one
 * database transaction and reports the outcome as a boolean.
 */
package com.fennovo.android.agent.handler;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.fennovo.android.agent.DateChecksumUtils;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.database.FennoVoDbHelper;
import com.fennovo.android.agent.database.ProfileDeleteCallable;
import com.fennovo.android.agent.error.UploadException;
import com.fennovo.android.agent.model.AppWrapPasscodePayload;
import com.fennovo.android.agent.model.AppWrapProfilePayloadHeader;
import com.fennovo.android.agent.model.AppWrapRestrictionsPayload;
import com.fennovo.android.agent.model.AppWrapSsoPayload;
import com.fennovo.android.madp.logging.AppLogger;

import java.sql.SQLException;
import java.util.List;

public final class AppWrapProfileCommands {
    private final String logTag;
    private Context context;
    public DatabaseManager dbHelper;

    public AppWrapProfileCommands(Context context, byte byte0) {
        logTag = "AppWrapProfileCommands";
        this.context = context;
        dbHelper = DatabaseManager.getInstance(context);
    }

    public AppWrapProfileCommands(Context ctx) {
        this.logTag = "AppWrapProfileCommands";
        this.context = ctx;
        this.dbHelper = DatabaseManager.getInstance(this.context);
    }

    /**
     * The body runs once per entry of existingAppWrapProfile. With several entries, the same new
     * header is written under each stored id in turn, so it ends up carrying the last id. An empty
     * list changes nothing, and a null list throws NullPointerException. A failed header update is
     * only logged, and payload reconciliation still goes on.
     */
    public final void applyProfileUpdate(AppWrapProfilePayloadHeader appWrapProfilePayloadHeader,
                                   List<AppWrapProfilePayloadHeader> existingAppWrapProfile) {
        for (AppWrapProfilePayloadHeader existingProfile : existingAppWrapProfile) {
            appWrapProfilePayloadHeader.setId(existingProfile.getId());
            // The install time is set to now on every update, not kept from the stored record.
            appWrapProfilePayloadHeader.setWhenInstalled(DateChecksumUtils.now());
            try{
                Dao<AppWrapProfilePayloadHeader, ?> appWrapProfilePayloadHeaderDao = dbHelper.databaseHelper.getAppWrapProfilePayloadHeaderDao();
                appWrapProfilePayloadHeaderDao.update(appWrapProfilePayloadHeader);
            } catch (SQLException e) {
                AppLogger.error(DatabaseManager.TAG, e.getMessage(), e);
            }

            //Restriction Policy
            AppLogger.debug(logTag, "Inside Process Restriction");
            List<AppWrapRestrictionsPayload> existingAppWrapRestrictions = existingProfile.getmRestrictions();
            AppWrapRestrictionsPayload appWrapRestrictionsPayload = appWrapProfilePayloadHeader.getRestrictionPayload();
            // No restriction payload in the new profile: every stored restriction row for this
            // profile is deleted. A null stored list skips the loop.
            if (appWrapRestrictionsPayload == null) {
                AppLogger.info(logTag,
                        "There is no Restriction payload in new profile so removing existing");
                if (existingAppWrapRestrictions != null)
                for (AppWrapRestrictionsPayload existingRestrictions : existingAppWrapRestrictions) {
                    dbHelper.deleteAppWrapRestrictions(existingRestrictions);
                }
            } else if (existingAppWrapRestrictions != null && existingAppWrapRestrictions.size() > 0) {
                for (AppWrapRestrictionsPayload existingRestrictions : existingAppWrapRestrictions) {
                    if (!existingRestrictions.oneMEquals(appWrapRestrictionsPayload)) {
                        dbHelper.deleteAppWrapRestrictions(existingRestrictions);
                        dbHelper.insertAppWrapRestrictions(appWrapRestrictionsPayload);
                    } else {
                        AppLogger.debug(logTag,
                                "There is no change in restriction payload");
                    }
                }
            } else {
                AppLogger.debug(logTag,
                        "We got the update of profile by adding restriction payload in it");
                // The stored list is null or empty, so the profile has gained a restriction
                // payload, which is only inserted.
                dbHelper.insertAppWrapRestrictions(appWrapRestrictionsPayload);
            }

            //AppWrapPasscodePayload
            AppLogger.debug(logTag, "Inside Process AppWrapPasscode Payload");
            // Passcodes follow the same three cases as restrictions: removed when absent from the
            // new profile, replaced row by row when different, inserted when nothing was stored.
            List<AppWrapPasscodePayload> existingAppWrapPasscode = existingProfile.getmPasscodes();
            AppWrapPasscodePayload appWrapPasscodePayload = appWrapProfilePayloadHeader.getPasscodePayload();
            if (appWrapPasscodePayload == null) {
                AppLogger.info(logTag,
                        "There is no Passcode payload in new payload so removing the existing");
                if (existingAppWrapPasscode != null)
                for (AppWrapPasscodePayload existingPasscode : existingAppWrapPasscode) {
                    dbHelper.deleteAppWrapPasscode(existingPasscode);
                }
            } else if (existingAppWrapPasscode != null && existingAppWrapPasscode.size() > 0) {
                for (AppWrapPasscodePayload existingPasscode : existingAppWrapPasscode) {
                    if(!existingPasscode.oneMEquals(appWrapPasscodePayload)) {
                        dbHelper.deleteAppWrapPasscode(existingPasscode);
                        dbHelper.insertAppWrapPasscode(appWrapPasscodePayload);
                    } else {
                        AppLogger.debug(logTag,
                                "There is no chnage in passcode payload");
                    }
                }
            } else {
                AppLogger.debug(logTag,
                        "we got the same profile with additing passcode, so applying it.");
                dbHelper.insertAppWrapPasscode(appWrapPasscodePayload);
            }

            //AppWrapSso
            AppLogger.debug(logTag, "Inside Process SSO");
            // SSO payloads follow the same three cases, keyed on the stored list from
            // getmSsoPayload.
            List<AppWrapSsoPayload> existingAppWrapSso = existingProfile.getmSsoPayload();
            AppWrapSsoPayload appWrapSsoPayload = appWrapProfilePayloadHeader.getSsoPayload();
            if (appWrapSsoPayload == null) {
                AppLogger.info(logTag,
                        "There is no SSO payload in new profile so removing existing");
                if (existingAppWrapSso != null)
                for (AppWrapSsoPayload existingSso : existingAppWrapSso) {
                    dbHelper.deleteAppWrapSso(existingSso);
                }
            } else if ((existingAppWrapSso != null) && (existingAppWrapSso.size() > 0)) {
                for (AppWrapSsoPayload existingSso : existingAppWrapSso) {
                    if(!existingSso.oneMEquals(appWrapSsoPayload)){
                        dbHelper.deleteAppWrapSso(existingSso);
                        dbHelper.insertAppWrapSso(appWrapSsoPayload);
                    } else {
                        AppLogger.debug(logTag, "There is no change in SSO payload");
                    }
                }
            } else {
                AppLogger.debug(logTag,
                        "We got the update of profile by adding SSO payload in it");
                dbHelper.insertAppWrapSso(appWrapSsoPayload);
            }
        }
    }

    /**
     * A SQLException is wrapped in UploadException and caught by the outer block, so this method
     * returns false rather than throwing. true means callInTransaction returned normally.
     */
    public final boolean deleteProfile(AppWrapProfilePayloadHeader profileMO) {
        boolean bProfileDelete = false;

        try {
            try {
                // callInTransaction runs the callable on the helper's connection source inside one
                // transaction. It is rolled back if the callable throws, so a failed delete leaves
                // the stored profile whole.
                TransactionManager.callInTransaction(
                        FennoVoDbHelper.getInstance(MainApplication.getInstance()).getConnectionSource(),
                        new ProfileDeleteCallable(dbHelper,profileMO));
                bProfileDelete = true;
            } catch (SQLException e) {
                AppLogger.error(DatabaseManager.TAG, e.getMessage(), e);
                throw new UploadException("Failed to delete profile " + profileMO.getDisplayName(), e);
            }
        } catch (UploadException e) {
            AppLogger.error(logTag, "Error while deleting App Wrap Profile", e);
        }

        return bProfileDelete;
    }

}
