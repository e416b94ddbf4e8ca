/*
 * Keeps one binding from this app to a fixed server component, and rebinds whenever that binding
 * is missing or dead. connectBinder starts a bindService call. The connection listener stores the
 * raw binder and its proxy, registers a server callback and answers every waiting
 * ServiceConnectCallback. A failed bind, an exception or a disconnect instead posts
 * delayCheckConnectedRunnable on the main thread, which rebinds if no proxy has arrived by then.
 * The isBinding flag stops attempts from overlapping, and every activity lifecycle event and every
 * notification registration calls checkReconnect, so the binding is repaired as the app is used.
 */
package com.obderel.matrix.platform.sdk.ones.internal.tunnel

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.obderel.matrix.platform.sdk.ones.MatrixOnesSdk
import com.obderel.matrix.platform.sdk.ones.internal.monitor.ReportMonitorHelper
import com.obderel.matrix.platform.sdk.ones.internal.util.MLog
import com.obderel.matrix.platform.server.IServerBroker
import java.util.concurrent.CopyOnWriteArraySet

object MatrixBinderManager {
    private const val MATRIX_SERVICE = "com.obderel.matrix.server.MatrixServer"
    private const val TAG = "MatrixBinderManager"
    /**
     * True from the start of a bindService attempt until a connect, a disconnect, an exception or
     * the retry check clears it; while it is true, connectBinder only queues the callback and
     * returns.
     */
    var isBinding = false

    /**
     * The raw binder kept next to the proxy so that isBinderAlive can be tested; when it is null,
     * the connection counts as not alive.
     */
    var serviceBind: IBinder? = null
    /**
     * Delay before a retry after a failure or disconnect. It starts at 0 and reConnectRunnable
     * sets it to delayReconnectTimeStep, so only retries before the first reConnectRunnable run
     * are immediate.
     */
    var delayReconnectTime = 0L
    /**
     * Wait after a successful bindService call before checking for the proxy; with the default, a
     * bind that brings no onServiceConnected within 3000 ms is started again.
     */
    var delayReconnectTimeStep = 3000L

    /**
     * The getter calls MatrixOnesSdk.checkInit on every read, so even the null checks in this
     * object go through that check.
     */
    internal var bind: IServerBroker? = null
        get() {
            MatrixOnesSdk.checkInit()
            return field
        }

    var isCalledOnBind = false

    /**
     * Callbacks waiting for the result of the current bind attempt; each one is removed and
     * answered by onConnectCallbackResult, and the same object added twice is kept once.
     */
    val waitConnectCallbackSet = mutableSetOf<ServiceConnectCallback>()

    /**
     * Copy-on-write, so adding or removing a listener does not disturb another thread iterating
     * the set.
     */
    internal val notificationSet = CopyOnWriteArraySet<CmdResultCallback>()

    var handler = Handler(Looper.getMainLooper())
    /**
     * isBinding is cleared first so that connectBinder does not return early; afterwards, failure
     * retries wait delayReconnectTimeStep instead of the initial zero.
     */
    var reConnectRunnable = Runnable {
        isBinding = false
        connectBinder()
        MLog.d(TAG, "called reConnectRunnable")
        delayReconnectTime = delayReconnectTimeStep

    }

    /**
     * Android calls this listener on the main thread, the same thread that runs the retry
     * runnables posted to handler.
     */
    private val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            MLog.e(
                TAG,
                "onServiceConnected() called with: name = $name, service = $service this = $this"
            )
            isBinding = false
            serviceBind = service
            bind = IServerBroker.Stub.asInterface(service)
            bind?.let {
                try {
                    // A failure to register the callback is only logged; the connection still
                    // counts as made, and the waiters are still answered with true.
                    val serverCallback = DefaultServerCallbackImpl()
                    val packageName = MatrixOnesSdk.context?.packageName
                    it.registerServerCallback(packageName, serverCallback)
                    MLog.d(
                        TAG,
                        "registerServerCallback for ${Binder.getCallingPid()} and binder is ${serverCallback.asBinder()} and service is $service"
                    )
                } catch (e: Exception) {
                    MLog.e(TAG, "registerServerCallback exception ${e.message}")
                }


            }

