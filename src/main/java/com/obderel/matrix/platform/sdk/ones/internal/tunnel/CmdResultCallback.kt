package com.obderel.matrix.platform.sdk.ones.internal.tunnel

import com.obderel.matrix.proto.Response

/**
 * 命令结果返回回调
 * @param cmd 命令
 * @param response 相应结果
 */
internal interface CmdResultCallback {
    /**
     * Receives the command id and its decoded Response.
     */
    fun onResult(cmd: Int, response: Response)
}
