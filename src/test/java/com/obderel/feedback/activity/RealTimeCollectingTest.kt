/*
 * Drives the live-recording flow under Robolectric. A category picked on the selection screen
 * starts the recording screen and its foreground service, and each test then leaves, resumes,
 * finishes, drops or lets the recording time out. The service keeps its record in a static field,
 * which setUp clears. Tests do not wait in real time: they move the start time of the record or
 * view model back, then advance the main looper so the next tick sees the elapsed time. Finishing
 * hands a log path back to the form, which sends a report whose logs zip carries the recording.
 * Jobs is started on a temporary root before each test and stopped after it.
 */
package com.obderel.feedback.activity

import android.app.Notification
import android.app.NotificationManager
import android.media.AudioManager
import android.os.Looper
import android.os.ServiceManager
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.obderel.evvanix.host.DeviceHosts
import com.obderel.evvanix.util.SysOptServiceUtil
import com.obderel.feedback.R
import com.obderel.feedback.bean.ProblemType
import com.obderel.feedback.service.Jobs
import com.obderel.feedback.service.RealTimeCollectingService
import com.obderel.feedback.viewModel.RealTimeCollectingViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import com.obderel.feedback.bean.State
import vendor.bytedance.modemcap.IModemCapture
import vendor.bytedance.modemcap.IModemCaptureResponse
import java.io.File
import java.util.zip.ZipFile
import java.time.Duration

