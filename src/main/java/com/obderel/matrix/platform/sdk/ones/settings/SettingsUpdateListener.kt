/*
 * Receives refreshed settings JSON, or null when the refresh failed.
 */
package com.obderel.matrix.platform.sdk.ones.settings

interface SettingsUpdateListener {

    /**
     * @param configs 原始json字符串格式
     */
    fun onSettingsUpdate(configs: String?)


}
