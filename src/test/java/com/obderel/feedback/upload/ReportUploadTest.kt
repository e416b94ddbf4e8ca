/*
 * Drives one report end to end through the UI: the FeedbackActivity form, a gallery picture and
 * confirm. The intents the app starts for ReportGenerateService and ReportUploadService are then
 * run by hand against a local FeedbackServer. A SQLite trigger added to the app's own database
 * logs every state change of complain_reports, so the tests can assert the whole sequence.
 * awaitSent loops, running services and idling the main looper, until the report reaches
 * SEND_SUCCESS or SEND_FAILED and the upload service has stopped itself. The server URL, token and
 * location URL are passed as system properties and cleared in tearDown.
 */
package com.obderel.feedback.upload

import android.Manifest
import android.app.Activity
import android.app.Service
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.GridView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.obderel.feedback.FeedbackApplication
import com.obderel.feedback.R
import com.obderel.feedback.StartHosts
import com.obderel.feedback.activity.FeedbackActivity
import com.obderel.feedback.activity.ReportViewerActivity
import com.obderel.feedback.bean.ComplainReport
import com.obderel.feedback.bean.ProblemType
import com.obderel.feedback.bean.State
import com.obderel.feedback.network.ApiUtils
import com.obderel.feedback.server.FeedbackServer
import com.obderel.feedback.service.ReportGenerateService
import com.obderel.feedback.service.ReportUploadService
import com.obderel.feedback.viewModel.FeedbackViewModel
import com.obderel.oui.forms.OInputView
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
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/**
 * Upload job: a report filled in the form with a picture is collected and sent to the feedback
 * server stand-in; with the server gone it ends SEND_FAILED and is sent again later.
 */
