/*
 * Covers uploads that come due on mobile data. The app starts DialogActivity for the report, and
 * the user's choice either parks it in WAITING_FOR_WIFI under the "NetworkMonitorHelper" unique
 * work or sends it over any network. fileThenLeaveWifi files on Wi-Fi, drops Wi-Fi, takes the
 * intent the app starts and builds the dialog activity from it. tap clicks a dialog button found
 * by its string text. Further tests mix the Wi-Fi rule with a thermal hold, with the resend
 * counter kept in networkConfigSP, and with DialogActivity opened for ids that name no report.
 */
package com.obderel.feedback.service

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.PowerManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.obderel.feedback.R
import com.obderel.feedback.activity.DialogActivity
import com.obderel.feedback.activity.FeedbackActivity
import com.obderel.feedback.bean.AppendReport
import com.obderel.feedback.bean.ComplainReport
import com.obderel.feedback.bean.NetworkType
import com.obderel.feedback.bean.ProblemType
import com.obderel.feedback.util.TextUtil
import com.obderel.feedback.util.networkConfigSP
import com.obderel.feedback.bean.State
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
import org.robolectric.shadows.ShadowDialog

/** A report filed on Wi-Fi whose upload comes due on mobile data: the app asks, then waits for Wi-Fi or sends. */
@RunWith(RobolectricTestRunner::class)
class WifiWaitTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun setUp() {
        Jobs.start(tmp.root)
        Jobs.startWorkManager()
        // Tests turn Wi-Fi off themselves when they need the upload to come due on mobile data.
        Jobs.network(wifi = true)
    }

    @After
    fun tearDown() = Jobs.stop()

    private val dao get() = Jobs.app.feedbackDAO

    /** Files a report on Wi-Fi, leaves Wi-Fi while it is collected, returns the question asked. */
    private fun fileThenLeaveWifi(): Pair<ComplainReport, Activity> {
        val app = Jobs.app
        Jobs.fileReport("slow")
        // Dropped right after filing, before the upload step; the question intent below is the
        // sign that the app noticed.
        Jobs.network(wifi = false)
        var ask: Intent? = null
        // nextStartedActivity removes one intent from the queue per call, so waitFor polls until
        // one appears; the lambda stores it in ask for the checks below.
        Jobs.waitFor("asked") { ask = shadowOf(app).nextStartedActivity; ask != null }
        // While the question is open the report is expected to stay in COLLECT_SUCCESS; single()
        // fails if there is more than one.
        val report = dao.getComplainReportByState(State.COLLECT_SUCCESS).single()
        assertEquals(DialogActivity::class.java.name, ask!!.component!!.className)
        // A missing extra yields -1 and fails this match.
        assertEquals(report.id, ask!!.getLongExtra("com.obderel.feedback.ReportGenerateService.extra.REPORT_ID", -1))
        // setup() runs create, start and resume, so the dialog is shown and
        // ShadowDialog.getLatestDialog can find it.
        return report to Robolectric.buildActivity(DialogActivity::class.java, ask).setup().get()
    }

    /**
     * Finds the view by its visible text in the dialog's decor view; !! fails the test if there is
     * no such view.
     */
    private fun tap(dialog: Dialog, text: Int) =
        Jobs.findText(dialog.window!!.decorView, Jobs.app.getString(text))!!.performClick()

    @Test
    fun waitForWifiThenSent() {
        val (report, activity) = fileThenLeaveWifi()
        tap(ShadowDialog.getLatestDialog(), R.string.btn_wait_wifi_to_upload)
        // Choosing to wait closes the question and rewrites the report's networkType to WIFIONLY.
        assertTrue(activity.isFinishing)
        val held = dao.getComplainReportById(report.id)
        assertEquals(State.WAITING_FOR_WIFI, held.state)
        assertEquals(NetworkType.WIFIONLY, held.networkType)
        val work = WorkManager.getInstance(Jobs.app).getWorkInfosForUniqueWork("NetworkMonitorHelper")
        Jobs.waitFor("wifi work queued") { work.get().singleOrNull()?.state == WorkInfo.State.ENQUEUED }
        // Runs any pending service intents; the empty server afterwards shows that waiting did not
        // send over mobile data.
        Jobs.runServices()
        assertTrue(Jobs.server.reportIds().isEmpty())

        // Wi-Fi returning is what releases the parked report.
        Jobs.network(wifi = true)
        Jobs.waitFor("sent on wifi") { dao.getComplainReportById(report.id).state == State.SEND_SUCCESS }
        // The unique work ends SUCCEEDED once the report is sent.
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(Jobs.app)
            .getWorkInfosForUniqueWork("NetworkMonitorHelper").get().single().state)
        assertEquals(listOf(dao.getComplainReportById(report.id).reportId), Jobs.server.reportIds())
    }

    @Test
    fun uploadAnywaySendsOverMobileData() {
        val (report, _) = fileThenLeaveWifi()
        // Choosing to upload anyway turns the networkType into ALL, checked below.
        tap(ShadowDialog.getLatestDialog(), R.string.btn_upload_ignore_wifi)
        Jobs.waitFor("sent on mobile data") { dao.getComplainReportById(report.id).state == State.SEND_SUCCESS }
        assertEquals(NetworkType.ALL, dao.getComplainReportById(report.id).networkType)
        assertEquals(1, Jobs.server.reportIds().size)
    }

    @Test
    fun appendDueOnMobileDataAskedThenSentAnyway() {
        val report = Jobs.sentReport()
        Jobs.network(wifi = false)
        AppendReportUploadService.startActionGenerateAppendReport(Jobs.app, report.id, AppendReport.Type.TEXT,
            "more detail", emptyList(), emptyList(), null, NetworkType.UNKNOWN)
        var ask: Intent? = null
        Jobs.waitFor("asked") { ask = shadowOf(Jobs.app).nextStartedActivity; ask != null }
        // The default true makes a missing extra fail; false marks the question as being about an
        // append.
        assertFalse(ask!!.getBooleanExtra("com.obderel.feedback.ReportGenerateService.extra.IS_MAIN_REPORT", true))
        // For an append, the REPORT_ID extra carries the append's own id, so it is looked up in
        // the append table.
        val append = dao.getAppendReportById(ask!!.getLongExtra("com.obderel.feedback.ReportGenerateService.extra.REPORT_ID", -1))
        // Nothing is sent before the question is answered.
        assertTrue(Jobs.server.appends(report.reportId).values.none { it == "more detail" })

        // The built activity is not kept; its dialog is reached through ShadowDialog.
        Robolectric.buildActivity(DialogActivity::class.java, ask).setup()
        tap(ShadowDialog.getLatestDialog(), R.string.btn_upload_ignore_wifi)
        Jobs.waitFor("append sent") { dao.getAppendReportById(append.id).state == State.SEND_SUCCESS }
        assertTrue(Jobs.server.appends(report.reportId).values.contains("more detail"))
    }

    @Test
    fun wifiOnlyReportParkedOnMobileDataLetsTheNextOneGo() {
        // the device is hot: a Wi-Fi-only report (as another app triggers one) filed on Wi-Fi and a
        // report for any network filed on mobile data are both held
        val power = shadowOf(Jobs.app.getSystemService(PowerManager::class.java))
        // Only PowerManager's shadow is set here; no thermal host is published in this class.
        power.setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE)
        // Starts a report with the given network type and waits until the count of held reports
        // reaches held; the counts add up, so the calls pass 1 then 2.
        val file = { description: String, network: NetworkType, held: Int ->
            ReportGenerateService.startActionGenerateReport(Jobs.app, 1,
                Jobs.app.getString(ProblemType.SYSTEM_MEMORYISSUE.rId), null, description, 0, null, null, null, null,
                null, network)
            Jobs.waitFor("$description held") { dao.getComplainReportByState(State.WAITING_FOR_THERMAL).size == held }
        }
        file("wifi only", NetworkType.WIFIONLY, 1)
        // The second report is filed on mobile data.
        Jobs.network(wifi = false)
        file("any network", NetworkType.ALL, 2)
        // Destructured in DAO order; the next assert checks that the first one is the Wi-Fi-only
        // report.
        val (wifiOnly, any) = dao.getComplainReportByState(State.WAITING_FOR_THERMAL)
        assertEquals(NetworkType.WIFIONLY, wifiOnly.networkType)
        val thermalWork = WorkManager.getInstance(Jobs.app).getWorkInfosByTag("ThermalMonitorHelper")
        Jobs.waitFor("thermal work queued") { thermalWork.get().any { it.state == WorkInfo.State.ENQUEUED } }

        // cool again, still on mobile data: the thermal worker's job resumes both, the Wi-Fi-only one first
        power.setCurrentThermalStatus(PowerManager.THERMAL_STATUS_NONE)
        // Runs the queued thermal worker job on PowerManager's shadow now reading NONE.
        Jobs.runDueJobs()
        Jobs.waitFor("any-network report sent") { dao.getComplainReportById(any.id).state == State.SEND_SUCCESS }
        // On mobile data the Wi-Fi-only report moves to WAITING_FOR_WIFI instead of blocking the
        // other, which is sent.
        assertEquals(State.WAITING_FOR_WIFI, dao.getComplainReportById(wifiOnly.id).state)
        assertEquals(listOf(dao.getComplainReportById(any.id).reportId), Jobs.server.reportIds())
    }

    @Test
    fun launcherStartsWifiWatchThatResendsOnlyReportsUnderRetryLimit() {
        // two reports fail to send (server unreachable), one of them has used up its retries
        val url = System.getProperty("feedback.server.url")
        // The original value is saved first so it can be restored; with this address both sends
        // end SEND_FAILED.
        System.setProperty("feedback.server.url", "http://127.0.0.1:9/")
        Jobs.fileReport("first")
        Jobs.fileReport("second")
        Jobs.waitFor("send failed") { dao.getComplainReportByState(State.SEND_FAILED).size == 2 }
        // Sorted by id so the names retry and spent map onto the reports in a fixed way.
        val (retry, spent) = dao.getComplainReportByState(State.SEND_FAILED).sortedBy { it.id }
        // The counter key is REPORT_REUPLOAD_TIMES followed by the local id; setting it to
        // MAX_REPORT_REUPLOAD_TIMES marks that report as having no retries left.
        Jobs.app.networkConfigSP.edit().putInt(TextUtil.REPORT_REUPLOAD_TIMES + spent.id,
            TextUtil.MAX_REPORT_REUPLOAD_TIMES).commit()
        // Restored before the launcher runs, so the resend reaches the working server.
        System.setProperty("feedback.server.url", url)

        // Launching the main activity is all it takes; the test expects it to start the resend.
        Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        Jobs.waitFor("resent") { dao.getComplainReportById(retry.id).state == State.SEND_SUCCESS }
        // The report at its retry limit is left SEND_FAILED and never reaches the server.
        assertEquals(State.SEND_FAILED, dao.getComplainReportById(spent.id).state)
        assertEquals(1, Jobs.server.reportIds().size)
    }

    @Test
    fun unknownReportClosesWithoutAsking() {
        // -1 is the default used when the extra is missing, and 42 names no report because nothing
        // is filed in this test.
        for (id in longArrayOf(-1, 42)) {
            val ask = Intent(Jobs.app, DialogActivity::class.java)
                .putExtra("com.obderel.feedback.ReportGenerateService.extra.REPORT_ID", id)
            // Kept so that an identity check can prove no new dialog was created.
            val before = ShadowDialog.getLatestDialog()
            assertTrue(Robolectric.buildActivity(DialogActivity::class.java, ask).setup().get().isFinishing)
            assertTrue(ShadowDialog.getLatestDialog() === before)
        }
    }
}
