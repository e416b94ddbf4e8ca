package com.obderel.matrix.sdk.push

/**
 * Push channel credentials sent with register_channel.
 */
class PushConfiguration(val appId: String, val appKey: String)
