/*
 * Checks that report and append uploads are parked in WAITING_FOR_THERMAL while the device is hot,
 * and sent once it cools. Each test starts the Jobs harness on a temporary folder with WorkManager
 * and Wi-Fi, and publishes a ThermalHost under "thermalservice". Cooling reaches the app in one of
 * two ways. A skin reading on the host is only acted on when the queued thermal worker runs.
 * status() sets both PowerManager's shadow and the host, and the tests expect that change alone to
 * release the hold. Assertions read the DAO, Jobs.server and the work items tagged
 * "ThermalMonitorHelper".
 */
package com.obderel.feedback.service

import android.os.PowerManager
import android.os.ServiceManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.obderel.evvanix.host.ShadowHostServiceManager
import com.obderel.feedback.bean.AppendReport
import com.obderel.feedback.bean.ComplainReport
import com.obderel.feedback.bean.NetworkType
import com.obderel.feedback.bean.State
import com.obderel.feedback.host.ThermalHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Overheating: uploads are held while the device is hot and resumed once it cools. */
@RunWith(RobolectricTestRunner::class)
class ThermalHoldTest {
    @get:Rule
    val tmp = TemporaryFolder()
    /**
     * Skin readings are floats set with setSkin; JUnit builds a fresh test instance, and so a
     * fresh host, for every test.
     */
    private val thermal = ThermalHost(25f)

    @Before
    fun setUp() {
        Jobs.start(tmp.root)
        Jobs.startWorkManager()
        Jobs.network(wifi = true)
        // Added again in every setUp, because tearDown's reset removes it along with the other
        // published binders.
        ServiceManager.addService("thermalservice", thermal)
    }

    @After
    fun tearDown() {
        Jobs.stop()
        // published binders outlive a test
        ShadowHostServiceManager.reset()
    }

    /**
     * A getter rather than a stored value, so it reads Jobs.app at each call, after setUp has
     * started the harness.
     */
    private val dao get() = Jobs.app.feedbackDAO
    private val power get() = shadowOf(Jobs.app.getSystemService(PowerManager::class.java))
    /**
     * get() blocks on the future for the current list; every test here expects exactly one item
     * under this tag, hence single() at the call sites.
     */
    private fun thermalWork() = WorkManager.getInstance(Jobs.app).getWorkInfosByTag("ThermalMonitorHelper").get()

    /**
     * Precondition: the device is already hot. It asserts that nothing reached the server and that
     * one thermal work item is queued, then returns the held report.
     */
    private fun fileWhileHot(): ComplainReport {
        Jobs.fileReport("hot")
        Jobs.waitFor("held") { dao.getComplainReportByState(State.WAITING_FOR_THERMAL).isNotEmpty() }
        assertTrue(Jobs.server.reportIds().isEmpty())
        assertEquals(WorkInfo.State.ENQUEUED, thermalWork().single().state)
        return dao.getComplainReportByState(State.WAITING_FOR_THERMAL).single()
    }

    /** Six minutes on, the system runs the thermal worker's job. */
    private fun workerRuns() = Jobs.runDueJobs()

    /** The device's thermal status as PowerManager reports it and its listeners hear it. */
    private fun status(s: Int) {
        // Both are set so that a reader of PowerManager and a listener on the host see the same
        // value.
        power.setCurrentThermalStatus(s)
        thermal.setStatus(s)
    }

    @Test
    fun hotSkinHoldsUploadUntilWorkerSeesItCool() {
        // Only the skin reading is hot here and the status is left alone, so the release below
        // comes from the worker's run.
        thermal.setSkin(41f)
        val report = fileWhileHot()
        // Cooled before the worker runs, so its check reads 30f.
        thermal.setSkin(30f)
        workerRuns()
        Jobs.waitFor("sent after cooling") { dao.getComplainReportById(report.id).state == State.SEND_SUCCESS }
        assertEquals(1, Jobs.server.reportIds().size)
    }

    @Test
    fun stillHotWorkerRetriesThenStatusListenerResumes() {
        status(PowerManager.THERMAL_STATUS_SEVERE)
        val report = fileWhileHot()
        // The status is still SEVERE when the worker runs.
        workerRuns()
        // still hot: the worker asks to be retried later
        Jobs.waitFor("worker retried") { thermalWork().single().let { it.runAttemptCount == 1 && it.state == WorkInfo.State.ENQUEUED } }
        assertEquals(State.WAITING_FOR_THERMAL, dao.getComplainReportById(report.id).state)

        // No worker run follows: the status change on its own is expected to resume the upload,
        // with LIGHT counted as cool.
        status(PowerManager.THERMAL_STATUS_LIGHT)
        Jobs.waitFor("sent after cooling") { dao.getComplainReportById(report.id).state == State.SEND_SUCCESS }
        // the resume ends the watch
        assertEquals(WorkInfo.State.CANCELLED, thermalWork().single().state)
    }

    @Test
    fun appendHeldWhileHotResumedWhenCool() {
        // A report already on the server, so the append has a reportId to attach to.
        val report = Jobs.sentReport()
        // MODERATE is enough to hold an append, as the wait below requires.
        status(PowerManager.THERMAL_STATUS_MODERATE)
        AppendReportUploadService.startActionGenerateAppendReport(Jobs.app, report.id, AppendReport.Type.TEXT,
            "warm", emptyList(), emptyList(), null, NetworkType.UNKNOWN)
        Jobs.waitFor("held") { dao.getAppendReportByState(State.WAITING_FOR_THERMAL).isNotEmpty() }
        val append = dao.getAppendReportByState(State.WAITING_FOR_THERMAL).single()

        // NONE releases the append without any worker run.
        status(PowerManager.THERMAL_STATUS_NONE)
        Jobs.waitFor("append sent") { dao.getAppendReportById(append.id).state == State.SEND_SUCCESS }
        // The server keys appends by the server-side reportId, not the local id.
        assertTrue(Jobs.server.appends(report.reportId).values.contains("warm"))
    }
}
