/*
 * OAccountManager calls this on the main thread after an asynchronous account refresh.
 */
package com.obderel.matrix.platform.sdk.ones.account.api

import com.obderel.matrix.platform.sdk.ones.account.AccountInfo

interface IUpdateAccountInfoCallback {

    fun onResult(accountInfo: AccountInfo)
}
