package com.obderel.feedback.otrace

import android.app.AlarmManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Base64
import com.google.crypto.tink.subtle.EllipticCurves
import com.obderel.feedback.FeedbackApplication
import com.obderel.feedback.StartHosts
import com.obderel.feedback.bean.ComplainReport
import com.obderel.feedback.bean.NetworkType
import com.obderel.feedback.bean.State
import com.obderel.feedback.privacy.PrivacyUtil
import com.obderel.feedback.service.ReportGenerateService
import com.obderel.feedbacksdk.host.FeedbackSdkProvider
import com.obderel.matrix.host.HostStandIns
import com.obderel.matrix.platform.sdk.ones.account.AccountInfo
import com.valvatec.azerothprivacy.AzerothPrivacy
import com.valvatec.azerothprivacy.server.AzerothServer
import com.valvatec.azerothprivacy.userAuthToken.DeviceSignKeyManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.security.Signature

/**
 * Another app asks for a feedback report through the app's FeedbackProvider, as that package calls it.
 */
@RunWith(RobolectricTestRunner::class)
class FeedbackProviderTest {
    private val app = RuntimeEnvironment.getApplication() as FeedbackApplication
    private val server = AzerothServer()
    private lateinit var hosts: HostStandIns
    private lateinit var provider: FeedbackProvider

    @Before
    fun setUp() {
        server.start(0)
        System.setProperty(AzerothPrivacy.SERVER_URL_PROPERTY, server.url())
        hosts = StartHosts.register()
        provider = Robolectric.setupContentProvider(FeedbackProvider::class.java, AUTHORITY)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(AzerothPrivacy.SERVER_URL_PROPERTY)
    }

    private fun trigger(callingPackage: String): Bundle {
        shadowOf(provider).setCallingPackage(callingPackage)
        val extras = Bundle()
        extras.putString("from_package", callingPackage)
        extras.putString("problem_desc", "the assistant did not answer")
        extras.putStringArrayList("file_path_list", arrayListOf(File(app.filesDir, "assistant.log").path))
        return app.contentResolver.call(Uri.parse("content://$AUTHORITY"), "trigger_feedback", null, extras)!!
    }

    @Test
    fun allowedAppGetsReportWithTraceTokenAndFiles() {
        // each test has its own Application in one process: the init of an earlier test's app may still wait for
        // a device id on its IO thread, then would init the trace SDK with that Application (whose key store the
        // SDK then reads); let those inits end first
        val inits = System.currentTimeMillis() + 5000
        while (Thread.getAllStackTraces().values.any { t -> t.any { it.className == OTraceHelper::class.java.name && it.methodName == "doInit" } }
            && System.currentTimeMillis() < inits) Thread.sleep(20)
        hosts.account.signIn(AccountInfo(userId = "5151"), emptyMap())
        hosts.dataAnalysis.setIds("7700112233", "5500")
        // the assistant the request comes for, as its app holds it
        Robolectric.setupContentProvider(FeedbackSdkProvider::class.java, FeedbackSdkProvider.authority("com.obderel.autoaction"))
            .setAppInfo("8800", "9900", 600L)
        PrivacyUtil.agree(app)
        // the trace SDK starts on its own thread once the device id arrives on the main looper; its init
        // schedules the SDK's cold-boot alarm, the only alarm the app sets
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val end = System.currentTimeMillis() + 5000
        while (alarms.peekNextScheduledAlarm() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // the system fires it: the cold-boot job registers the device key with the stand-in
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)
        shadowOf(Looper.getMainLooper()).idle()
        while (server.deviceKey() == null && System.currentTimeMillis() < end + 5000) Thread.sleep(20)
        synchronized(DeviceSignKeyManager.getInstance()) {} // the update holds it until the key is stored

        shadowOf(app).clearStartedServices()

        assertTrue(trigger("com.larus.nova").getBoolean("success"))

        // the system starts the service; its collect queue waits on the main looper, which is not idled here
        Robolectric.buildService(ReportGenerateService::class.java).create().get()
            .onStartCommand(shadowOf(app).nextStartedService, 0, 1)
        val report = app.feedbackDAO.getComplainReportByState(State.WAITING_FOR_COLLECTING).single()
        assertEquals("the assistant did not answer", report.problemDescription)
        assertEquals(NetworkType.WIFIONLY, report.networkType)
        assertEquals(listOf(File(app.filesDir, "assistant.log").path), ComplainReport.mediasString2List(report.customFiles))
        val token = report.traceToken.split(".")
        assertEquals("ES256", JSONObject(String(Base64.decode(token[0], Base64.URL_SAFE))).getString("alg"))
        val payload = JSONObject(String(Base64.decode(token[1], Base64.URL_SAFE)))
        assertNotEquals("0", payload.getString("dkv"))
        assertTrue(Signature.getInstance("SHA256withECDSA").run {
            initVerify(server.deviceKey())
            update("${token[0]}.${token[1]}".toByteArray())
            verify(EllipticCurves.ecdsaIeee2Der(Base64.decode(token[2], Base64.URL_SAFE)))
        })
        assertEquals("8800", payload.getString("autuid"))
        assertEquals("9900", payload.getString("autdid"))
        assertEquals(600L, payload.getLong("ctw"))
    }

    @Test
    fun packageNotAllowedIsRefused() {
        val reply = trigger("com.example.notes")
        assertFalse(reply.getBoolean("success"))
        assertEquals("com.example.notes not in white list", reply.getString("error_msg"))
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun callBeforeAgreementIsRefused() {
        val reply = trigger("com.obderel.autoaction")
        assertFalse(reply.getBoolean("success"))
        assertEquals(1001, reply.getInt("error_code"))
        assertNull(shadowOf(app).nextStartedService)
    }

    companion object {
        private const val AUTHORITY = "com.obderel.feedback.otrace.FeedbackProvider"
    }
}
