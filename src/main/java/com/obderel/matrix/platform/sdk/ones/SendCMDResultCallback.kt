/*
 * Callback passed to MatrixOnesSdk.sendCmd to receive a command's Response.
 */
package com.obderel.matrix.platform.sdk.ones

import com.obderel.matrix.proto.Response

interface SendCMDResultCallback {
    fun onResult(cmd: Int, response: Response)
}
