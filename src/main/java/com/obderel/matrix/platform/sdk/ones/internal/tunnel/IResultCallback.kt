/*
 * Declares a callback that receives a Response along with extra JSON.
 */
package com.obderel.matrix.platform.sdk.ones.internal.tunnel

import com.obderel.matrix.proto.Response
import org.json.JSONObject

/**
 * 来自service的回调
 */
 interface IResultCallback {
    fun onResponse(response: Response, extra: JSONObject)
}
