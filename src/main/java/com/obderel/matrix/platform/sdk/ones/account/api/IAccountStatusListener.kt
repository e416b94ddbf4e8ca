/*
 * Receives login events, logout events with their scene code, and account-info updates.
 */
package com.obderel.matrix.platform.sdk.ones.account.api

interface IAccountStatusListener {

    fun onLogin()
    fun onLogout(logoutScene: Int)
    fun onAccountInfoUpdate()
}
