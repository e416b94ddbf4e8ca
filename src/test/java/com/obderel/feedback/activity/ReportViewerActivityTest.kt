/*
 * Covers the report viewer. It checks opening a stored report from the list or from a report
 * notification, drawing a picture tile, folding a long description, leaving on a missing or
 * deleted report, deleting a report with its appends, and resending failed reports. Reports are
 * stored through the DAO in whatever state a test needs. Every opened screen goes into the opened
 * list so close() can destroy it. The main looper is idled after opening and after DAO changes, so
 * loads and broadcasts land before views are read. Resending is traced through started(), which
 * drains the app's started-service queue.
 */
package com.obderel.feedback.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.obderel.evvanix.host.DeviceHosts
import com.obderel.feedback.FeedbackApplication
import com.obderel.feedback.R
import com.obderel.feedback.StartHosts
import com.obderel.feedback.bean.AppendReport
import com.obderel.feedback.bean.ComplainReport
import com.obderel.feedback.bean.State
import com.obderel.feedback.privacy.PrivacyUtil
import com.obderel.feedback.service.ReportGenerateService
import com.obderel.feedback.service.ReportUploadService
import com.obderel.feedback.util.NotificationUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat

/**
 * My reports, one report: the viewer opened from the list or a report notification, a missing
 * report, the delete button and the resend button.
 */
