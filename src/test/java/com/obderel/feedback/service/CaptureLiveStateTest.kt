/*
 * Starts Jobs on a temp root, taps the capture tile, and checks the notification, the hang count,
 * the dumped files and the opened form. The started activity is found through Jobs.waitFor, which
 * runs started services and idles the looper until it appears. tearDown stops the services and
 * resets WorkManager's statics.
 */
package com.obderel.feedback.service

import android.app.Notification
import android.app.NotificationManager
import android.app.SysMonitorFwBridge
import android.content.Intent
import com.obderel.evvanix.raw.LogCollect
import com.obderel.feedback.R
import com.obderel.feedback.activity.FeedbackActivity
import com.obderel.feedback.bean.Const
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Quick Settings tile: a tap captures the live UI state, shows its notification and opens the form. */
@RunWith(RobolectricTestRunner::class)
class CaptureLiveStateTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun setUp() {
        Jobs.start(tmp.root)
    }

    @After
    fun tearDown() = Jobs.stop()

    @Test
    fun tileTapCapturesStateAndOpensForm() {
        val app = Jobs.app
        val hangs = SysMonitorFwBridge.getFactory().stabUtil.hangCount
        val tile = Robolectric.buildService(CaptureLiveStateService::class.java).create().get()
        tile.onClick()
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1000)
        assertEquals(app.getString(R.string.collecting_text_not_exit),
            shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        var open: Intent? = null
        // Each turn runs any started services and idles the main looper, for up to 30 seconds.
        Jobs.waitFor("form opened") { open = shadowOf(app).nextStartedActivity; open != null }
        assertEquals(FeedbackActivity::class.java.name, open!!.component!!.className)
        assertEquals(Const.VALUE_LAUNCH_FRAOM_CONTROL_CENTER, open!!.getStringExtra(Const.KEY_LAUNCH_FROM))
        // the live state: dumpsys and a screen capture in the collect folder, the hang handling told
        val collected = File(LogCollect.getAppLogCollectPath(app))
        // walk also searches the subfolders of the collect path.
        assertTrue(collected.walk().any { it.name.startsWith("screen_cap_") && it.name.endsWith(".png") })
        assertTrue(collected.walk().any { it.name.startsWith("dumpsys_") })
        assertEquals(hangs + 1, SysMonitorFwBridge.getFactory().stabUtil.hangCount)
        // The form must open from the tile's intent and show its category item.
        assertNotNull(Robolectric.buildActivity(FeedbackActivity::class.java, open).setup().get()
            .findViewById(R.id.item_select_category))
    }
}
