/*
 * Receives an IAccountService on bind and disconnect notices; addTokenHost supplies a list of
 * strings.
 */
package com.obderel.matrix.platform.sdk.ones.account.api

import com.obderel.matrix.platform.sdk.ones.account.IAccountService

interface IAccountBridge {

    fun onBind(binder: IAccountService)
    fun onDisconnect()
    fun addTokenHost(): ArrayList<String>
}
