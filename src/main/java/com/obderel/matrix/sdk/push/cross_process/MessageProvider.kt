/*
 * Content provider used as a message entry point: the push service calls call() with a
 * pass-through action, and its data reaches the subclass through onReceiveMsg. Every entry point
 * first blocks until attachInfo has run. A latch is counted down there, and a flag lets only the
 * first caller wait. The data methods do nothing beyond that wait and return empty results.
 */
package com.obderel.matrix.sdk.push.cross_process

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.obderel.matrix.push.common.CommonConstants
import com.obderel.matrix.push.common.log.Logger
import com.obderel.matrix.sdk.push.IPushClient
import com.obderel.matrix.sdk.push.model.Message
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

abstract class MessageProvider : ContentProvider(),IPushClient {

    private val tag = "MessageProvider"

    /**
     * Set once the first wait succeeds, and also used as the lock in ensureInitComplete.
     */
    private val initComplete: AtomicBoolean = AtomicBoolean()

    /**
     * Released by attachInfo; waiters block until then.
     */
    private val contextAttachedSignal = CountDownLatch(1)

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        Logger.d(tag, "message provider call: $method, $arg, $extras")

        // 等待attachInfo完成后再处理请求
        ensureInitComplete()

        // 对调用来源进行校验
        val address: String? = callingPackage
        // callingPackage names the package that made this call. Only the push service package gets
        // its action handled, and all others fall straight to super.call.
        if (address == CommonConstants.PUSH_SERVICE_PKG_NAME) {
            try {
                when (method) {
                    CommonConstants.PASS_THROUGH_MSG_ACTION -> {
                        if (extras != null) {
                            // Both extras are cast to String, so a missing or non-String value
                            // throws and is logged instead of delivered.
                            val msgId = extras.get(CommonConstants.MSG_ID) as String
                            val passThroughData = extras.get(CommonConstants.KEY_PASS_THOUGH_DATA) as String
                            onReceiveMsg(Message(msgId, passThroughData))
                            return super.call(method, arg, extras)
                        }
                    }
                }
            } catch (e: Throwable) {
                Logger.e("message provider error: $e")
            }
        }
        return super.call(method, arg, extras)
    }

    override fun attachInfo(context: Context?, providerInfo: ProviderInfo?) {
        Logger.i(tag, "attachInfo")
        super.attachInfo(context, providerInfo)
        // Counted down only after super.attachInfo, so waiters see the context already set.
        contextAttachedSignal.countDown()
    }

    override fun onCreate(): Boolean {
        Logger.d(tag, "onCreate")
        return true
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        ensureInitComplete()
        return 0
    }

    override fun getType(uri: Uri): String? {
        ensureInitComplete()
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        ensureInitComplete()
        return null
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        ensureInitComplete()
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        ensureInitComplete()
        return 0
    }
    /**
     * 等待attachInfo完成后再处理请求
     */
    private fun ensureInitComplete() {
        // Concurrent first calls wait one at a time. The flag is set only after a successful wait,
        // so a wait that throws is repeated on the next call.
        synchronized(initComplete) {
            if (!initComplete.get()) {
                waitForAppInit()
                initComplete.set(true)
            }
        }
    }

    private fun waitForAppInit() {
        val start = System.currentTimeMillis()
        try {
            // Waits with no timeout. An interrupt is rethrown as RuntimeException and a null
            // context as IllegalArgumentException, and the elapsed time is logged either way.
            contextAttachedSignal.await()
            if (context == null) {
                throw IllegalArgumentException("context is null!".toString())
            }
        } catch (e: InterruptedException) {
            throw RuntimeException(e)
        } finally {
            Logger.d(tag, "wait for app init cost ${System.currentTimeMillis() - start} ms")
        }
    }
}
