/*
 * Constants shared by the account SDK code: the content provider authority and method names used
 * to fetch account data, the result keys and codes, the package and class names of the account
 * service and login screen, and the broadcast actions, extra and permission that
 * AccountStatusListener registers for.
 */
package com.obderel.matrix.platform.sdk.ones.account;

public class AccountConst {
    /**
     * Prefix for log tags; AccountStatusListener appends a suffix to get
     * AccountSDK_AccountStatusListener.
     */
    public static final String PREFIX_TAG = "AccountSDK";

    public static final String AUTHORITY_ACCOUNT = "com.obderel.common.account.provider";
    public static final String KEY_TOKEN_MAP = "tokenMap";
    public static final String METHOD_GET_ACCOUNT_INFO = "getAccountInfo";
    public static final String METHOD_GET_TOKEN_MAP = "getTokenMap";

    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_ERROR_MSG = "errorMsg";
    /**
     * Result code for success; the failure codes start at 1001.
     */
    public static final int SUCCESS_CODE = 1;
    public static final int COMMON_ERROR_CODE = 1001;
    public static final int UNBIND_SERVICE_ERROR_CODE = 1002;
    public static final int LOGIN_ALREADY_CODE = 1003;

    public static final String ACCOUNT_PACKAGE_NAME = "com.obderel.matrix";
    public static final String ACCOUNT_SERVICE_NAME = "com.obderel.matrix.account.service.OAccountService";
    public static final String ACCOUNT_LOGIN_ACTIVITY_NAME = "com.obderel.matrix.account.service.ui.LoginActivity";


    /**
     * AccountStatusListener both filters and dispatches on these exact strings.
     */
    public static final String ACTION_ACCOUNT_INFO_UPDATE = "obderel.intent.action.account.ACCOUNT_INFO_UPDATE";
    public static final String ACTION_LOGIN = "obderel.intent.action.account.LOGIN";
    public static final String ACTION_LOGOUT = "obderel.intent.action.account.LOGOUT";
    public static final String EXTRA_LOGOUT_SCENE = "obderel.intent.extra.account.LOGOUT_SCENE";
    // Signature permission the account app must hold to send the three broadcasts above.
    public static final String PERMISSION_ACCOUNT_STATE_CHANGED = "obderel.permission.account.ACCOUNT_STATE_CHANGED";


}
