package com.obderel.feedback.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.obderel.feedback.StartHosts
import com.obderel.feedback.privacy.PrivacyUtil
import com.obderel.matrix.host.HostStandIns
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The form from the launcher with privacy agreed, and the round trip of a screen it starts for a result. */
object FormStart {
    fun form(hosts: (HostStandIns) -> Unit = {}, extras: Intent.() -> Unit = {}): FeedbackActivity {
        val app = RuntimeEnvironment.getApplication()
        hosts(StartHosts.register())
        PrivacyUtil.agree(app)
        return launch(extras)
    }

    /** The launcher starting the form (again). */
    fun launch(extras: Intent.() -> Unit = {}): FeedbackActivity {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(app, FeedbackActivity::class.java.name).apply(extras)
        return Robolectric.buildActivity(FeedbackActivity::class.java, launcher).setup().get().also { idle() }
    }

    fun <V : View> Activity.v(id: Int): V = findViewById<V>(id)!!

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the screen [form] asked for, as the system would. */
    fun <T : Activity> opened(form: Activity, type: Class<T>): ActivityController<T> {
        val started = shadowOf(form).peekNextStartedActivityForResult().intent
        require(started.component!!.className == type.name) { "started $started" }
        return Robolectric.buildActivity(type, started).setup().also { idle() }
    }

    /** Hands the result the finished [screen] set back to [form]. */
    fun answer(form: Activity, screen: Activity) {
        val request = shadowOf(form).nextStartedActivityForResult
        shadowOf(form).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
    }
}
