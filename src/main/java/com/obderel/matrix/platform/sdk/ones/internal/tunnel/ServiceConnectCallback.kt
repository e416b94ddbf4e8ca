/*
 * Receives whether a bind attempt left the server connected.
 */
package com.obderel.matrix.platform.sdk.ones.internal.tunnel

interface ServiceConnectCallback {
    fun onResult(isConnected: Boolean)

}
