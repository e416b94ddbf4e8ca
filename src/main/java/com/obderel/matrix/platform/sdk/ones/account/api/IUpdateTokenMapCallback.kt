/*
 * OAccountManager calls this on the main thread after an asynchronous token-map refresh.
 */
package com.obderel.matrix.platform.sdk.ones.account.api

interface IUpdateTokenMapCallback {

    fun onResult(tokenMap: Map<String, String>)
}
