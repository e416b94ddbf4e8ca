/*
 * Contract that OAccountManager implements: init, listener registration, cached account and
 * token-map reads, and blocking and async refreshes. The async callbacks default to null, so a
 * caller may request a refresh without a callback.
 */
package com.obderel.matrix.platform.sdk.ones.account.api

import com.obderel.matrix.platform.sdk.ones.account.AccountInfo

interface IAccountManager {

    fun init()

    fun addAccountStatusListener(accountStatusListener: IAccountStatusListener)
    fun removeAccountStatusListener(accountStatusListener: IAccountStatusListener)

    fun isLogin(): Boolean
    fun logoutScene(): Int
    fun accountInfo(): AccountInfo
    fun updateAccountInfo()
    fun updateAccountInfoAsync(callback: IUpdateAccountInfoCallback? = null)
    fun xttTokenMap(): Map<String, String>
    fun updateXttTokenMap()
    fun updateXttTokenMapAsync(callback: IUpdateTokenMapCallback? = null)
    fun innerToken(): String
}
