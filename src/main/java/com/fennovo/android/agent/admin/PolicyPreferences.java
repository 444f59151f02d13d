/*
 * Reads a stored passcode and encryption policy from a private SharedPreferences file, and can
 * either build it into a PasscodePolicy or erase it. Each getter returns a fixed default when its
 * key is absent. getPasscodePolicy builds an object only when the stored flag is true and returns
 * null otherwise. No code here writes individual keys; they must be written elsewhere under the
 * same names.
 */
package com.fennovo.android.agent.admin;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennovo.android.agent.policy.PasscodePolicy;

final public class PolicyPreferences {
    /**
     * Set only by clearPolicy; stays null until that method runs.
     */
    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;


    public PolicyPreferences(Context context) {
        // Opening the file through the application context binds it to the app, whichever context
        // is passed in.
        prefs = context.getApplicationContext().getSharedPreferences("1mobility_policy", Context.MODE_PRIVATE);
    }

    public final int getMinPasswordLength() {
        return prefs.getInt("pwd_min_length", 4);
    }
    public final int getPasswordQuality() {
        return prefs.getInt("pwd_quality", 0);
    }
    public final int getMaxFailedAttempts() {
        return prefs.getInt("pwd_max_attempt", 0);
    }
    public final long getPasswordAge() {
        return prefs.getLong("pwd_age", 0);
    }
    public final int getAutoLockMinutes() {
        return prefs.getInt("auto_lock_minutes", 3000);
    }
    public final int getMinSymbols() {
        return prefs.getInt("pw_min_symbols", 0);
    }
    public final long getPromptForPasscode() {
        // Defaults to -1 when the key is missing, which keeps that case apart from any stored
        // zero.
        return prefs.getLong("prompt_for_passcode", -1);
    }
    public final int getPasswordHistory() {
        return prefs.getInt("pwd_history", 10);
    }
    public final boolean isStorageEncrypted() {
        return prefs.getBoolean("storage_enc", false);
    }
    public final boolean isSdStorageEncrypted() {
        return prefs.getBoolean("sd_storage_enc", false);
    }
    public final PasscodePolicy getPasscodePolicy() {
        PasscodePolicy passcodePolicy = null;
        boolean isDefaultPasscodePolicyFlag = prefs.getBoolean("default_passcode_policy_flag", false);
        // When the flag is false or missing, the method returns null, so callers must handle a
        // null policy.
        if(isDefaultPasscodePolicyFlag){
            passcodePolicy = new PasscodePolicy();
            passcodePolicy.setPasswordQuality(getPasswordQuality());
            passcodePolicy.setPasswordMinLength(getMinPasswordLength());
            passcodePolicy.setPromptForPwdAfter(getPromptForPasscode());
            passcodePolicy.setDeviceAutoLockAfter(getAutoLockMinutes());
            passcodePolicy.setMaxFailedAttempt(getMaxFailedAttempts());
            passcodePolicy.setPasswordAge(getPasswordAge());
            passcodePolicy.setNumOfComplexCharsInPwd(getMinSymbols());
            passcodePolicy.setPasswordHistory(getPasswordHistory());
            passcodePolicy.setRequireStorageEncryption(isStorageEncrypted());
            passcodePolicy.setRequireSdCardEncryption(isSdStorageEncrypted());
        }
        return  passcodePolicy;
    }
    public final void clearPolicy() {
        // clear plus commit removes every key synchronously, including the flag, so
        // getPasscodePolicy returns null afterwards.
        editor = prefs.edit();
        editor.clear();
        editor.commit();
    }
}
