/*
 * Runs the report viewer's append flow end to end in Robolectric against a local FeedbackServer on
 * a temporary folder. start points ApiUtils at that server through system properties, publishes
 * the device hosts, agrees to privacy and sets Wi-Fi; stop undoes these. Each test sends appends
 * through the viewer's controls. deliver then feeds the app's started AppendReportUploadService
 * intents into one service controller and waits until no append is in an in-progress state. After
 * that, the server's stored chats and files and the viewer's append list are compared with what
 * was sent.
 */
package com.obderel.feedback.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.HeaderViewListAdapter
import android.widget.ListView
import com.google.gson.JsonObject
import com.obderel.evvanix.host.DeviceHosts
import com.obderel.feedback.FeedbackApplication
import com.obderel.feedback.R
import com.obderel.feedback.StartHosts
import com.obderel.feedback.bean.AppendReport
import com.obderel.feedback.bean.ComplainReport
import com.obderel.feedback.bean.NetworkType
import com.obderel.feedback.bean.State
import com.obderel.feedback.network.ApiUtils
import com.obderel.feedback.privacy.PrivacyUtil
import com.obderel.feedback.server.FeedbackServer
import com.obderel.feedback.service.AppendReportUploadService
import com.obderel.oui.searchbar.OSearchBar
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * My reports, appends: text, picture, video and logs from the viewer's send bar go through
 * AppendReportUploadService and AppendUploadWorker to the feedback server stand-in; the append
 * list shows each with its state.
 */