@RunWith(RobolectricTestRunner::class)
class ReportUploadTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * The one Robolectric application, shared by the form, the services and the DAO.
     */
    private val app = RuntimeEnvironment.getApplication() as FeedbackApplication
    private lateinit var server: FeedbackServer
    private lateinit var stateLog: SQLiteDatabase
    /**
     * One controller per service class, so repeated intents reach the same instance until it stops
     * itself.
     */
    private val services = HashMap<Class<*>, ServiceController<Service>>()
    /**
     * Incremented for every startCommand, so each start gets a new id.
     */
    private var startId = 0

    @Before
    fun setUp() {
        server = startServer()
        System.setProperty(ApiUtils.KEY_TOKEN, "test-token")
        // the location host is absent: the stand-in has no location service
        System.setProperty("feedback.location.url", server.url())
        // Registered before any activity or service runs.
        StartHosts.register()
        // on Wi-Fi, so no mobile-data confirmation
        StartHosts.network(wifi = true)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(ApiUtils.KEY_BASE_URL)
        System.clearProperty(ApiUtils.KEY_TOKEN)
        System.clearProperty("feedback.location.url")
    }

    @Test
    fun reportWithPictureReachesServer() {
        // Returns the picture file so its name can be compared with what the server stored.
        val picture = fileReport("Browser freezes on start")
        val id = app.feedbackDAO.allComplainReports.single().id
        val report = awaitSent(id)

        // The trigger fires only on UPDATE, so the state the row is inserted with is not listed,
        // and repeats are skipped by its WHEN clause.
        assertEquals(
            listOf(State.WAITING_FOR_COLLECTING, State.COLLECTING, State.COLLECT_SUCCESS,
                State.WAITING_FOR_SEND, State.SENDING, State.SEND_SUCCESS),
            states(id)
        )
        val reportId = report.reportId
        assertEquals(listOf(reportId), server.reportIds())
        val data = server.report(reportId).getAsJsonObject("data")
        assertEquals("Browser freezes on start", data.get("description").asString)
        // The location URL set in setUp points at the feedback server, so the city comes back
        // UNKNOWN.
        assertEquals("UNKNOWN", data.getAsJsonObject("deviceinfo").get("city").asString)
        val device = server.appends(reportId).values.single()
        // Passing device as the message shows the whole device-info text if the check fails.
        assertTrue(device, device.contains("【app_name】:" + app.getString(R.string.app_name)))
        // Files are read under "0" and the category "image"; only the picked picture is expected.
        assertEquals(listOf(picture.name), server.files(reportId, "0", "image").map { it.name })
        val log = server.files(reportId, "0", "logs").single()
        // The log upload must be a non-empty .zip.
        assertTrue(log.name, log.name.endsWith(".zip") && log.length() > 0)
    }

    @Test
    fun reportFailsWithServerGoneAndIsResent() {
        // Stopped before filing, so the upload has nowhere to go.
        server.stop()
        fileReport("Browser freezes on start")
        val id = app.feedbackDAO.allComplainReports.single().id
        // awaitSent also returns on SEND_FAILED.
        awaitSent(id)
        // Only the last three entries are checked; the collecting steps are covered by the other
        // test.
        assertEquals(
            listOf(State.WAITING_FOR_SEND, State.SENDING, State.SEND_FAILED),
            states(id).takeLast(3)
        )

        // the server is back; the user resends from the report's page
        server = startServer()
        val view = Intent(app, ReportViewerActivity::class.java).setAction(ReportViewerActivity.ACTION_VIEW_REPORT)
            .putExtra(ReportViewerActivity.EXTRA_PARAM_REPORT_ID, id)
        val page = Robolectric.buildActivity(ReportViewerActivity::class.java, view).setup().get()
        // Lets the page load the report before the button is pressed.
        idle()
        page.findViewById<View>(R.id.report_resend_or_submit)!!.performClick()
        idle()
        val report = awaitSent(id)

        assertEquals(State.SEND_SUCCESS, report.state)
        assertEquals(listOf(report.reportId), server.reportIds())
        // The resend uploads the picture again to the new server.
        assertEquals(1, server.files(report.reportId, "0", "image").size)
    }

    private fun startServer(): FeedbackServer {
        // Each server gets its own new folder; start(0) takes a free port, and url() then reports
        // it.
        val server = FeedbackServer(tmp.newFolder())
        server.start(0)
        System.setProperty(ApiUtils.KEY_BASE_URL, server.url())
        return server
    }

    /** Agrees to the privacy terms, fills in the form with a picture from the gallery and sends it. */
    private fun fileReport(description: String): File {
        // The first dialog after setup is the privacy terms; its positive button agrees to them.
        val controller = Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val form = controller.get()
        // the start-up state checks the app sends its services find no report yet
        while (shadowOf(app).nextStartedService != null) continue
        // Set up after the start-up intents are drained and before confirm, so the trigger exists
        // before the report is first written.
        recordStates()

        // value!! relies on the view model's data being set once setup() has returned.
        val state = ViewModelProvider(form)[FeedbackViewModel::class.java].feedbackDataState.value!!
        // the category, as the category picker hands it back
        state.problemType = ProblemType.FEATURE_BROWSER
        form.findViewById<View>(R.id.radio_suggestion)!!.performClick()
        form.findViewById<OInputView>(R.id.et_problem_description)!!.setText(description)

        // A real 8×8 PNG on disk, so the upload carries an actual image file.
        val picture = File(tmp.newFolder(), "screenshot.png")
        FileOutputStream(picture).use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Granted before the tap, so the gallery request is the next activity started for a
        // result.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val images = form.findViewById<View>(R.id.image_item_custom_gird)!!
            .findViewById<GridView>(R.id.gd_problem_screen_shots)!!
        images.performItemClick(null, 0, 0)
        val gallery = shadowOf(form).nextStartedActivityForResult
        // Replies to the gallery request with the picture's file URI, as a picker would.
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        idle()

        form.findViewById<View>(R.id.title_bar_confirm)!!.performClick()
        idle()
        // The confirm starts the services, which are run here at once.
        runStartedServices()
        return picture
    }

    /** Keeps every state the report is written with, in order, in a table beside the app's. */
    private fun recordStates() {
        // A second connection to the app's own database file, so the trigger lands in the table
        // the app writes.
        stateLog = SQLiteDatabase.openDatabase(app.getDatabasePath("feedback.db").path, null, SQLiteDatabase.OPEN_READWRITE)
        stateLog.execSQL("CREATE TABLE state_log (report INTEGER, state TEXT)")
        stateLog.execSQL(
            "CREATE TRIGGER log_state AFTER UPDATE OF state ON complain_reports WHEN old.state IS NOT new.state " +
                "BEGIN INSERT INTO state_log VALUES (new.id, new.state); END"
        )
    }

    private fun states(id: Long): List<State> =
        stateLog.rawQuery("SELECT state FROM state_log WHERE report = ? ORDER BY rowid", arrayOf(id.toString())).use {
            val states = ArrayList<State>()
            // valueOf throws if a stored name is not a State constant.
            while (it.moveToNext()) states.add(State.valueOf(it.getString(0)))
            states
        }

    /** Runs the report services as the system would, until the upload service has stopped itself. */
    private fun awaitSent(id: Long): ComplainReport {
        // Gives up after 60 seconds with the assert below.
        val deadline = System.currentTimeMillis() + 60_000
        while (true) {
            runStartedServices()
            idle()
            val report = app.feedbackDAO.getComplainReportById(id)
            val upload = services[ReportUploadService::class.java]
            // Both checks are needed: the final state alone may be written before the upload
            // service has finished and stopped.
            if ((report.state == State.SEND_SUCCESS || report.state == State.SEND_FAILED)
                && upload != null && shadowOf(upload.get()).isStoppedBySelf) {
                return report
            }
            // The failure message names the state the report is stuck in.
            assertTrue("report stuck in ${report.state}", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
        }
    }

    /** Starts the intents sent to the two report services; a service that stopped itself is created anew. */
    @Suppress("UNCHECKED_CAST")
    private fun runStartedServices() {
        while (true) {
            // Each call removes one started intent; null means none are left.
            val intent = shadowOf(app).nextStartedService ?: return
            val type = Class.forName(intent.component!!.className)
            // Intents for other services are dropped without being run.
            if (type != ReportGenerateService::class.java && type != ReportUploadService::class.java) continue
            var controller = services[type]
            // A service that stopped itself is destroyed and replaced, as the system would create
            // a new one.
            if (controller != null && shadowOf(controller.get()).isStoppedBySelf) {
                controller.destroy()
                controller = null
            }
            if (controller == null) {
                controller = Robolectric.buildService(type as Class<Service>, intent).create()
                services[type] = controller
            }
            // startId goes up with every start; flags are 0.
            controller!!.withIntent(intent).startCommand(0, ++startId)
        }
    }

    /**
     * Runs every task queued on the main looper before returning.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
