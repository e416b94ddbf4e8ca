/*
 * Converts AccountInfo to and from an Android Bundle, so it can be passed around as key-value
 * pairs. toBundle writes every property under its AccountInfoBundleKey key. fromBundle reads each
 * one back into the receiver in place, and any missing key falls back to the same default as the
 * constructor. A property added to only one of the two functions is lost on a round trip. Java
 * callers see both functions as static methods of AccountInfoKt, with the AccountInfo as the first
 * argument.
 */
@file:JvmName("AccountInfoKt")

package com.obderel.matrix.platform.sdk.ones.account

import android.os.Bundle

/**
 * Builds a new Bundle on each call and leaves the receiver unchanged.
 */
fun AccountInfo.toBundle() = Bundle().also { bundle ->
    bundle.putBoolean(AccountInfoBundleKey.LOGIN_STATE, loginState)
    bundle.putInt(AccountInfoBundleKey.LOGOUT_SCENE, logoutScene)
    bundle.putString(AccountInfoBundleKey.SEC_USER_ID, secUserId)
    bundle.putString(AccountInfoBundleKey.USER_ID, userId)
    bundle.putInt(AccountInfoBundleKey.ODIN_USER_TYPE, odinUserType)
    bundle.putString(AccountInfoBundleKey.TOKEN, xTTToken)
    bundle.putString(AccountInfoBundleKey.INNER_SSO_TOKEN, innerSSOToken)
    bundle.putString(AccountInfoBundleKey.AVATAR_URL, avatarUrl)
    bundle.putInt(AccountInfoBundleKey.COUNTRY_CODE, countryCode)
    bundle.putString(AccountInfoBundleKey.USER_NAME, userName)
    bundle.putString(AccountInfoBundleKey.SCREEN_NAME, screenName)
    bundle.putString(AccountInfoBundleKey.USER_EMAIL, userEmail)
    bundle.putString(AccountInfoBundleKey.USER_MOBILE, userMobile)
    bundle.putBoolean(AccountInfoBundleKey.HAS_PASSWORD, hasPassword)
    bundle.putInt(AccountInfoBundleKey.USER_GENDER, userGender)
    bundle.putBoolean(AccountInfoBundleKey.IS_NEW_USER, isNewUser)
}

/**
 * Overwrites every property of the receiver and returns that same object, so use
 * AccountInfo().fromBundle(bundle) to get a fresh instance.
 */
fun AccountInfo.fromBundle(bundle: Bundle) = apply {
    loginState = bundle.getBoolean(AccountInfoBundleKey.LOGIN_STATE, false)
    logoutScene = bundle.getInt(AccountInfoBundleKey.LOGOUT_SCENE, 0)
    // Bundle.getString with a default returns "" when the key is absent or its value is null.
    secUserId = bundle.getString(AccountInfoBundleKey.SEC_USER_ID, "")
    userId = bundle.getString(AccountInfoBundleKey.USER_ID, "")
    odinUserType = bundle.getInt(AccountInfoBundleKey.ODIN_USER_TYPE, 0)
    xTTToken = bundle.getString(AccountInfoBundleKey.TOKEN, "")
    innerSSOToken = bundle.getString(AccountInfoBundleKey.INNER_SSO_TOKEN, "")
    avatarUrl = bundle.getString(AccountInfoBundleKey.AVATAR_URL, "")
    // Uses the constructor's default of 86, so reading an empty Bundle gives an object equal to
    // AccountInfo().
    countryCode = bundle.getInt(AccountInfoBundleKey.COUNTRY_CODE, 86)
    userName = bundle.getString(AccountInfoBundleKey.USER_NAME, "")
    screenName = bundle.getString(AccountInfoBundleKey.SCREEN_NAME, "")
    userEmail = bundle.getString(AccountInfoBundleKey.USER_EMAIL, "")
    userMobile = bundle.getString(AccountInfoBundleKey.USER_MOBILE, "")
    hasPassword = bundle.getBoolean(AccountInfoBundleKey.HAS_PASSWORD, false)
    userGender = bundle.getInt(AccountInfoBundleKey.USER_GENDER, 0)
    isNewUser = bundle.getBoolean(AccountInfoBundleKey.IS_NEW_USER, false)
}
