/*
 * Groups string constants for intent extras, message types and intent actions, plus two enums that
 * pair each constant with a display label. Request actions sit in AppWrappingIntentAction, and
 * response or command actions sit in FennoVoIntentAction, so a sender and a receiver must use
 * fields from the matching nested class. Nothing here changes at run time: the fields are
 * compile-time String constants, and each enum label is fixed when its constant is built.
 */
package com.fennovo.android.appwrapper.lib.utils;

/**
 * Constants shared by the app wrapping library. Not meant to be instantiated.
 */
public final class Constant {

    /**
     * These are static final String literals, so javac copies the values into every class that
     * uses them; changing a value means recompiling those classes too.
     */
    public static final String AUTHENTICATION_INTENT_KEY = "authentication_result";
    public static final String KEY_SERVER_LOGIN_USERNAME = "username";
    public static final String KEY_SERVER_LOGIN_PASSCODE = "passcode";
    public static final String KEY_SERVER_AUTH_MSG = "authentication_msg";
    public static final String KEY_REQUEST_PACKAGE = "request_package";
    public static final String INTENT_KEY_CONFIGURATION_REQUEST = "intent_msg_configuration_request";
    public static final String INTENT_KEY_APP_PACKAGE_NAME = "intent_msg_app_package_name";
    public static final String INTENT_KEY_ACTIVATION_REQUEST = "intent_msg_activation_request";
    /* Intent actions for requests sent by the app wrapping side */
    public static final class AppWrappingIntentAction {


        /**
         * The request actions are kept apart from the response actions in the next nested class,
         * so code naming one side of an exchange can find its counterpart there.
         */
        public static final String ACTION_INTENT_SERVER_AUTHENTICATION_REQUEST =
                "fennovo.appwrapping.intent.action.SERVER_AUTHENTICATION_REQUEST";

        public static final String ACTION_INTENT_ONEMWORKSPACE_APP_REQUEST = "fennovo.appwrapping.intent.action.ONEMWORKSPACE_APP_REQUEST";

        public static final String ACTION_INTENT_APP_WRAPPING_PROFILE_REQUEST =
                "fennovo.appwrapping.intent.action.APP_WRAPPING_PROFILE_REQUEST";
    }

    /* Intent actions for responses and commands sent to the library */
    public static final class FennoVoIntentAction {

        /**
         * Intent action notifying the library that server authentication succeeded.
         */
        public static final String ACTION_INTENT_SERVER_AUTHENTICATION_RESPONSE =
                "fennovo.appwrapping.intent.action.SERVER_AUTHENTICATION_RESPONSE";

        public static final String ACTION_INTENT_DELETE_CORPORATE_DATA =
                "fennovo.android.intent.action.DELETE_CORPORATE_DATA";

        public static final String ACTION_INTENT_DELETE_APP = "fennovo.android.intent.action.DELETE_APP";

        public static final String ACTION_INTENT_DE_ENROLL = "fennovo.android.intent.action.DE_ENROLL";

        public static final String ACTION_INTENT_APP_WRAPPING_PROFILE_RESPONSE =
                "fennovo.appwrapping.intent.action.APP_WRAPPING_PROFILE_RESPONSE";


    }


    public static final String INTENT_MSG_ACTION = "action_on_msg";
    public static final String INTENT_MSG_ACTION_REMOVE = "action_remove";
    public static final String INTENT_MSG_ACTION_ADD = "action_add";
    public static final String INTENT_MSG_ACTION_EDIT = "action_edit";
    public static final String INTENT_WORKSPACE_ACTION_NAME = "com.android.PASSCODE_POLICY";
    public static final String INTENT_MSG_TYPE = "msg_type";
    public static final String INTENT_MSG_APP_AVAIALBLE = "app_available";
    public static final String INTENT_MSG_APP_INSTALL = "install_app";
    public static final String INTENT_MSG_APP_UNISTALL = "uninstall_app";
    public static final String INTENT_MSG_APP_WRAP_PROFILE = "app_wrap_profile";
    public static final String INTENT_KEY_IS_APP_SSO_ENABLED = "SSO";
    public static final String INTENT_MSG_APP_WRAP_SSO = "app_wrap_sso";
    public static final String INTENT_MSG_APP_WRAP_PASSCODE = "app_wrap_passocde";
    public static final String INTENT_MSG_APP_WRAP_RESTRICTIONS = "app_wrap_restrictions";
    public static final String INTENT_MSG_WRAP_PACKAGES = "wrap_app_pkgs";

    /**
     * Throwing here, rather than only making the constructor private, stops instantiation even
     * through reflection.
     */
    private Constant() {
        throw new AssertionError();
    }

    /**
     * Each constant carries a human-readable label; for example, PASSCODE.getAuthenticationType()
     * returns "Passcode", whereas name() returns "PASSCODE".
     */
    public enum AuthenticationType {

        PASSCODE("Passcode"), SERVER_AUTHENTICATION("Server Authentication");

        private String authType;

        private AuthenticationType(String type) {
            authType = type;
        }

        public final String getAuthenticationType() {
            return authType;
        }
    }

    /**
     * Works like AuthenticationType: getPasscodeType() gives the label, such as "Simple Value" for
     * SIMPLE_VALUE, and name() gives the identifier.
     */
    public enum PasscodeType {
        SIMPLE_VALUE("Simple Value"), ALPHANUMERIC("Alphanumeric"), COMPLEX("Complex");

        private String passcodeType;

        private PasscodeType(String type) {
            passcodeType = type;
        }

        public final String getPasscodeType() {
            return passcodeType;
        }
    }
}
