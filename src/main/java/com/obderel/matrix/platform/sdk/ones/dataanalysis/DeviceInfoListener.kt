/*
 * Receives device and install ids, both on arrival and on registration.
 */
package com.obderel.matrix.platform.sdk.ones.dataanalysis

interface DeviceInfoListener {
    fun onDeviceIdLoaded(did: String)
    fun onInstallIdLoaded(installId: String)
}
