/*
 * Host-supplied hooks the SDK uses for device and app identity, region, and debug and error
 * logging.
 */
package com.obderel.matrix.platform.sdk.ones

interface IMatrixBridge {
    fun did(): String

    fun appVersionCode(): String

    fun appId(): String

    fun isOverSea(): Boolean

    fun logd(tag: String, msg: String, tr: Throwable?)

    fun loge(tag: String, msg: String, tr: Throwable?)
}