/** Live recording: category → recording screen and foreground service → leave/come back → Finish → form. */
@RunWith(RobolectricTestRunner::class)
class RealTimeCollectingTest {
    /**
     * Each test gets a fresh folder, which is handed to Jobs.start as its root, so every test
     * begins from an empty root.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun setUp() {
        // the record is a static of the service: start from the stored (fresh) preferences
        RealTimeCollectingService.sRealTimeCollectRecord = null
        // Jobs is started on this test's folder before any screen is built, and tearDown stops it
        // again.
        Jobs.start(tmp.root)
        // Network state is set to Wi-Fi up front, because finishAndSend later waits for a report
        // to reach SEND_SUCCESS.
        Jobs.network(wifi = true)
    }

    @After
    fun tearDown() = Jobs.stop()

    /** Picks a real-time category and confirms: the recording screen and its foreground service. */
    private fun startRecording(type: ProblemType): Pair<ActivityController<RealTimeCollectingActivity>, Notification> {
        val app = Jobs.app
        // The category picker is built on its own, not reached through the form.
        val pick = Robolectric.buildActivity(SelectCategoryActivity::class.java).setup()
        // search for the category, then tap its chip
        val label = app.getString(type.rId)
        // Jobs.find returns the first EditText inside the search bar. Typing the category label
        // there narrows the grid before the chip is looked up by its text.
        Jobs.find(pick.get().findViewById(R.id.search_bar)!!) { it is EditText }!!.let { (it as EditText).setText(label) }
        Jobs.idle()
        val chip = Jobs.findText(pick.get().window.decorView, label)!!
        // The code climbs from the chip's text view to the enclosing AdapterView, because
        // performItemClick needs the grid and the chip's position in it.
        var grid = chip.parent
        while (grid !is AdapterView<*>) grid = grid.parent
        grid.performItemClick(chip, grid.getPositionForView(chip), 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling after the positive button lets the dialog's handling run. The recording screen it
        // starts is then read from the app's started-activity queue.
        Jobs.idle()
        val start = shadowOf(app).nextStartedActivity
        assertEquals(RealTimeCollectingActivity::class.java.name, start.component!!.className)

        // The screen is set up with the very intent the picker sent.
        val rt = Robolectric.buildActivity(RealTimeCollectingActivity::class.java, start).setup()
        // Services are run after setup so that the service the screen started exists before its
        // foreground notification is read.
        Jobs.runServices()
        val service = Jobs.service(RealTimeCollectingService::class.java)
        // The foreground notification must offer exactly two actions in this order: Drop at index
        // 0, which the drop tests fire, then Finish.
        val n = shadowOf(service).lastForegroundNotification!!
        assertEquals(listOf(app.getString(R.string.collect_drop), app.getString(R.string.collect_finish)),
            n.actions.map { it.title.toString() })
        // The notification is returned too, because the drop tests need its action intents after
        // the screen is gone.
        return rt to n
    }

    @Test
    fun recordLeaveResumeFinishAndSend() {
        val app = Jobs.app
        val type = ProblemType.PERFORMANCE_OTHER
        val (rt, _) = startRecording(type)
        // Finish waits for the collector's minimum time
        assertFalse(rt.get().findViewById<TextView>(R.id.logcat_collect_finish)!!.isEnabled)

        // leave; 5 s later the launcher brings the recording back from its record
        rt.pause().stop().destroy()
        // This is the record that the launcher reads on the next start.
        val record = RealTimeCollectingService.getRealTimeCollectRecord(app)
        // Moving the record's start back by 5000 ms makes five seconds appear to have passed, with
        // no real wait.
        record.collectStartTime = record.collectStartTime - 5000
        // Opening the form while a recording is on record makes it start the recording screen, so
        // the next started activity is that resume intent.
        val form = Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        val resume = shadowOf(app).nextStartedActivity
        assertEquals(RealTimeCollectingActivity::class.java.name, resume.component!!.className)
        val rt2 = Robolectric.buildActivity(RealTimeCollectingActivity::class.java, resume).setup()
        Jobs.runServices()
        // The backdated start puts the elapsed time past the minimum, which is why Finish is now
        // enabled when it was disabled at first.
        val finish = rt2.get().findViewById<TextView>(R.id.logcat_collect_finish)!!
        assertTrue(finish.isEnabled)
        // the timer counts from the recorded start
        val (h, m, sec) = rt2.get().findViewById<TextView>(R.id.tv)!!.text.split(":").map { it.toInt() }
        assertTrue(h * 3600 + m * 60 + sec in 5..60)

        // A performance recording must leave a perfetto directory in the log folder that is handed
        // back.
        finishAndSend(finish, form, type) { assertTrue(File(it, "perfetto").isDirectory) }
    }

    @Test
    fun audioRecordingFinishesAndSends() {
        val type = ProblemType.AUDIO_ISSUE
        // the Bluetooth stack's config, which the report's audio logs take
        File(SysOptServiceUtil.bt_config_path).apply { parentFile!!.mkdirs(); writeText("[Adapter]\n") }
        // Here the form is built before the recording starts, so finishAndSend delivers the result
        // to a form that is already open.
        val form = Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        val (rt, _) = startRecording(type)
        // 5 s later the screen's ticker offers Finish
        ViewModelProvider(rt.get()).get(RealTimeCollectingViewModel::class.java)
            .realTimeCollectingActivityState.let { it.collectingStartTime -= 5000 }
        // This test moves back the view model's start time rather than the service record's. One
        // second of looper time lets the screen's ticker run and enable Finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val finish = rt.get().findViewById<TextView>(R.id.logcat_collect_finish)!!
        assertTrue(finish.isEnabled)
        // An audio recording must leave a diag_logs directory.
        finishAndSend(finish, form, type) { assertTrue(File(it, "diag_logs").isDirectory) }
    }

    @Test
    fun audioRecordingStartsAtOnceWhenCaptureAnswersInCall() {
        val type = ProblemType.AUDIO_ISSUE
        File(SysOptServiceUtil.bt_config_path).apply { parentFile!!.mkdirs(); writeText("[Adapter]\n") }
        // a modem capture service that answers start and stop before its call returns
        ServiceManager.addService(DeviceHosts.MODEM_CAPTURE, object : IModemCapture.Stub() {
            // This holds the callback the service registers. Start and stop answer through it
            // before their own call returns.
            var cb: IModemCaptureResponse? = null
            override fun registerCallback(callback: IModemCaptureResponse) { cb = callback }
            override fun startDiagMdlog(cfgFile: String, n: Int, s: Int, min: Int) {
                // The config file name it is given is written into audio.log under the diag logs
                // path, so the final check can find a file the recording took along.
                File(SysOptServiceUtil.diaglogs_path, "audio.log").apply { parentFile!!.mkdirs(); writeText(cfgFile) }
                cb!!.onStartDiagMdlog(1)
            }
            override fun stopDiagMdlog() = cb!!.onStopDiagMdlog(1)
        })
        val form = Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        // Wall-clock time at the start, used to bound how long the modem log start takes.
        val started = System.currentTimeMillis()
        val (rt, _) = startRecording(type)
        // the audio dump is switched on once the modem log start has returned
        val audio = shadowOf(Jobs.app.getSystemService(AudioManager::class.java))
        // Polls until the shadow audio manager holds 1 for the dump parameter.
        Jobs.waitFor("modem log started") { audio.getParameter("ut_enable_audio_dump") == "1" }
        val took = System.currentTimeMillis() - started
        // The modem log start must take under 10000 ms, and the service must still be running
        // rather than stopped by itself.
        assertTrue("modem log start took $took ms", took < 10_000)
        assertFalse(shadowOf(Jobs.service(RealTimeCollectingService::class.java)).isStoppedBySelf)

        // This is the same backdating as in the audio test above, so Finish is enabled after one
        // second of looper time.
        ViewModelProvider(rt.get()).get(RealTimeCollectingViewModel::class.java)
            .realTimeCollectingActivityState.let { it.collectingStartTime -= 5000 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        finishAndSend(rt.get().findViewById(R.id.logcat_collect_finish)!!, form, type) {
            // This is the audio.log written by the capture service registered above.
            assertTrue(File(it, "diag_logs/audio.log").isFile)
        }
    }

    /** Finish: the service stops, the form gets the recorded logs and sends them inside the report's logs. */
    private fun finishAndSend(finish: TextView, form: ActivityController<FeedbackActivity>, type: ProblemType,
                              checkLog: (File) -> Unit) {
        val app = Jobs.app
        // The service and record are fetched before Finish is clicked, so they can still be
        // checked once the service has stopped.
        val service = Jobs.service(RealTimeCollectingService::class.java)
        val record = RealTimeCollectingService.getRealTimeCollectRecord(app)
        finish.performClick()
        // Record state 0 marks the recording as ended; waitFor polls until it is reached.
        Jobs.waitFor("recording stopped") { record.state == 0 }
        assertTrue(shadowOf(service).isStoppedBySelf)
        // The foreground notification under id 1 is gone.
        assertEquals(null, shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1))
        // Advancing the looper three seconds lets the posted hand-back to the form run before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val back = shadowOf(app).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, back.component!!.className)
        // The recorded log folder arrives in the LOG_PATH extra, and the test fails if that extra
        // is missing.
        val logPath = back.getStringExtra("com.obderel.feedback.FeedbackActivity.extra.LOG_PATH")!!
        checkLog(File(logPath))

        // the form takes the log and sends it with the report
        form.newIntent(back)
        // The result is delivered to the existing form through newIntent. Idling then lets the
        // form take the log before the report is filled in.
        Jobs.idle()
        val f = form.get()
        (Jobs.find(f.findViewById(R.id.et_problem_description)!!) { it is EditText } as EditText).setText("stutters")
        f.findViewById<View>(R.id.radio_suggestion)!!.performClick()
        f.findViewById<View>(R.id.title_bar_confirm)!!.performClick()
        // Polls the DAO for a sent report; single() below then requires that there is exactly one.
        Jobs.waitFor("report sent") { app.feedbackDAO.getComplainReportByState(State.SEND_SUCCESS).isNotEmpty() }
        val sent = app.feedbackDAO.getComplainReportByState(State.SEND_SUCCESS).single()
        assertEquals(app.getString(type.rId), sent.problemType)
        // Exactly one logs upload is expected for the sent report.
        val logs = Jobs.server.files(sent.reportId, "0", "logs").single()
        // the recording (zipped from the path handed back) travels inside the report's logs
        assertEquals(File(logPath).path + ".zip", sent.realTimeLog)
        // For example, a log path /x/rt gives realTimeLog /x/rt.zip, and the logs zip must then
        // hold an entry whose name ends in rt.zip.
        val recording = File(sent.realTimeLog).name
        assertTrue(ZipFile(logs).use { z -> z.entries().asSequence().any { it.name.endsWith(recording) } })
    }

    @Test
    fun dropFromNotificationDiscards() {
        val app = Jobs.app
        // The screen is destroyed before Drop fires, so the forwarded intent must build a new
        // recording screen.
        val (rt, n) = startRecording(ProblemType.SYSTEM_MEMORYISSUE)
        // Drop in the notification: the launcher screen, cleared to the top, hands it on
        rt.pause().stop().destroy()
        // The saved intent of action 0, Drop, is replayed as the form's launch intent.
        val drop = shadowOf(n.actions[0].actionIntent).savedIntent
        Robolectric.buildActivity(FeedbackActivity::class.java, drop).setup()
        // The form passes the drop on by starting the recording screen.
        val resume = shadowOf(app).nextStartedActivity
        assertEquals(RealTimeCollectingActivity::class.java.name, resume.component!!.className)
        val rt2 = Robolectric.buildActivity(RealTimeCollectingActivity::class.java, resume).setup()
        val record = RealTimeCollectingService.getRealTimeCollectRecord(app)
        // Dropping also brings the record's state down to 0.
        Jobs.waitFor("recording dropped") { record.state == 0 }
        // After three seconds of looper time, the recording screen must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(rt2.get().isFinishing)
        // nothing is handed to the form and nothing recorded is kept
        assertEquals(null, shadowOf(app).nextStartedActivity)
        // Dropping resets the record's type to UNKNOWN and reports that no recording is in
        // progress.
        assertEquals(ProblemType.UNKNOWN, record.collectProblemType)
        assertFalse(RealTimeCollectingService.checkIfRealTimeCollecting(app))
    }

    @Test
    fun dropFromNotificationReachesOpenRecordingScreen() {
        val app = Jobs.app
        val (rt, n) = startRecording(ProblemType.SYSTEM_MEMORYISSUE)
        // the recording screen stays open under the shade; Drop brings that same screen back
        rt.pause()
        val drop = shadowOf(n.actions[0].actionIntent).savedIntent
        Robolectric.buildActivity(FeedbackActivity::class.java, drop).setup()
        rt.newIntent(shadowOf(app).nextStartedActivity).resume()
        val record = RealTimeCollectingService.getRealTimeCollectRecord(app)
        Jobs.waitFor("recording dropped") { record.state == 0 }
        assertFalse(RealTimeCollectingService.checkIfRealTimeCollecting(app))
    }

    @Test
    fun pastMaxTimeStopsWithNoticeAndExpiresAfterReserve() {
        val app = Jobs.app
        val (rt, _) = startRecording(ProblemType.PERFORMANCE_OTHER)
        // The service is fetched before the screen goes, to check its foreground state later.
        val service = Jobs.service(RealTimeCollectingService::class.java)
        rt.pause().stop().destroy()
        val record = RealTimeCollectingService.getRealTimeCollectRecord(app)
        // the next tick finds the collector's max time (30 min) passed
        record.collectStartTime = record.collectStartTime - record.maxCollectTime - 1000
        // Moving the start back by maxCollectTime plus 1000 ms puts the elapsed time one second
        // past the max. One second of looper time lets the next tick see this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The service leaves the foreground and posts the timeout notice under id 1, the same id
        // the recording notification is checked under in finishAndSend.
        assertTrue(shadowOf(service).isForegroundStopped)
        val notice = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1)!!
        assertEquals(app.getString(R.string.collect_timeout_notification_title),
            notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // kept for the user to finish or drop, but only for two hours past the max time
        assertTrue(RealTimeCollectingService.checkIfRealTimeCollecting(app))
        // A further 7200000 ms puts the recording two hours past its max time. Opening the form
        // then starts no recording screen, and no recording is reported any more.
        record.collectStartTime = record.collectStartTime - 2 * 60 * 60 * 1000
        Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        assertEquals(null, shadowOf(app).nextStartedActivity)
        assertFalse(RealTimeCollectingService.checkIfRealTimeCollecting(app))
    }
}
