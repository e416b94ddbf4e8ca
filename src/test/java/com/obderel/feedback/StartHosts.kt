package com.obderel.feedback

import com.obderel.olog.OLog
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import os.teatracker.host.DeviceIdProvider

/**
 * What the device gives the app before it runs: the app's own manifest providers (Robolectric
 * creates them only on demand, after Application.onCreate) and the stand-in hosts of stubs/.
 */
object StartHosts {
    fun register() {
        val app = RuntimeEnvironment.getApplication()
        // OLog takes its Context from onCreate; every OLogger call needs it.
        Robolectric.setupContentProvider(OLog::class.java, "${app.packageName}.olog")

        // device-id providers (another app on the device)
        Robolectric.setupContentProvider(DeviceIdProvider::class.java, DeviceIdProvider.AUTHORITY)
        Robolectric.setupContentProvider(DeviceIdProvider::class.java, DeviceIdProvider.OAID_AUTHORITY)
    }
}
