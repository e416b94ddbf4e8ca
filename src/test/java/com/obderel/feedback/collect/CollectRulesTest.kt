package com.obderel.feedback.collect

import com.obderel.feedback.bean.ComplainReport
import com.obderel.feedback.bean.CreateType
import com.obderel.feedback.bean.NetworkType
import com.obderel.feedback.bean.ProblemType
import com.obderel.feedback.bean.State
import com.obderel.feedback.service.ReportGenerateService
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date
import java.util.zip.ZipFile
import java.util.concurrent.CountDownLatch

/** The rules collecting rests on: which apps a problem type asks, stuck reports at start, one report at a time. */
@RunWith(RobolectricTestRunner::class)
class CollectRulesTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun problemTypeChoosesCollector() {
        val run = CollectRun(tmp.root)
        // both apps answer without a log, which fails a collector that asks them
        AppLogProvider.install("com.example.notes").hasLog = false
        AppLogProvider.install("com.obderel.clock").hasLog = false

        // an app crash collects the system logs only, though the form names the app; a hang adds the bugreport
        val crash = run.collect(ProblemType.SYSTEM_APPCRASH, "com.example.notes")
        val hang = run.collect(ProblemType.SYSTEM_PHONEHANG)
        assertEquals(listOf(State.COLLECT_SUCCESS, State.COLLECT_SUCCESS), listOf(crash.state, hang.state))
        assertEquals(listOf(false, true), listOf(crash, hang).map { report ->
            ZipFile(report.attachment).use { z -> z.entries().toList().any { it.name.startsWith("evvanix/bugreport-") } }
        })
        // other features asks the chosen app; a category with its own app asks that one
        assertEquals(State.COLLECT_FAILED, run.collect(ProblemType.SYSTEM_OTHER_FEATURES, "com.example.notes").state)
        assertEquals(State.COLLECT_FAILED, run.collect(ProblemType.SYSTEM_CLOCK).state)
    }

    @Test
    fun resumeCollectsAgainOnlyAFailedCollect() {
        val run = CollectRun(tmp.root)
        val notes = AppLogProvider.install("com.example.notes").also { it.hasLog = false }
        val failed = run.collect(ProblemType.SYSTEM_OTHER_FEATURES, "com.example.notes")
        val sendFailed = run.collect(ProblemType.SYSTEM_APPCRASH, "com.example.notes").also {
            it.state = State.SEND_FAILED; run.dao.updateReport(it)
        }
        notes.hasLog = true

        // the retry of the report viewer, for each report
        ReportGenerateService.startActionResumeUploadReport(run.app, failed.id)
        ReportGenerateService.startActionResumeUploadReport(run.app, sendFailed.id)
        run.awaitCollected()

        assertEquals(State.COLLECT_SUCCESS, run.dao.getComplainReportById(failed.id).state)
        // a failed send is not collected again but goes back to the upload service
        assertEquals(State.SEND_FAILED, run.dao.getComplainReportById(sendFailed.id).state)
        assertEquals(listOf(failed.id, sendFailed.id, sendFailed.id), run.uploaded().sorted())
    }

    @Test
    fun startFailsReportsLeftCreatingOrCollecting() {
        val run = CollectRun(tmp.root)
        val ids = State.values().associateWith { state ->
            run.dao.insertReport(ComplainReport().also {
                it.createType = CreateType.USER; it.state = state; it.createTime = Date()
                it.problemType = "UNKNOWN"; it.attachment = ""; it.networkType = NetworkType.ALL
            })
        }
        // the check the app's start sent to ReportGenerateService
        run.deliver(withCheck = true)
        run.await("state check") { run.dao.getComplainReportByState(*CollectRun.WORKING).isEmpty() }

        for ((state, id) in ids) {
            val expected = if (state in CollectRun.WORKING) State.COLLECT_FAILED else state
            assertEquals(state.name, expected, run.dao.getComplainReportById(id).state)
        }
    }

    @Test
    fun reportsAreCollectedOneAtATime() {
        val run = CollectRun(tmp.root)
        val slow = AppLogProvider.install("com.example.notes").also { it.gate = CountDownLatch(1) }
        run.sendForm(ProblemType.SYSTEM_OTHER_FEATURES, "com.example.notes")
        run.deliver()
        run.await("first collecting") { run.states().any { it.second == State.COLLECTING } }
        // a second report sent while the first is still collecting waits for it
        run.sendForm(ProblemType.SYSTEM_APPCRASH, "com.example.notes")
        run.deliver()
        assertEquals(2, run.dao.getComplainReportByState(State.COLLECTING, State.WAITING_FOR_COLLECTING).size)
        slow.gate!!.countDown()
        run.awaitCollected()

        val collecting = run.states().filter { it.second != State.CREATING && it.second != State.WAITING_FOR_COLLECTING }
        assertEquals(listOf(1L to State.COLLECTING, 1L to State.COLLECT_SUCCESS, 2L to State.COLLECTING, 2L to State.COLLECT_SUCCESS), collecting)
        assertEquals(listOf(1L, 2L), run.uploaded())
    }
}
