/*
 * Checks, under Robolectric, what the platform SDK calls made after the privacy agreement leave in
 * the HostStandIns host objects, and what the SDK reads back from them. Each test starts from a
 * fresh host registration in registerHosts and sets up host state where needed. It then calls
 * agree, which runs PrivacyUtil.agree and drains the main looper. Finally it asserts on the host
 * or on the SDK singletons.
 */
package com.obderel.feedback

import android.os.Looper
import com.obderel.feedback.privacy.PrivacyUtil
import com.obderel.feedback.util.EventTracker
import com.obderel.matrix.host.HostStandIns
import com.obderel.matrix.platform.sdk.ones.account.AccountInfo
import com.obderel.matrix.platform.sdk.ones.account.OAccountManager
import com.obderel.matrix.platform.sdk.ones.dataanalysis.MatrixTeaManager
import com.obderel.matrix.push.common.CommonConstants
import com.obderel.matrix.push.common.CommonSupport
import com.obderel.matrix.sdk.push.IRegisterCallback
import com.obderel.matrix.sdk.push.PushApi
import com.obderel.matrix.sdk.push.PushConfiguration
import com.obderel.matrix.sdk.push.model.PushSdkConstants
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import os.teatracker.host.TeaTrackerService

/**
 * The platform SDK jobs as the app runs them once the privacy agreement is given, against the
 * stand-ins of the other apps on the device.
 */
@RunWith(RobolectricTestRunner::class)
class PlatformSdkJobsTest {
    private val app = RuntimeEnvironment.getApplication() as FeedbackApplication
    private lateinit var hosts: HostStandIns

    @Before
    fun registerHosts() {
        hosts = StartHosts.register()
    }

    private fun agree() {
        PrivacyUtil.agree(app)
        // Work that the agreement posts to the main looper runs here, so later asserts see its
        // results.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pushRegistrationReachesHostWithAppIdAndKey() {
        agree()
        // The push host keeps registrations per package, so this reads the one the app made during
        // agree.
        val registration = hosts.push.getRegistration(app.packageName)
        assertEquals("YOUR_PUSH_APP_ID", registration.appId)
        assertEquals("YOUR_PUSH_APP_KEY", registration.appKey)
    }

    @Test
    fun pushRegistrationFailsWhenHostCannotBeBound() {
        // no push host on the device: its cross-process service cannot be bound
        shadowOf(app).declareActionUnbindable(CommonConstants.PUSH_SERVICE_PKG_NAME + CommonConstants.CROSS_PROCESS_ACTION)
        // Drops any connection already held to the push package, so registerPush has to bind again
        // and meets the unbindable action.
        CommonSupport.getCrossProcessService(app).disConnectWithTargetPkg(CommonConstants.PUSH_SERVICE_PKG_NAME)
        var failure: String? = null
        PushApi.registerPush(app, PushConfiguration("YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY"), object : IRegisterCallback {
            override fun onSuccess(deviceToken: String) {}
            override fun onFailed(errorCode: String, errorMsg: String) { failure = errorCode }
        })
        // No looper idle comes before this check, so it passes only if onFailed runs within
        // registerPush.
        assertEquals(PushSdkConstants.ERROR_CODE_CALL_PUSH_SERVICE_ERROR, failure)
    }

    @Test
    fun accountInfoComesFromAccountHost() {
        // Signed in before agree, so the account is already on the host when the SDK first asks
        // for it.
        hosts.account.signIn(AccountInfo(userId = "4242", userName = "someone"), mapOf("x-tt-token" to "t1"))
        agree()
        val info = OAccountManager.accountInfo()
        assertEquals("4242", info.userId)
        assertEquals(true, info.loginState)
        assertEquals(mapOf("x-tt-token" to "t1"), OAccountManager.xttTokenMap())
    }

    @Test
    fun signOutOnHostReachesRunningApp() {
        hosts.account.signIn(AccountInfo(userId = "4242"), mapOf("x-tt-token" to "t1"))
        agree()
        hosts.account.signOut(3)
        // Drains the main looper so the sign-out has reached the app before its state is read.
        shadowOf(Looper.getMainLooper()).idle()
        val info = OAccountManager.accountInfo()
        assertEquals(false, info.loginState)
        assertEquals(3, info.logoutScene)
        assertEquals(emptyMap<String, String>(), OAccountManager.xttTokenMap())
    }

    @Test
    fun trackedEventsReachTeaTracker() {
        agree()
        // the host lives for the whole sandbox: only events after this call count
        val earlier = hosts.teaTracker.getEvents().size
        EventTracker.onUploadStart("bluetooth", 2048L, true)
        // the tracker sends from its own thread; the stand-in receives on the main looper
        var event: TeaTrackerService.Event? = null
        // Polls up to 100 times with 20 ms sleeps, about two seconds. If the event never comes,
        // event!! below throws NullPointerException.
        for (i in 0 until 100) {
            // Only events after the earlier count and named upload_start are considered, and the
            // newest of them is taken.
            event = hosts.teaTracker.getEvents().drop(earlier).lastOrNull { it.name == "upload_start" }
            if (event != null) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val params = JSONObject(event!!.params)
        assertEquals("bluetooth", params.getString("module"))
        assertEquals(2048L, params.getLong("zip_size"))
        assertEquals(true, params.getBoolean("is_retry"))
        assertEquals("100001", event.appId)
    }

    @Test
    fun matrixTeaManagerGivesHostDeviceId() {
        hosts.dataAnalysis.setIds("7700112233", "5500")
        agree()
        // The first id set on the data-analysis host is the one MatrixTeaManager reports as the
        // device id.
        assertEquals("7700112233", MatrixTeaManager.getInstance().getDeviceId())
    }
}
