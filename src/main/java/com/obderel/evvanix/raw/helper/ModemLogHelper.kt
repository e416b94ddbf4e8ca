/*
 * Starts and stops modem diagnostic log capture through a vendor AIDL service and turns its
 * asynchronous callbacks into blocking boolean results. Each public call binds lazily through
 * initService, which checks that the service is declared, waits for it, links a death recipient
 * and registers the single callback object. Before each request the caller arms a one-shot latch
 * on that callback, then blocks for up to 30 seconds until the matching callback counts it down
 * and records whether the result code was 1. The cached proxy is shared by the synchronized public
 * methods and by the death recipient, which fails any pending wait and clears the cache.
 */
package com.obderel.evvanix.raw.helper

import android.os.IBinder
import android.os.ServiceManager
import android.util.Log
import com.obderel.olog.OLog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import vendor.bytedance.modemcap.IModemCapture
import vendor.bytedance.modemcap.IModemCaptureResponse

object ModemLogHelper {
    private const val TAG = "ModemLogHelper"

    /**
     * Upper bound for each blocking wait on a start or stop callback; a timeout yields false
     * rather than an exception.
     */
    private const val WAIT_FOR_CALLBACK_TIMEOUT_MS = 30_000L

    private const val MODEM_CAPTURE_SERVICE =
        "vendor.bytedance.modemcap.IModemCapture/default"

    /**
     * Null means not bound; set by initService and cleared by destroyService or the death
     * recipient, so every public call checks it again.
     */
    private var modemCapture: IModemCapture? = null
    private fun initService(): Boolean {
        OLog.i(TAG, "initService")
        // Fast path when already bound: it skips the declaration check, waitForService, linking
        // and registration, so the callback is registered once per binding.
        if (modemCapture != null) {
            return true
        }
        // An undeclared service makes this return false at once instead of reaching
        // waitForService.
        if (!ServiceManager.isDeclared(MODEM_CAPTURE_SERVICE)) {
            OLog.e(TAG, "Modem capture aidl service is not declared")
            return false
        }
        val binder = ServiceManager.waitForService(MODEM_CAPTURE_SERVICE)
        modemCapture = IModemCapture.Stub.asInterface(binder)
        if (modemCapture == null) {
            OLog.e(TAG, "Failed to find modem capture aidl service")
            return false
        }
        // A failed link is only logged and binding goes on, so a service death would then not
        // release pending waits early.
        runCatching {
            Log.d(TAG, "initService - Link to death")
            binder.linkToDeath(modemCaptureDeathRecipient, 0)
        }.onFailure {
            Log.e(TAG, "Failed to link to death", it)
        }
        // If registration throws, this returns false with modemCapture still set; both callers
        // then call destroyService to clear it.
        return runCatching {
            Log.d(TAG, "initService - Register callback")
            modemCapture?.registerCallback(modemLogCallback)
            Log.i(TAG, "initService success.")
            true
        }.getOrElse {
            Log.e(TAG, "Failed to register callback", it)
            false
        }
    }

    /**
     * Does nothing when unbound; otherwise clears the cache first and then unlinks the recipient
     * linked in initService.
     */
    private fun destroyService() {
        OLog.i(TAG, "destroyService")
        val service = modemCapture ?: return
        modemCapture = null
        val binder = service.asBinder()
        binder.unlinkToDeath(modemCaptureDeathRecipient, 0)
    }

    /**
     * Releases any pending wait with a false result, then clears the cache so the next call
     * rebinds.
     */
    private val modemCaptureDeathRecipient = IBinder.DeathRecipient {
        OLog.e(TAG, "Modem capture aidl service died")
        modemLogCallback.run {
            setAllResultToFalse()
            countDownAll()
        }
        synchronized(this) {
            modemCapture = null
        }
    }