@RunWith(RobolectricTestRunner::class)
class AppendReportTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var app: FeedbackApplication
    private lateinit var server: FeedbackServer
    /**
     * Kept between deliver calls, so one service instance takes successive intents until it stops
     * itself.
     */
    private var service: ServiceController<AppendReportUploadService>? = null
    private var viewer: ActivityController<ReportViewerActivity>? = null

    @Before
    fun start() {
        app = RuntimeEnvironment.getApplication() as FeedbackApplication
        server = FeedbackServer(tmp.newFolder("server"))
        // Port 0 here; failedAppendIsResent reads the real port back from url() to restart on it.
        server.start(0)
        // ApiUtils reads these properties, so the app's requests reach this server with this
        // token. stop clears them so no later test inherits them.
        System.setProperty(ApiUtils.KEY_BASE_URL, server.url())
        System.setProperty(ApiUtils.KEY_TOKEN, "test-token")
        // Published first, so the device services exist when agree starts the app's jobs.
        DeviceHosts.publish(tmp.newFolder("device"))
        StartHosts.register()
        PrivacyUtil.agree(app)
        // the start-up state checks the app asks for find nothing on a fresh install
        while (shadowOf(app).nextStartedService != null) continue
        StartHosts.network(wifi = true)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
    }

    @After
    fun stop() {
        // Viewer and service are torn down before the server stops, each only if the test created
        // it.
        viewer?.destroy()
        service?.destroy()
        server.stop()
        System.clearProperty(ApiUtils.KEY_BASE_URL)
        System.clearProperty(ApiUtils.KEY_TOKEN)
    }

    @Test
    fun appendTextPictureVideoLogs() {
        val report = sentReport()
        val viewer = open(report.id)

        send(viewer, "it froze again")
        val picture = File(tmp.root, "shot.png")
        // An 8 by 8 PNG is a real image file. The video is 64 zero bytes, since only the uploaded
        // file's name is checked.
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        pick(viewer, R.id.add_image_view, picture)
        val video = File(tmp.root, "clip.mp4").also { it.writeBytes(ByteArray(64)) }
        pick(viewer, R.id.add_video_view, video)
        viewer.findViewById<View>(R.id.add_other)!!.performClick()
        viewer.findViewById<View>(R.id.add_logs_view)!!.performClick()
        deliver()

        val chats = server.appends(report.reportId)
        // Compared in order, so the server's chat map must keep appends in the order they were
        // sent. Image, video and log appends carry a bracketed type word as their text.
        assertEquals(listOf("it froze again", "【image】", "【video】", "【log】"), chats.values.toList())
        val chatIds = chats.keys.toList()
        // Chat ids follow the same order, so index 1 is the picture, 2 the video and 3 the logs.
        assertEquals(listOf("shot.png"), server.files(report.reportId, chatIds[1], "image").map { it.name })
        assertEquals(listOf("clip.mp4"), server.files(report.reportId, chatIds[2], "video").map { it.name })
        val log = server.files(report.reportId, chatIds[3], "logs").single()
        // The log file's name is made by the app, so only its prefix and a non-zero size are
        // checked.
        assertEquals(true, log.name.startsWith("log_append") && log.length() > 0)

        val appends = appendList(viewer)
        assertEquals(listOf(AppendReport.Type.TEXT, AppendReport.Type.IMAGE, AppendReport.Type.VIDEO, AppendReport.Type.LOGS),
            (0 until appends.count).map { appends.getItem(it).type })
        (0 until appends.count).forEach { assertEquals(State.SEND_SUCCESS, appends.getItem(it).state) }
    }

    @Test
    fun failedAppendIsResent() {
        val report = sentReport()
        val viewer = open(report.id)
        // Saved so the server can come back on the port that ApiUtils already points to.
        val port = java.net.URI(server.url()).port
        server.stop()
        send(viewer, "are you there")
        // With the server down, the text append ends as SEND_FAILED rather than in an in-progress
        // state, which deliver waits out.
        assertEquals(State.SEND_FAILED, appendList(viewer).getItem(0).state)

        server.start(port)
        // Position 0 is the only append, and its card offers the resend button once it has failed.
        tapInCard(viewer, 0, R.string.append_logs_resend)
        assertEquals(State.SEND_SUCCESS, appendList(viewer).getItem(0).state)
        assertEquals(listOf("are you there"), server.appends(report.reportId).values.toList())
    }

    @Test
    fun mobileDataAsksAndWaitsForWifiWhenDeclined() {
        val report = sentReport()
        val viewer = open(report.id)
        StartHosts.network(wifi = false)
        viewer.findViewById<OSearchBar>(R.id.edit_content)!!.setText("later please")
        viewer.findViewById<View>(R.id.send_button)!!.performClick()
        val ask = ShadowDialog.getLatestDialog()
        // Declining the mobile-data prompt holds the append for Wi-Fi instead of sending it.
        findText(ask.window!!.decorView, app.getString(R.string.canel_connect_wifi))!!.performClick()
        deliver()
        val held = appendList(viewer).getItem(0)
        assertEquals(NetworkType.WIFIONLY, held.networkType)
        assertEquals(State.SEND_FAILED, held.state)
        assertTrue(server.appends(report.reportId).isEmpty())

        StartHosts.network(wifi = true)
        tapInCard(viewer, 0, R.string.append_logs_resend)
        assertEquals(State.SEND_SUCCESS, appendList(viewer).getItem(0).state)
        assertEquals(listOf("later please"), server.appends(report.reportId).values.toList())
    }

    @Test
    fun startFailsInterruptedAppendsSoTheyCanBeResent() {
        val report = sentReport()
        // Four appends left in in-progress states, as an interrupted run could leave them; deliver
        // would otherwise wait on each of them.
        val left = listOf(AppendReport.Type.TEXT to State.CREATING, AppendReport.Type.LOGS to State.CREATING,
            AppendReport.Type.LOGS to State.COLLECTING, AppendReport.Type.IMAGE to State.SENDING)
        for ((type, state) in left) {
            app.feedbackDAO.insertAppendReport(AppendReport().also {
                it.complainReportId = report.id
                it.type = type
                it.state = state
            })
        }
        // the check the app starts with
        AppendReportUploadService.startActionCheckAppendReportState(app)
        deliver()
        // Logs still being created or collected become COLLECT_FAILED, while the text and the
        // picture become SEND_FAILED. The list is compared in insertion order.
        assertEquals(listOf(State.SEND_FAILED, State.COLLECT_FAILED, State.COLLECT_FAILED, State.SEND_FAILED),
            app.feedbackDAO.getAppendReportByComplainId(report.id).map { it.state })
        val viewer = open(report.id)
        val list = viewer.findViewById<ListView>(R.id.append_report_list)!!
        for (i in left.indices) {
            // Every card the adapter builds must offer the resend button, whatever kind of failure
            // it shows.
            assertTrue(findText(appendList(viewer).getView(i, null, list), app.getString(R.string.append_logs_resend)) != null)
        }
    }

    private fun send(viewer: ReportViewerActivity, text: String) {
        viewer.findViewById<OSearchBar>(R.id.edit_content)!!.setText(text)
        viewer.findViewById<View>(R.id.send_button)!!.performClick()
        deliver()
    }

    /** Taps the button with the given text on the append card at position. */
    private fun tapInCard(viewer: ReportViewerActivity, position: Int, text: Int) {
        val list = viewer.findViewById<ListView>(R.id.append_report_list)!!
        // getView builds a fresh card from the adapter rather than reading the one on screen. The
        // click reaches the app through the listener the adapter gives that card.
        findText(appendList(viewer).getView(position, null, list), app.getString(text))!!.performClick()
        deliver()
    }

    private fun findText(view: View, text: String): View? {
        // Depth-first; returns the first TextView whose text equals the string exactly, or null
        // when none does.
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        }
        return null
    }

    /** A report the app has sent: the server holds it under the id the app stored. */
    private fun sentReport(): ComplainReport {
        // The report is posted straight to the server, so the server holds it under the report_id
        // in its answer.
        val body = JsonObject().apply { add("data", JsonObject()) }
        val answer = runBlocking {
            ApiUtils.getRetrofitService(ApiUtils.getBaseUrl(), 3).uploadReport(ApiUtils.getToken(), "application/json", body)
        }
        val report = ComplainReport()
        report.problemType = "Camera"
        report.problemDescription = "the preview freezes"
        app.feedbackDAO.insertReport(report)
        // The stored row gets the server's report_id and SEND_SUCCESS, as if the app had sent it.
        // A reply without data.report_id makes this line throw.
        report.reportId = answer["data"].asJsonObject["report_id"].asString
        report.state = State.SEND_SUCCESS
        app.feedbackDAO.updateReport(report)
        return report
    }

    private fun open(id: Long): ReportViewerActivity {
        val intent = Intent(app, ReportViewerActivity::class.java).setAction(ReportViewerActivity.ACTION_VIEW_REPORT)
            .putExtra(ReportViewerActivity.EXTRA_PARAM_REPORT_ID, id)
        // Kept in the field so stop destroys it.
        viewer = Robolectric.buildActivity(ReportViewerActivity::class.java, intent).setup()
        idle()
        return viewer!!.get()
    }

    /** Taps the add button and answers the gallery with the file. */
    private fun pick(viewer: ReportViewerActivity, button: Int, file: File) {
        viewer.findViewById<View>(R.id.add_other)!!.performClick()
        // add_other opens the add options; the button then asks the gallery for a file.
        viewer.findViewById<View>(button)!!.performClick()
        val gallery = shadowOf(viewer).nextStartedActivityForResult
        assertEquals("com.android.gallery3d", gallery.intent.`package`)
        // Answers as the gallery would, with RESULT_OK and a file Uri.
        shadowOf(viewer).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        deliver()
    }

    /** Runs the started append service until no append is on its way. */
    private fun deliver() {
        // Pops every started-service intent; those not aimed at AppendReportUploadService are
        // dropped.
        generateSequence { shadowOf(app).nextStartedService }
            .filter { it.component?.className == AppendReportUploadService::class.java.name }
            .forEach { intent ->
                if (service == null || shadowOf(service!!.get()).isStoppedBySelf) {
                    service?.destroy()
                    service = Robolectric.buildService(AppendReportUploadService::class.java, intent).create()
                }
                service!!.withIntent(intent).startCommand(0, 1)
            }
        val end = System.currentTimeMillis() + 30_000
        // Waits up to 30 seconds while any append is in one of these in-progress states. After
        // that it stops waiting without failing, and the test's asserts show what is left.
        while (app.feedbackDAO.getAppendReportByState(State.CREATING, State.WAITING_FOR_COLLECTING, State.COLLECTING,
                State.COLLECT_SUCCESS, State.WAITING_FOR_SEND, State.SENDING).isNotEmpty()
            && System.currentTimeMillis() < end) {
            // Each pass runs what has been posted to the main looper, then sleeps 20 ms so
            // background work can go on.
            idle()
            Thread.sleep(20)
        }
        synchronized(app.feedbackDAO) {} // a DAO update that is still running sends its broadcast before it lets go
        // Runs the receivers of that last broadcast so the viewer's list is current.
        idle()
    }

    /**
     * The list has header views, so its adapter is a HeaderViewListAdapter. The wrapped adapter's
     * positions start at the first append, not at a header.
     */
    private fun appendList(viewer: ReportViewerActivity) =
        (viewer.findViewById<ListView>(R.id.append_report_list)!!.adapter as HeaderViewListAdapter).wrappedAdapter
            as com.obderel.feedback.adapter.AppendReportListAdapter

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
