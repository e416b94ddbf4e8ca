package com.obderel.feedback.collect

import com.obderel.feedback.bean.ProblemType
import com.obderel.feedback.bean.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.zip.ZipFile

/**
 * The collect job: a report sent from the form is collected into a zip by the collectors of its
 * problem type and handed to the upload service; a failing collector leaves it COLLECT_FAILED.
 */
@RunWith(RobolectricTestRunner::class)
class ReportCollectTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun sentReportIsCollectedIntoZip() {
        val run = CollectRun(tmp.root)
        AppLogProvider.install("com.example.notes")
        val report = run.collect(ProblemType.SYSTEM_OTHER_FEATURES, "com.example.notes")

        assertEquals(listOf(State.CREATING, State.WAITING_FOR_COLLECTING, State.COLLECTING, State.COLLECT_SUCCESS),
            run.states().map { it.second })
        val entries = ZipFile(report.attachment).use { z -> z.entries().toList().map { it.name } }
        // DefaultLog with the chosen app: device info, logcat buffers, dumpsys, mounts and the app's own log
        for (name in listOf("DeviceConfig.properties", "logcat_main.txt", "logcat_crash.txt",
                "dumpsys/dumpsys_activity.txt", "mount.txt", "applications_log/com.example.notes.zip")) {
            assertTrue(name, "evvanix/$name" in entries)
        }
        assertEquals(listOf(report.id), run.uploaded())
    }

    @Test
    fun failingCollectorGivesCollectFailed() {
        // no sysoptserver on this device: PowerLog cannot clear the system log
        val run = CollectRun(tmp.root, publishDevice = false)
        val report = run.collect(ProblemType.SYSTEM_CONSUMPTION)

        assertEquals(listOf(State.CREATING, State.WAITING_FOR_COLLECTING, State.COLLECTING, State.COLLECT_FAILED),
            run.states().map { it.second })
        assertFalse(File(report.attachment).exists())
        assertTrue(run.uploaded().isEmpty())
    }
}
