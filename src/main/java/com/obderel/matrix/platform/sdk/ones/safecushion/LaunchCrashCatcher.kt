/*
 * Installs a process-wide default uncaught exception handler that records each crash with
 * SafeCushionCrashCounter as a start-up crash and then hands it to the handler that was the
 * default before. attach swaps this object in and keeps the previous default, and detach puts that
 * default back; calling either twice returns false and changes nothing. openMarketDetails is a
 * separate entry point that shows a toast and opens the app's store page through a market URI.
 */
package com.obderel.matrix.platform.sdk.ones.safecushion

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import com.obderel.matrix.platform.sdk.ones.internal.util.MLog

/**
 * 抓启动过程中崩溃专用的
 */
object LaunchCrashCatcher : Thread.UncaughtExceptionHandler {

    private const val TAG = "SafeModeCrashHandler"

    /**
     * Default handler saved by attach. Each crash goes to it after recording, and detach restores
     * it and then clears this field; null when nothing was installed before attach.
     */
    private var exceptionHandler: Thread.UncaughtExceptionHandler? = null

    private const val URL = "market://details?id="

    /**
     * 设置全局未捕获异常处理器
     *
     * @return 设置成功返回true，已经设置过则返回false
     */
    fun attach(): Boolean {
        var mAttach = false
        val origHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Without this check a second attach would save this object as exceptionHandler, and
        // forwarding would then call itself endlessly.
        if (origHandler == this) {
            MLog.i(TAG, "Attach failed, already attached.")
        } else {
            exceptionHandler = origHandler
            Thread.setDefaultUncaughtExceptionHandler(this)
            mAttach = true
        }
        return mAttach
    }

    /**
     * 去除全局未捕获异常处理器
     *
     * @return 取消成功返回true，未设置或已经取消则返回false
     */
    fun detach(): Boolean {
        var mDetach = false
        val origHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The saved handler is restored only while this object is still the default; if another
        // handler was installed on top later, it is left in place and false is returned.
        if (origHandler == this) {
            Thread.setDefaultUncaughtExceptionHandler(exceptionHandler)
            exceptionHandler = null
            mDetach = true
        } else {
            MLog.i(TAG, "Detach failed, not attach or has already detached.")
        }
        return mDetach
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        handleUncaughtException(t, e)
    }

    /**
     * 未捕获异常处理
     *
     * @param t 出现未捕获异常的线程
     * @param e 未捕获的异常
     */
    private fun handleUncaughtException(t: Thread, e: Throwable) {
        // Recording comes before forwarding because the forwarded handler may end the process.
        SafeCushionCrashCounter.onCrash(SafeCushionConstant.START_UP_CRASH, fillThrowableToStr(e), t)
        // With no earlier handler the throwable is only recorded and not passed on.
        if (exceptionHandler != null) {
            exceptionHandler?.uncaughtException(t, e)
        }
    }

    fun openMarketDetails(context: Context): Boolean {
        try {
            Toast.makeText(
                context,
                "修复后进程重启，依旧抓到了崩溃\n没办法了，现在引导去商店升级应用版本",
                Toast.LENGTH_SHORT
            ).show()
            // NEW_TASK lets a non-Activity context start the activity. Any failure, such as no app
            // handling the market URI, is caught and reported as false.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(URL + context.packageName))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            return true
        } catch (event: Exception) {
            event.printStackTrace()
        }
        return false
    }

    /**
     * 输出异常信息，以及最底层原因的前三个栈帧
     */
    private fun fillThrowableToStr(e: Throwable): String {
        val sb = StringBuilder()
        // A null localizedMessage is appended as the text "null".
        sb.append(e.localizedMessage).append("\n")
        var current = e
        // Walks to the deepest cause. For example, a RuntimeException wrapping an IOException that
        // wraps an NPE yields the NPE's first three frames, or fewer when its stack is shorter.
        while (current.cause != null) {
            current = current.cause!!
        }
        sb.append(current.stackTrace.take(3).joinToString("\n") { it.toString() })
        return sb.toString()
    }

    /**
     * Starts the intent only when some activity resolves it with MATCH_DEFAULT_ONLY, and otherwise
     * does nothing.
     */
    private fun startActivityIfExist(context: Context, intent: Intent) {
        val ri = context.packageManager.resolveActivity(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        if (ri != null) {
            context.startActivity(intent)
        }
    }
}
