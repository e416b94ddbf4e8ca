/*
 * Robolectric tests that a JSON settings string reaches OLog and its shared preferences, once
 * through the exported broadcast receiver and once as a Messenger message to the bound
 * ConfigService. setUp agrees to privacy so app init starts OLog, and each send is followed by
 * idle() so work queued on the main looper runs before the checks, which read the stored
 * preferences and the OLog lines ShadowLog captured.
 */
package com.obderel.olog

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.util.Log
import com.obderel.feedback.StartHosts
import com.obderel.feedback.privacy.PrivacyUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder
import org.robolectric.shadows.ShadowLog

/** Logging settings sent from outside the running app: adb's broadcast, the system's bind to ConfigService. */
@RunWith(RobolectricTestRunner::class)
class OLogSettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences(Constants.CONFIG_FIELD, 0)
    private val sent = """{"report":true,"save_to_disk":false,"output_to_logd":true,"log_level":5,"max_dir_size":1024,"log_expired_days":3}"""

    @Before
    fun setUp() {
        StartHosts.register()
        PrivacyUtil.agree(app) // the app's init starts OLog
        idle()
    }

    // OLog's settings are process statics: the next test is a new process
    @After
    fun tearDown() {
        // Reverses what sent applied: report back off, disk saving back on and the level from 5
        // back to Log.DEBUG.
        OLog.setReport(false)
        OLog.setSaveToDisk(true)
        OLog.setLogLevel(Log.DEBUG)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Checks that sent was applied whole: the preferences hold exactly its six keys with their
     * JSON types, and the level now filters output.
     */
    private fun assertTaken() {
        assertEquals(mapOf("report" to true, "save_to_disk" to false, "output_to_logd" to true, "log_level" to 5,
            "max_dir_size" to 1024, "log_expired_days" to 3), prefs.all)
        ShadowLog.clear()
        // Log.INFO is 4, below the stored level 5 (Log.WARN), so this line must not reach logcat
        // while the warn line must.
        OLog.i("OLogSettingsTest", "below warn")
        OLog.w("OLogSettingsTest", "warn")
        assertEquals(listOf("warn"), ShadowLog.getLogsForTag("OLogSettingsTest").map { it.msg })
    }

    @Test
    fun broadcastSetsLogging() {
        val intent = Intent(OLogReceiver.ACTION_NAME).setPackage(app.packageName).putExtra(OLogReceiver.DATA_NAME, sent)
        // other apps and adb reach it
        assertTrue(app.packageManager.queryBroadcastReceivers(intent, 0).single().activityInfo.exported)
        app.sendBroadcast(intent)
        idle()
        assertTaken()
    }

    @Test
    fun broadcastTurnsLogdOutputOffAgain() {
        fun send(data: String) {
            app.sendBroadcast(Intent(OLogReceiver.ACTION_NAME).setPackage(app.packageName).putExtra(OLogReceiver.DATA_NAME, data))
            idle()
        }
        fun logd(): List<String> {
            ShadowLog.clear()
            OLog.i("OLogSettingsTest", "line")
            return ShadowLog.getLogsForTag("OLogSettingsTest").map { it.msg }
        }
        send("""{"output_to_logd":true}""")
        assertEquals(listOf("line"), logd())
        // The false value has to be stored and acted on too, so the same info line afterwards
        // leaves nothing in logcat.
        send("""{"output_to_logd":false}""")
        assertEquals(false, prefs.getBoolean("output_to_logd", true))
        assertEquals(emptyList<String>(), logd())
    }

    @Test
    fun systemBindSetsLogging() {
        // Resolving through the package manager makes the !! below throw if ConfigService is not
        // declared in the manifest.
        val intent = Intent().setClassName(app, ConfigService::class.java.name)
        val info = app.packageManager.resolveService(intent, 0)!!.serviceInfo
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(info.name) as Class<Service>, intent).create().get()
        val messenger = Messenger(service.onBind(intent))
        fun send(uid: Int, data: String) {
            ShadowBinder.setCallingUid(uid)
            messenger.send(Message.obtain(null, 1011).apply { setData(Bundle().apply { putString("data", data) }) })
            idle()
        }
        // Uid 1000 is Android's system uid, the sender whose settings are expected to be taken.
        send(1000, sent)
        assertTaken()
        // another app's message changes nothing
        send(10123, """{"report":false,"log_level":3}""")
        // Uids from 10000 up belong to apps; unchanged preferences and WARN filtering show this
        // message was refused.
        assertTaken()
    }
}
