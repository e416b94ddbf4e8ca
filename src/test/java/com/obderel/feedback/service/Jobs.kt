package com.obderel.feedback.service

import android.app.Service
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.os.Binder
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.systemjob.SystemJobService
import com.obderel.evvanix.host.DeviceHosts
import com.obderel.feedback.FeedbackApplication
import com.obderel.feedback.StartHosts
import com.obderel.feedback.bean.ComplainReport
import com.obderel.feedback.bean.NetworkType
import com.obderel.feedback.bean.ProblemType
import com.obderel.feedback.bean.State
import com.obderel.feedback.privacy.PrivacyUtil
import com.obderel.feedback.server.FeedbackServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowApplication
import java.io.File

/**
 * The device around the background jobs: the agreed app with its hosts, the feedback server
 * stand-in, the network, and the system's side of started services (run as startService asks).
 */
object Jobs {
    lateinit var app: FeedbackApplication
    lateinit var server: FeedbackServer
    private val running = LinkedHashMap<Class<*>, ServiceController<out Service>>()
    private var startId = 0

    fun start(root: File): FeedbackApplication {
        app = RuntimeEnvironment.getApplication() as FeedbackApplication
        if (System.getProperty("jobs.log") != null) org.robolectric.shadows.ShadowLog.stream = System.out
        server = FeedbackServer(File(root, "server")).also { it.start(0) }
        System.setProperty("feedback.server.url", server.url())
        System.setProperty("feedback.server.token", "test-token")
        DeviceHosts.publish(File(root, "device"))
        StartHosts.register()
        PrivacyUtil.agree(app)
        idle()
        // the start-up state checks the app sends its services find no report yet
        while (shadowOf(app).nextStartedService != null) continue
        return app
    }

    /** WorkManager as the manifest declares it: androidx-startup's provider. */
    fun startWorkManager() {
        // the app runs in its main process (WorkManager's greedy scheduler works only there)
        ShadowApplication.setProcessName(app.applicationInfo.processName)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
    }

    fun stop() {
        running.values.forEach { it.destroy() }
        running.clear()
        server.stop()
        // WorkManager and androidx-startup keep process statics: the next test is a new process
        for (f in arrayOf("sDefaultInstance", "sDelegatedInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(f).apply { isAccessible = true }.set(null, null)
        }
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts (or hands the intent to the running) services asked for with startService. */
    fun runServices() {
        val shadowApp = shadowOf(app)
        while (true) {
            val intent: Intent = shadowApp.nextStartedService ?: break
            val name = intent.component?.className ?: continue // not one of the app's own
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(name) as Class<Service>
            var controller = running[cls]
            if (controller == null || shadowOf(controller.get()).isStoppedBySelf) {
                controller?.destroy()
                controller = Robolectric.buildService(cls, intent).create()
                running[cls] = controller
            }
            controller!!.withIntent(intent).startCommand(0, ++startId)
        }
    }

    /** Files a report as the form does on Wi-Fi (collected and uploaded by the app's services). */
    fun fileReport(description: String) = ReportGenerateService.startActionGenerateReport(app, 1,
        app.getString(ProblemType.SYSTEM_MEMORYISSUE.rId), null, description, 0, null, null, null, null, null,
        NetworkType.UNKNOWN)

    /** A report filed and sent, to append to. */
    fun sentReport(): ComplainReport {
        fileReport("sent")
        waitFor("report sent") { app.feedbackDAO.getComplainReportByState(State.SEND_SUCCESS).isNotEmpty() }
        return app.feedbackDAO.getComplainReportByState(State.SEND_SUCCESS).single()
    }

    /** The system's job scheduler once the pending jobs are due: SystemJobService starts each. */
    fun runDueJobs() {
        val jobs = app.getSystemService(JobScheduler::class.java)!!
        val service = Robolectric.buildService(SystemJobService::class.java).create().get()
        for (job in jobs.allPendingJobs) {
            jobs.cancel(job.id)
            service.onStartJob(JobParameters(Binder(), null, job.id, job.extras, job.transientExtras, null, 0,
                false, false, false, null, null, null))
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Service> service(cls: Class<T>): T = running[cls]!!.get() as T

    /** Runs services and the main looper until cond holds (background threads do the rest). */
    fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            runServices()
            idle()
            if (cond()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** Moves the device onto Wi-Fi or mobile data and tells the network callbacks, as the system does. */
    fun network(wifi: Boolean) {
        StartHosts.network(wifi)
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val network = cm.activeNetwork!!
        val caps = cm.getNetworkCapabilities(network)!!
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(network, caps) }
    }

    fun findText(view: View, text: String): View? = find(view) { it is TextView && it !is android.widget.EditText && it.text?.toString() == text }

    fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        }
        return null
    }
}
