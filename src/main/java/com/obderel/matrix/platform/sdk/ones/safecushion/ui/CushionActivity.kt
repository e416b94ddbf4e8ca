/*
 * Shows an error page and then restarts the app, running two timed steps on the main looper. Three
 * seconds after creation it shows a toast. Two seconds later it relaunches the package's launch
 * activity through a PendingIntent and then kills its own process. onDestroy clears the handler,
 * so closing the page earlier cancels the restart.
 */
package com.obderel.matrix.platform.sdk.ones.safecushion.ui

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.obderel.matrix.platform.sdk.ones.R

/**
 * CushionSafe Mode Activity
 *
 * 运行在安全模式进程，显示错误提示页面
 * 1. 显示友好的错误提示页面
 * 2. 3秒后提示修复完成，再过2秒重启到主界面
 */
class CushionActivity : Activity() {

    /**
     * Both delayed steps are posted here, which lets onDestroy cancel them together.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.cushion_activity)

        // 3秒后开始修复和重启
        mainHandler.postDelayed({
            // Runs 3000 ms after onCreate; the restart below is only scheduled from here, so it
            // fires about 5000 ms after creation.
            Toast.makeText(this, "修复完成，即将重启进程", Toast.LENGTH_SHORT).show()

            // 再延迟2秒后重启
            mainHandler.postDelayed({
                restartToMainActivity()
            }, 2000)

        }, 3000)
    }

    /**
     * 重启主进程
     */
    private fun restartToMainActivity() {
        try {
            // 使用 PendingIntent 确保真正重启进程
            val intent = (packageManager.getLaunchIntentForPackage(packageName) ?: Intent()).apply {
                // The target is the host package's launcher activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        // NEW_TASK is needed because the start is sent from a PendingIntent;
                        // CLEAR_TASK together with it clears any existing task before the launch
                        // activity opens.
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
            }

            // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces
            // its extras; FLAG_IMMUTABLE keeps the intent from being changed by the sender side.
            val pendingIntent = PendingIntent.getActivity(
                this@CushionActivity, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // The start request is handed to the system before this process is killed, so the
            // launch does not depend on this process surviving.
            pendingIntent.send()

            // 杀死当前进程，确保完全重启
            val pid = android.os.Process.myPid()
            android.os.Process.killProcess(pid)
            // Reached only if killProcess returns; it ends the JVM as a second step.
            System.exit(0)
        } catch (e: Exception) {
            e.printStackTrace()
            // 如果PendingIntent失败，直接杀死进程
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending runnable on this handler, whether or not the toast
        // step has already run.
        mainHandler.removeCallbacksAndMessages(null)
    }
}
