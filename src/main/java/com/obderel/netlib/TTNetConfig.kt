/*
 * Holds the app name and app ID that the Cronet adapter reports.
 */
package com.obderel.netlib

data class TTNetConfig(
    val appName: String,
    val appId: String,
)
