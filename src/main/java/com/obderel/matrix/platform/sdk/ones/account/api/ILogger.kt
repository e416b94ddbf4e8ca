package com.obderel.matrix.platform.sdk.ones.account.api

/**
 * Log sink the host may hand to [IAccount.init]; the account SDK's OLog writes through it.
 */
interface ILogger {
    fun logd(tag: String, msg: String)
    fun logi(tag: String, msg: String)
    fun logw(tag: String, msg: String, tr: Throwable?)
    fun loge(tag: String, msg: String, tr: Throwable?)
    fun logv(tag: String, msg: String)
}
