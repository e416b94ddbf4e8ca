/*
 * Mutable account state and profile; the defaults are a logged-out user with empty strings, zeros
 * and country code 86, matching fromBundle's fallbacks.
 */
package com.obderel.matrix.platform.sdk.ones.account

data class AccountInfo(
    var loginState: Boolean = false,
    var logoutScene: Int = 0,
    var secUserId: String = "",
    var userId: String = "",
    var odinUserType: Int = 0,
    var xTTToken: String = "",
    var innerSSOToken: String = "",
    var avatarUrl: String = "",
    var countryCode: Int = 86,
    var userName: String = "",
    var screenName: String = "",
    var userEmail: String = "",
    var userMobile: String = "",
    var hasPassword: Boolean = false,
    var userGender: Int = 0,
    var isNewUser: Boolean = false,
)
