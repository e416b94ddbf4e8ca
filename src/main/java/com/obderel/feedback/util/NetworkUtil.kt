/*
 * Answers connectivity questions from the active network's capabilities: whether it has internet,
 * whether that internet comes over a cellular transport, and, from those two answers, whether the
 * connection counts as wifi. Each check queries ConnectivityManager again and returns false when
 * there is no active network or no capabilities. It also exposes, as a Context extension, a
 * private SharedPreferences file for network settings.
 */
@file:JvmName("NetworkUtil")

package com.obderel.feedback.util

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

private const val TAG = "NetworkUtil"
private const val Network_Config_SP_NAME_4G = "4G_network_config"

val Context.networkConfigSP: SharedPreferences
    get() = getSharedPreferences(Network_Config_SP_NAME_4G, Context.MODE_PRIVATE)

fun isNetworkAvailable(context: Context): Boolean {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = cm.activeNetwork
    if (activeNetwork == null) {
        OLogger.e(TAG, "getActiveNetwork failed.")
        return false
    }
    val linkInfo = cm.getNetworkCapabilities(activeNetwork)
    if (linkInfo == null) {
        OLogger.e(TAG, "getNetworkCapabilities failed.")
        return false
    }
    val isAvailable = linkInfo.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    OLogger.d(TAG, "isNetworkAvailable = $isAvailable")
    return isAvailable
}

fun is4GAvailable(context: Context): Boolean {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = cm.activeNetwork
    if (activeNetwork == null) {
        OLogger.e(TAG, "getActiveNetwork failed.")
        return false
    }
    val linkInfo = cm.getNetworkCapabilities(activeNetwork)
    if (linkInfo == null) {
        OLogger.e(TAG, "getNetworkCapabilities failed.")
        return false
    }
    val isAvailable = linkInfo.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    if (!isAvailable) {
        OLogger.e(TAG, "Network unAvailable = ")
        return false
    }

    // Reached only when the network has internet capability; true if the active network includes a
    // cellular transport.
    return linkInfo.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
}

fun isWifi(context: Context): Boolean {
    // Counts any network that has internet but no cellular transport as wifi, so ethernet also
    // returns true. The capabilities are queried twice, once in each helper.
    return isNetworkAvailable(context) && !is4GAvailable(context)
}