    private val modemLogCallback = object : IModemCaptureResponse.Stub() {
        // Written on the binder thread before the latch is counted down, and read by the waiter
        // only after the latch opens.
        private val startDiagMdlogResult = AtomicBoolean(false)
        private val stopDiagMdlogResult = AtomicBoolean(false)
        // Null until the first arm call; a wait with no armed latch returns false at once.
        private var startDiagMdlogCountDownLatch: CountDownLatch? = null
        private var stopDiagMdlogCountDownLatch: CountDownLatch? = null

        override fun onStartDiagMdlog(result: Int) {
            Log.i(TAG, "modemLogCallback - onStartDiagMdlog: $result")
            // Only code 1 counts as success: 1 stores true, while 0 or -1 store false.
            startDiagMdlogResult.set(result == 1)
            synchronized(this) {
                startDiagMdlogCountDownLatch?.countDown()
            }
        }

        override fun onStopDiagMdlog(result: Int) {
            Log.i(TAG, "modemLogCallback - onStopDiagMdlog: $result")
            stopDiagMdlogResult.set(result == 1)
            synchronized(this) {
                stopDiagMdlogCountDownLatch?.countDown()
            }
        }

        override fun onRegisterCallback(status: Int) {
            Log.i(TAG, "modemLogCallback - onRegisterCallback: $status")
        }

        override fun onUnregisterCallback(result: Int) {
            Log.i(TAG, "modemLogCallback - onUnregisterCallback: $result")
        }

        // Fixed values the callback reports as its AIDL version and hash; they are not read from
        // the service.
        override fun getInterfaceVersion(): Int = 1

        override fun getInterfaceHash(): String =
            "b166b24d298f39b41a40c38c4d72b4d66e99efb9"

        fun waitForStartDiagMdlog(): Boolean {
            Log.i(TAG, "modemLogCallback - waitForStartDiagMdlog")
            // Waits on the single-use latch armed before the request, read under the same lock the
            // callbacks count down under.
            val countDownLatch = synchronized(this) {
                startDiagMdlogCountDownLatch
            } ?: return false
            if (!countDownLatch.await(WAIT_FOR_CALLBACK_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                OLog.e(TAG, "modemLogCallback - onStartDiagMdlog timeout")
                return false
            }
            return startDiagMdlogResult.get()
        }

        // Mirrors the start wait: once opened, a latch stays at zero, so a second wait without
        // re-arming returns at once with the last stored result.
        fun waitForStopDiagMdlog(): Boolean {
            Log.i(TAG, "modemLogCallback - waitForStopDiagMdlog")
            val countDownLatch = synchronized(this) {
                stopDiagMdlogCountDownLatch
            } ?: return false
            if (!countDownLatch.await(WAIT_FOR_CALLBACK_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                OLog.e(TAG, "modemLogCallback - onStopDiagMdlog timeout")
                return false
            }
            return stopDiagMdlogResult.get()
        }

        // Each request arms a new single-use latch before it is sent, so an early callback still
        // finds it.
        fun armStartDiagMdlog() {
            synchronized(this) {
                startDiagMdlogCountDownLatch = CountDownLatch(1)
            }
        }

        fun armStopDiagMdlog() {
            synchronized(this) {
                stopDiagMdlogCountDownLatch = CountDownLatch(1)
            }
        }

        // The death recipient calls this to wake a blocked start or stop at once rather than after
        // the timeout; a null or already opened latch is left unchanged.
        fun countDownAll() {
            synchronized(this) {
                startDiagMdlogCountDownLatch?.countDown()
                stopDiagMdlogCountDownLatch?.countDown()
            }
        }

        // Must run before countDownAll so that woken waiters read false.
        fun setAllResultToFalse() {
            startDiagMdlogResult.set(false)
            stopDiagMdlogResult.set(false)
        }
    }

    /**
     * Start, stop and the death recipient's cache clearing share this object's lock; the recipient
     * counts down before taking it, so it can wake a caller that holds the lock.
     */
    @Synchronized
    fun startModemLog(
        file: String,
        n: Int,
        s: Int,
        min: Int
    ): Boolean {
        OLog.i(TAG, "startModemLog - file: $file, n: $n, s: $s, min: $min")
        // On failure destroyService clears half-set state, such as a proxy whose registerCallback
        // threw.
        if (!initService()) {
            OLog.e(TAG, "startModemLog - failed to init service")
            destroyService()
            return false
        }
        val result = runCatching {
            modemCapture?.let {
                // Arming before the request means a callback that arrives before the wait begins
                // still counts down the latch the wait reads.
                modemLogCallback.armStartDiagMdlog()
                it.startDiagMdlog(file, n, s, min)
                // The result is returned straight from startModemLog, and the binding stays cached
                // so stopModemLog reuses it.
                return modemLogCallback.waitForStartDiagMdlog()
            } ?: run {
                Log.e(TAG, "startModemLog - modemCapture is null")
                false
            }
        }.getOrElse {
            OLog.e(TAG, "startModemLog - failed to start modem log", it)
            false
        }
        Log.i(TAG, "startModemLog - done, result: $result")
        return result
    }

    @Synchronized
    fun stopModemLog(): Boolean {
        OLog.i(TAG, "stopModemLog")
        if (!initService()) {
            OLog.e(TAG, "stopModemLog - failed to init service")
            destroyService()
            return false
        }
        // Any exception thrown by the call becomes false, and in that case destroyService is
        // skipped, so the binding stays cached.
        val result = runCatching {
            modemCapture?.let {
                modemLogCallback.armStopDiagMdlog()
                it.stopDiagMdlog()
                val result = modemLogCallback.waitForStopDiagMdlog()
                // Unbinds after every finished wait, whether it returned true or false, so the
                // next start rebinds.
                destroyService()
                result
            } ?: run {
                Log.e(TAG, "stopDiagMdlog - modemCapture is null")
                false
            }
        }.getOrElse {
            OLog.e(TAG, "stopModemLog - failed to stop modem log", it)
            false
        }
        Log.i(TAG, "stopModemLog - done, result: $result")
        return result
    }
}
