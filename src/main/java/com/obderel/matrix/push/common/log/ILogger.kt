/*
 * Pluggable log sink where each level takes a tag and a message, and the warning and error levels
 * also take a throwable.
 */
package com.obderel.matrix.push.common.log

interface ILogger {
    fun logd(tag: String, msg: String)
    fun logi(tag: String, msg: String)
    fun logw(tag: String, msg: String, tr: Throwable)
    fun loge(tag: String, msg: String, tr: Throwable)
    fun logv(tag: String, msg: String)
}
