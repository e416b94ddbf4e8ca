package com.obderel.feedback.collect

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.obderel.evvanix.host.DeviceHosts
import com.obderel.evvanix.host.ShadowHostServiceManager
import com.obderel.feedback.FeedbackApplication
import com.obderel.feedback.R
import com.obderel.feedback.StartHosts
import com.obderel.feedback.activity.FeedbackActivity
import com.obderel.feedback.bean.AppInfo
import com.obderel.feedback.bean.ComplainReport
import com.obderel.feedback.bean.FeedbackType
import com.obderel.feedback.bean.ProblemType
import com.obderel.feedback.bean.State
import com.obderel.feedback.db.DBAdapter
import com.obderel.feedback.privacy.PrivacyUtil
import com.obderel.feedback.service.ReportGenerateService
import com.obderel.feedback.service.ReportUploadService
import com.obderel.feedback.viewModel.FeedbackViewModel
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The app started and agreed (StartHosts), the device log hosts published under a temp root, one
 * running ReportGenerateService fed with the intents the app starts, and every report state change
 * logged by a trigger in the app's own database.
 */
class CollectRun(root: File, publishDevice: Boolean = true) {
    val app = RuntimeEnvironment.getApplication() as FeedbackApplication
    val dao get() = app.feedbackDAO
    private val generate: ServiceController<ReportGenerateService>
    private var startId = 0
    /** Intents the app sent to the upload service (the hand-off after collecting). */
    val uploads = ArrayList<Intent>()

    init {
        StartHosts.register()
        // published binders outlive a test (Robolectric runs no resetter of a custom shadow)
        ShadowHostServiceManager.reset()
        if (publishDevice) DeviceHosts.publish(root)
        PrivacyUtil.agree(app)
        idle()
        // on Wi-Fi with internet, so the form sends without asking about mobile data
        StartHosts.network(wifi = true)
        SQLiteDatabase.openDatabase(app.getDatabasePath(DBAdapter.DB_NAME).path, null,
            SQLiteDatabase.OPEN_READWRITE).use {
            it.execSQL("CREATE TABLE state_log (seq INTEGER PRIMARY KEY, rid INTEGER, state TEXT)")
            it.execSQL("CREATE TRIGGER log_add AFTER INSERT ON complain_reports BEGIN " +
                "INSERT INTO state_log (rid, state) VALUES (new.id, new.state); END")
            it.execSQL("CREATE TRIGGER log_change AFTER UPDATE OF state ON complain_reports " +
                "WHEN old.state IS NOT new.state BEGIN " +
                "INSERT INTO state_log (rid, state) VALUES (new.id, new.state); END")
        }
        generate = Robolectric.buildService(ReportGenerateService::class.java).create()
    }

    /** Fills in the form's state and taps send, as the user does. */
    fun sendForm(type: ProblemType, packageName: String? = null) {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val model = ViewModelProvider(activity).get(FeedbackViewModel::class.java)
        model.feedbackDataState.value!!.apply {
            problemType = type
            if (packageName != null) problemApp = AppInfo().also { it.name = packageName; it.packageName = packageName }
            description = "it stopped"
            feedbackType = FeedbackType.Suggestion
        }
        activity.findViewById<View>(R.id.title_bar_confirm)!!.performClick()
        idle()
    }

    /** Delivers the started service intents: ReportGenerateService runs, upload intents are kept. */
    fun deliver(withCheck: Boolean = false) {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            when (intent.component?.className) {
                ReportGenerateService::class.java.name ->
                    if (withCheck || !intent.action!!.endsWith("CHECK_REPORT_STATE")) {
                        generate.withIntent(intent).startCommand(0, ++startId)
                    }
                ReportUploadService::class.java.name -> uploads.add(intent)
            }
        }
    }

    /** Idles the main looper until the given condition holds (collecting runs on the app's pool). */
    fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what; states ${states()}")
            idle()
            Thread.sleep(20)
        }
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Report id and state of each change, in order. */
    fun states(): List<Pair<Long, State>> =
        SQLiteDatabase.openDatabase(app.getDatabasePath(DBAdapter.DB_NAME).path, null,
            SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT rid, state FROM state_log ORDER BY seq", null).use { c ->
                generateSequence { if (c.moveToNext()) c.getLong(0) to State.valueOf(c.getString(1)) else null }.toList()
            }
        }

    /** Sends the form, lets the service collect it, and returns the stored report. */
    fun collect(type: ProblemType, packageName: String? = null): ComplainReport {
        sendForm(type, packageName)
        deliver()
        awaitCollected()
        return dao.allComplainReports.maxByOrNull { it.id }!!
    }

    /** Delivers and idles until nothing is collecting and each collected report was handed to upload. */
    fun awaitCollected() = await("collecting") {
        deliver()
        dao.getComplainReportByState(*WORKING).isEmpty() &&
            states().filter { it.second == State.COLLECT_SUCCESS }.all { it.first in uploaded() }
    }

    /** Ids of the reports handed to the upload service. */
    fun uploaded() = uploads.filter { it.action == ReportUploadService.ACTION_UPLOAD_REPORT_BY_APP }
        .map { it.getLongExtra(ReportUploadService.EXTRA_PARAM_REPORT_ID, -1) }

    companion object {
        val WORKING = arrayOf(State.CREATING, State.WAITING_FOR_COLLECTING, State.COLLECTING)
    }
}

/** Another app's log provider (content://<pkg>.logcompressionprovider): answers a zip of its log, or no row. */
class AppLogProvider : ContentProvider() {
    var hasLog = true
    /** When set, the app answers only once it is opened (holds the collection at this step). */
    var gate: CountDownLatch? = null

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
        gate?.await(30, TimeUnit.SECONDS)
        val cursor = MatrixCursor(arrayOf("zip_file_uri"))
        if (hasLog) {
            val zip = File(context!!.cacheDir, "${uri.authority}.zip")
            ZipOutputStream(zip.outputStream()).use {
                it.putNextEntry(ZipEntry("files/logs/app.log"))
                it.write(args.orEmpty().joinToString("\n").toByteArray())
            }
            cursor.addRow(arrayOf(Uri.fromFile(zip).toString()))
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        fun install(packageName: String): AppLogProvider =
            Robolectric.setupContentProvider(AppLogProvider::class.java, "$packageName.logcompressionprovider")
    }
}