            callOnBind(bind!!)
            onConnectCallbackResult(true)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            MLog.d(TAG, "MatrixCallBinder  onServiceDisconnected  isBinding $isBinding, bind = $bind")
            isBinding = false
            // With both references cleared, checkReconnect and waitConnectResult treat the service
            // as gone, so the next lifecycle event or registration also starts a rebind.
            bind = null
            serviceBind = null
            MLog.e(TAG, "onServiceDisconnected() called with: name = $name this = $this")
            // Removing before posting leaves at most one pending check for
            // delayCheckConnectedRunnable on this handler.
            handler.removeCallbacks(delayCheckConnectedRunnable)
            handler.postDelayed(delayCheckConnectedRunnable, delayReconnectTime)
            callDisconnect(name)
        }
    }

    /**
     * MatrixOnesSdk.context must already be set, because registerActivityLifecycle dereferences it
     * with !!.
     */
    fun initBinder() {
        connectBinder()
        registerActivityLifecycle()
    }

    internal fun registerNotification(notification: CmdResultCallback) {
        // Registering a listener also starts a rebind when the proxy is missing or its binder is
        // dead.
        checkReconnect()
        notificationSet.add(notification)
    }

    internal fun unregisterNotification(notification: CmdResultCallback) {
        notificationSet.remove(notification)
    }

    /**
     * Runs after each failure, disconnect or bind request, and rebinds only when no proxy has been
     * set by then; if a proxy exists it does nothing, even when that proxy's binder is dead.
     */
    private val delayCheckConnectedRunnable = Runnable {
        MLog.d(TAG, "CallBinder post delay in handler bind = $bind, isBinding = $isBinding")
        if (bind == null) {
            isBinding = false
            reConnectRunnable.run()
        }
    }

    /**
     * Synchronized so that one caller at a time tests and sets isBinding. The callback is queued
     * before the isBinding check, so a caller arriving during an attempt is answered when that
     * attempt ends; if the binding is already live, all queued callbacks get true at once.
     */
    @Synchronized
    fun connectBinder(connectCallback: ServiceConnectCallback? = null) {
        MLog.d(TAG, "start connect binder isbinding $isBinding")
        MatrixOnesSdk.checkInit()
        var bindIntentReslt: Boolean? = null
        try {
            addConnectCallbackIfNeed(connectCallback)
            if (isBinding) {
                return
            }
            if (bind != null && serviceBind?.isBinderAlive == true) {
                MLog.d(TAG, "binder alive , don't need rebind")
                onConnectCallbackResult(true)
                return
            }
            isBinding = true
            val intent = Intent()
            intent.component = ComponentName("com.obderel.matrix", MATRIX_SERVICE)
            bindIntentReslt =
                MatrixOnesSdk.context?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            ReportMonitorHelper.monitorBinderResult(bindIntentReslt)
            // bindService returned false, or the call gave null because the SDK context is null.
            // In both cases waiters get false, and isBinding stays true until the posted check
            // clears it and rebinds.
            if (bindIntentReslt != true) {
                MLog.e(TAG, "CallBinder call reConnect bind result = $bindIntentReslt")
                handler.removeCallbacks(delayCheckConnectedRunnable)
                handler.postDelayed(delayCheckConnectedRunnable, delayReconnectTime)

                onConnectCallbackResult(false)

            } else {
                // On success, waiters stay queued until onServiceConnected answers them; if it has
                // not happened after delayReconnectTimeStep, the check starts a new attempt.
                handler.removeCallbacks(delayCheckConnectedRunnable)
                handler.postDelayed(delayCheckConnectedRunnable, delayReconnectTimeStep)
            }
            MLog.d(TAG, "initBinder: bindResult = $bindIntentReslt")
        } catch (e: Exception) {
            MLog.e(TAG, "connectBinder exception ${e.message}")
            isBinding = false
            handler.removeCallbacks(delayCheckConnectedRunnable)
            handler.postDelayed(delayCheckConnectedRunnable, delayReconnectTime)
            onConnectCallbackResult(false)
        }

    }

    @Synchronized
    private fun addConnectCallbackIfNeed(connectCallback: ServiceConnectCallback?) {
        connectCallback?.let { waitConnectCallbackSet.add(it) }
    }

    /**
     * If a callback calls connectBinder again from onResult, it re-enters this lock and lands in
     * the already cleared set, so it waits for the next result.
     */
    @Synchronized
    private fun onConnectCallbackResult(isconnected: Boolean) {
        // The set is emptied first, then each of the waiters queued until now is answered once.
        val connectedset = waitConnectCallbackSet.toList()
        waitConnectCallbackSet.clear()
        MLog.d(TAG, "onConnectCallbackResult isconnected $isconnected ${connectedset.size}")
        connectedset.forEach {
            it.onResult(isconnected)
        }

    }

    /**
     * Every lifecycle callback of every activity calls checkReconnect; while the binding is
     * healthy, that costs only two reads.
     */
    private fun registerActivityLifecycle() {
        (MatrixOnesSdk.context!!.applicationContext as Application).registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityPaused(activity: Activity) {
                    MLog.d("MatrixBinderManagerlifecycle", "onActivityPaused")
                    checkReconnect()
                }

                override fun onActivityStarted(activity: Activity) {
                    MLog.d("MatrixBinderManagerlifecycle", "onActivityStart")
                    checkReconnect()
                }

                override fun onActivityDestroyed(activity: Activity) {
                    checkReconnect()
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                    checkReconnect()
                }

                override fun onActivityStopped(activity: Activity) {
                    MLog.d("MatrixBinderManagerlifecycle", "onActivityStop")
                    checkReconnect()
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    checkReconnect()
                }

                override fun onActivityResumed(activity: Activity) {
                    MLog.d("MatrixBinderManagerlifecycle", "onActivityResume")
                    checkReconnect()
                }
            })
    }

    /**
     * Rebinds when the proxy is null, or when the raw binder is null or dead.
     */
    fun checkReconnect() {
        if (bind == null || serviceBind?.isBinderAlive != true) {
            connectBinder()
        }
    }

    /**
     * Answers at once with true when the binding is live; otherwise the callback waits for the
     * result of the current attempt or of a new one.
     */
    fun waitConnectResult(connectCallback: ServiceConnectCallback) {
        if (bind == null || serviceBind?.isBinderAlive != true) {
            MLog.d(TAG, "waitConnectResult call ")
            connectBinder(connectCallback)
        } else {
            connectCallback.onResult(true)
        }
    }

    @Synchronized
    fun callOnBind(binder: IServerBroker) {
        if (!isCalledOnBind) {
            isCalledOnBind = true
        }

    }

    @Synchronized
    fun callDisconnect(name: ComponentName) {
        isCalledOnBind = false
    }
}