@RunWith(RobolectricTestRunner::class)
class ReportViewerActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()
    /**
     * The application is set in agreed() before each test and is used by every helper below.
     */
    private lateinit var app: FeedbackApplication
    /**
     * Every controller built by these tests goes here and is destroyed in close().
     */
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun agreed() {
        app = RuntimeEnvironment.getApplication() as FeedbackApplication
        // This is the same start-up the form needs: hosts are registered and privacy is agreed
        // before any screen opens.
        StartHosts.register()
        PrivacyUtil.agree(app)
    }

    /** Closes the screens: their receivers would otherwise hear the next test's reports. */
    @After
    fun close() = opened.forEach { it.destroy() }

    @Test
    fun viewFromListAndNotification() {
        // The report is stored as sent with one picture and one video, so the media grid below
        // must hold two tiles.
        val report = store(State.SEND_SUCCESS, "the preview freezes", images = listOf("/sdcard/a.png"),
            videos = listOf("/sdcard/b.mp4"))
        val list = Robolectric.buildActivity(ReportListActivity::class.java).setup().also { opened.add(it) }.get()
        idle()
        val listView = list.findViewById<ListView>(R.id.report_list)!!
        // Tapping the first row starts the viewer, and that intent is the first of the two routes
        // checked.
        listView.performItemClick(listView.adapter.getView(0, null, listView), 0, 0)
        val fromList = shadowOf(app).nextStartedActivity

        // The content intent of the upload notification for this report is the second route; its
        // saved intent is opened directly.
        val notification = NotificationUtil.createUploadReportNotification(report.id)
        val fromNotice = shadowOf(notification.contentIntent).savedIntent
        // Both routes must show the same report with the same fields.
        for (intent in listOf(fromList, fromNotice)) {
            val viewer = open(intent)
            assertEquals("Camera", viewer.text(R.id.problem_type))
            assertEquals("the preview freezes", viewer.text(R.id.problem_description))
            // The viewer shows the full date to the second, unlike the list's MM-dd.
            assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(report.createTime), viewer.text(R.id.report_date))
            assertEquals(app.getString(R.string.report_state_send_success), viewer.text(R.id.status_des))
            assertEquals(2, viewer.findViewById<GridView>(R.id.media_view)!!.adapter.count)
            // a sent report takes appends: the send bar shows instead of the resend button
            assertEquals(View.VISIBLE, viewer.findViewById<View>(R.id.send_relative)!!.visibility)
            assertEquals(View.GONE, viewer.findViewById<View>(R.id.report_resend_or_submit)!!.visibility)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pictureTileOutlinedFromItsFirstDraw() {
        // Native graphics mode on this test makes draws produce real pixels to compare.
        val report = store(State.SEND_SUCCESS, "the preview freezes", images = listOf("/sdcard/a.png"))
        val grid = open(viewIntent(report.id)).findViewById<GridView>(R.id.media_view)!!
        // a tile the grid has just made, drawn twice: the first draw already shows the outline
        val tile = grid.adapter.getView(0, null, grid)
        // The tile is measured exactly at the grid item size and laid out at the origin, as the
        // grid would do before drawing it.
        val size = app.resources.getDimensionPixelSize(R.dimen.gird_item_size)
        val exactly = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        tile.measure(exactly, exactly)
        tile.layout(0, 0, size, size)
        // Two bitmaps come from two draws, and sameAs must hold, so the outline may not first
        // appear on the second draw.
        val draws = List(2) { Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).also { tile.draw(Canvas(it)) } }
        assertTrue(draws[0].sameAs(draws[1]))
    }

    @Test
    fun longDescriptionExpands() {
        // Eight lines are joined with newlines and the last newline is trimmed, which makes the
        // text longer than the folded view shows.
        val long = "the preview freezes\n".repeat(8).trim()
        val report = store(State.SEND_SUCCESS, long)
        val viewer = open(viewIntent(report.id))
        val description = viewer.findViewById<TextView>(R.id.problem_description)!!
        // folded to its first lines with the expand tip, which opens the whole text
        val folded = description.text as Spanned
        assertTrue(folded.endsWith(app.getString(R.string.expand)) && !folded.contains(long))
        // The folded text must carry exactly one ClickableSpan, the expand tip. Clicking it and
        // idling replaces the text with the whole description.
        folded.getSpans(0, folded.length, ClickableSpan::class.java).single().onClick(description)
        idle()
        // Trailing whitespace after the expanded text is ignored.
        assertEquals(long, description.text.toString().trimEnd())
    }

    @Test
    fun missingOrDeletedReportLeaves() {
        // An id with no stored report shows the data-damaged toast and finishes the screen.
        var viewer = open(viewIntent(404L))
        assertEquals(app.getString(R.string.msg_data_damaged), ShadowToast.getTextOfLatestToast())
        assertTrue(viewer.isFinishing)

        // An intent with no action and no report id ends in the general exception toast.
        viewer = open(Intent(app, ReportViewerActivity::class.java))
        assertEquals(app.getString(R.string.msg_happen_exception), ShadowToast.getTextOfLatestToast())
        assertTrue(viewer.isFinishing)

        val report = store(State.SEND_SUCCESS, "gone soon")
        // The report is deleted while its viewer is open. Idling runs the DAO's broadcast, which
        // must bring the deleted toast and finish the screen.
        viewer = open(viewIntent(report.id))
        app.feedbackDAO.deleteComplainReport(report.id)
        idle()
        // This toast uses a custom view, so its text is read from that view rather than through
        // getTextOfLatestToast.
        val toast = ShadowToast.getLatestToast().view as TextView
        assertEquals(app.getString(R.string.report_already_deleted), toast.text.toString())
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun deleteAsksThenRemovesReportAndAppends() {
        val report = store(State.SEND_SUCCESS, "delete me")
        // One sent append is tied to the report, to check that deleting the report removes it too.
        val append = AppendReport()
        append.complainReportId = report.id
        append.text = "more"
        append.state = State.SEND_SUCCESS
        app.feedbackDAO.insertAppendReport(append)
        // The list is kept open to see that it also drops the deleted report.
        val list = Robolectric.buildActivity(ReportListActivity::class.java).setup().also { opened.add(it) }.get()
        val viewer = open(viewIntent(report.id))

        val titleBar = viewer.findViewById<com.obderel.feedback.widget.FeedbackTitleBar>(R.id.title_bar)!!
        // The delete button is taken to be the last child in the title bar's right container.
        titleBar.mRightContainer.getChildAt(titleBar.mRightContainer.childCount - 1).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.alert_dialog_delete_report),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling lets the confirmed delete and its broadcasts run before the DAO and the list are
        // checked.
        idle()

        assertNull(app.feedbackDAO.getComplainReportById(report.id))
        assertTrue(app.feedbackDAO.getAppendReportByComplainId(report.id).isEmpty())
        assertTrue(viewer.isFinishing)
        assertEquals(0, list.findViewById<ListView>(R.id.report_list)!!.adapter.count)
    }

    @Test
    fun resendRestartsFailedReport() {
        // Wi-Fi is on and a device folder is published under the temporary folder before the
        // generate service runs.
        StartHosts.network(wifi = true)
        DeviceHosts.publish(tmp.newFolder("device"))
        // collection failed: the report goes back to the collect queue
        var report = store(State.COLLECT_FAILED, "no logs")
        var viewer = open(viewIntent(report.id))
        val resend = viewer.findViewById<TextView>(R.id.report_resend_or_submit)!!
        assertEquals(View.VISIBLE, resend.visibility)
        assertTrue(resend.isEnabled)
        assertEquals(app.getString(R.string.report_upload_again), resend.text.toString())
        resend.performClick()
        // The click only queues a start of the generate service. Here the service is built from
        // that queued intent and its command is run by hand.
        Robolectric.buildService(ReportGenerateService::class.java, started(ReportGenerateService::class.java))
            .create().startCommand(0, 1)
        // Polls for up to 30000 ms, idling and sleeping 20 ms each round, until the report leaves
        // the waiting and collecting states.
        val end = System.currentTimeMillis() + 30_000
        while (app.feedbackDAO.getComplainReportById(report.id).state in
            listOf(State.WAITING_FOR_COLLECTING, State.COLLECTING) && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        idle()
        // Collection must succeed, the open viewer must show the new state, and an upload must be
        // started for the same id; the -1 default shows only when the extra is missing.
        assertEquals(State.COLLECT_SUCCESS, app.feedbackDAO.getComplainReportById(report.id).state)
        assertEquals(app.getString(R.string.report_state_collect_success), viewer.text(R.id.status_des))
        assertEquals(report.id, started(ReportUploadService::class.java)
            .getLongExtra(ReportUploadService.EXTRA_PARAM_REPORT_ID, -1))

        // sending failed: the report goes straight to the upload service
        report = store(State.SEND_FAILED, "not sent")
        viewer = open(viewIntent(report.id))
        viewer.findViewById<View>(R.id.report_resend_or_submit)!!.performClick()
        // The generate service is run from its queued intent for the failed send as well, and the
        // upload it starts must carry this report's id.
        Robolectric.buildService(ReportGenerateService::class.java, started(ReportGenerateService::class.java))
            .create().startCommand(0, 1)
        val upload = started(ReportUploadService::class.java)
        assertEquals(report.id, upload.getLongExtra(ReportUploadService.EXTRA_PARAM_REPORT_ID, -1))
    }

    /** Stored as the app stores a report, then moved on to the given state. */
    private fun store(state: State, description: String, images: List<String> = emptyList(),
                      videos: List<String> = emptyList()): ComplainReport {
        // The report is inserted first and then updated to the given state, so it passes through
        // the same two DAO steps as a new report.
        val report = ComplainReport()
        report.problemType = "Camera"
        report.problemDescription = description
        // Media path lists are stored as one string through mediasList2String, and the lists are
        // empty for tests that need no media.
        report.images = ComplainReport.mediasList2String(images)
        report.videos = ComplainReport.mediasList2String(videos)
        app.feedbackDAO.insertReport(report)
        report.state = state
        app.feedbackDAO.updateReport(report)
        return report
    }

    /** The last intent that started a service of cls (earlier ones are the app's start-up checks). */
    private fun started(cls: Class<*>): Intent = generateSequence { shadowOf(app).nextStartedService }
        .last { it.component?.className == cls.name }

    /**
     * Builds a view intent that names the report id under the viewer's action.
     */
    private fun viewIntent(id: Long) = Intent(app, ReportViewerActivity::class.java)
        .setAction(ReportViewerActivity.ACTION_VIEW_REPORT).putExtra(ReportViewerActivity.EXTRA_PARAM_REPORT_ID, id)

    private fun open(intent: Intent): ReportViewerActivity {
        // The controller is recorded in opened, and idling lets the viewer load its report before
        // the test reads it.
        val viewer = Robolectric.buildActivity(ReportViewerActivity::class.java, intent).setup().also { opened.add(it) }.get()
        idle()
        return viewer
    }

    /**
     * Returns the text of the TextView with the given id, and throws when that view is absent.
     */
    private fun ReportViewerActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * Runs every task that is due on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
