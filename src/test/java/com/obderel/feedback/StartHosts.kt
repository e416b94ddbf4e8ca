package com.obderel.feedback

import com.obderel.matrix.host.HostStandIns
import com.obderel.olog.OLog
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * What the device gives the app before it runs: the app's own manifest providers (Robolectric
 * creates them only on demand, after Application.onCreate) and the stand-in hosts of stubs/.
 */
object StartHosts {
    fun register(): HostStandIns {
        val app = RuntimeEnvironment.getApplication()
        // OLog takes its Context from onCreate; every OLogger call needs it.
        Robolectric.setupContentProvider(OLog::class.java, "${app.packageName}.olog")

        // other apps on the device: account, device ids, push, tea tracker, data analysis
        return HostStandIns.register(app)
    }
}
