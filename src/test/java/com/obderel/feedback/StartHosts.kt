package com.obderel.feedback

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import com.obderel.matrix.host.HostStandIns
import com.obderel.olog.OLog
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * What the device gives the app before it runs: the app's own OLog provider (Robolectric creates
 * manifest providers only on demand, after Application.onCreate) and the stand-in hosts of stubs/
 * (other apps: account, device ids, push, tea tracker, data analysis).
 */
object StartHosts {
    fun register(): HostStandIns {
        val app = RuntimeEnvironment.getApplication()
        // OLog takes its Context from onCreate; every OLogger call needs it.
        Robolectric.setupContentProvider(OLog::class.java, "${app.packageName}.olog")
        return HostStandIns.register(app)
    }

    /** The device's active network with internet: Wi-Fi, or mobile data when wifi is false. */
    fun network(wifi: Boolean) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            if (wifi) ConnectivityManager.TYPE_WIFI else ConnectivityManager.TYPE_MOBILE, 0, true, true))
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(
            if (wifi) NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }
}
