package com.obderel.feedback.service

import android.os.PowerManager
import android.os.ServiceManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.obderel.feedback.bean.ComplainReport
import com.obderel.feedback.bean.NetworkType
import com.obderel.feedback.bean.ProblemType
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
    private val thermal = ThermalHost(25f)

    @Before
    fun setUp() {
        Jobs.start(tmp.root)
        Jobs.startWorkManager()
        Jobs.network(wifi = true)
        ServiceManager.addService("thermalservice", thermal)
    }

    @After
    fun tearDown() = Jobs.stop()

    private val dao get() = Jobs.app.feedbackDAO
    private val power get() = shadowOf(Jobs.app.getSystemService(PowerManager::class.java))
    private fun thermalWork() = WorkManager.getInstance(Jobs.app).getWorkInfosByTag("ThermalMonitorHelper").get()

    private fun fileWhileHot(): ComplainReport {
        val app = Jobs.app
        ReportGenerateService.startActionGenerateReport(app, 1, app.getString(ProblemType.SYSTEM_MEMORYISSUE.rId),
            null, "hot", 0, null, null, null, null, null, NetworkType.UNKNOWN)
        Jobs.waitFor("held") { dao.getComplainReportByState(State.WAITING_FOR_THERMAL).isNotEmpty() }
        assertTrue(Jobs.server.reportIds().isEmpty())
        assertEquals(WorkInfo.State.ENQUEUED, thermalWork().single().state)
        return dao.getComplainReportByState(State.WAITING_FOR_THERMAL).single()
    }

    /** Six minutes on, the system runs the thermal worker's job. */
    private fun workerRuns() = Jobs.runDueJobs()

    /** The device's thermal status as PowerManager reports it and its listeners hear it. */
    private fun status(s: Int) {
        power.setCurrentThermalStatus(s)
        thermal.setStatus(s)
    }

    @Test
    fun hotSkinHoldsUploadUntilWorkerSeesItCool() {
        thermal.setSkin(41f)
        val report = fileWhileHot()
        thermal.setSkin(30f)
        workerRuns()
        Jobs.waitFor("sent after cooling") { dao.getComplainReportById(report.id).state == State.SEND_SUCCESS }
        assertEquals(1, Jobs.server.reportIds().size)
    }

    @Test
    fun stillHotWorkerRetriesThenStatusListenerResumes() {
        status(PowerManager.THERMAL_STATUS_SEVERE)
        val report = fileWhileHot()
        workerRuns()
        Jobs.waitFor("worker retried") { thermalWork().single().runAttemptCount == 1 }
        assertEquals(WorkInfo.State.ENQUEUED, thermalWork().single().state)
        assertEquals(State.WAITING_FOR_THERMAL, dao.getComplainReportById(report.id).state)

        status(PowerManager.THERMAL_STATUS_LIGHT)
        Jobs.waitFor("sent after cooling") { dao.getComplainReportById(report.id).state == State.SEND_SUCCESS }
        // the resume ends the watch
        assertEquals(WorkInfo.State.CANCELLED, thermalWork().single().state)
    }
}
