package com.obderel.feedback

import com.obderel.matrix.host.HostStandIns
import com.obderel.olog.OLog
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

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
}
