/*
 * Bundle key strings shared by toBundle and fromBundle, one per AccountInfo property; renaming a
 * key makes older bundles fall back to defaults.
 */
package com.obderel.matrix.platform.sdk.ones.account

object AccountInfoBundleKey {
    const val LOGIN_STATE = "loginState"
    const val LOGOUT_SCENE = "logoutScene"
    const val SEC_USER_ID = "secUserId"
    const val USER_ID = "userId"
    const val ODIN_USER_TYPE = "odinUserType"
    /**
     * Holds the xTTToken property, whose name differs from this key.
     */
    const val TOKEN = "token"
    const val INNER_SSO_TOKEN = "innerSsoToken"
    const val AVATAR_URL = "avatarUrl"
    const val COUNTRY_CODE = "countryCode"
    const val USER_NAME = "userName"
    const val SCREEN_NAME = "screenName"
    const val USER_EMAIL = "userEmail"
    const val USER_MOBILE = "userMobile"
    const val HAS_PASSWORD = "hasPassword"
    const val USER_GENDER = "userGender"
    const val IS_NEW_USER = "isNewUser"
}
