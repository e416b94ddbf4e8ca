/*
 * Process-wide singleton that binds to an external data-analysis service, forwards events to it
 * and caches the device and install ids it supplies. init creates the instance once and calls
 * bindService, which tries to bind at once and then every 5 seconds until isBound is true. On
 * connection the handler is cleared, the id callback is registered and queued events are flushed.
 * While unbound, onEvent stores copies in pendingEvents; while bound, it adds the config fields
 * and sends directly. Ids reach registered listeners through the callback or are fetched on
 * demand, and are cached in companion fields.
 */
package com.obderel.matrix.platform.sdk.ones.dataanalysis

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.obderel.matrix.platform.sdk.ones.internal.util.MLog
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * app酒馆sdk管理类
 */
class MatrixTeaManager private constructor(private val context: Context, private val config: MatrixTeaConfig) {
    /**
     * Holds the service proxy while connected; calls made through service?. do nothing while it is
     * null.
     */
    private var service: IDataService? = null
    /**
     * Decides whether onEvent sends or queues, whether the retry loop continues and whether ids
     * are fetched; only onServiceConnected sets it to true.
     */
    private var isBound = false
    /**
     * Copy-on-write, so callbacks iterate over a snapshot while listeners are being added or
     * removed.
     */
    private val listeners = CopyOnWriteArrayList<DeviceInfoListener>()
    /**
     * Delayed binds and retries all run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Queued copies do not yet have the config fields; processPendingEvents adds them at send
     * time.
     */
    private val pendingEvents = CopyOnWriteArrayList<PendingEvent>()
    private data class PendingEvent(
        val eventName: String,
        val jsonObject: JSONObject
    )

    /**
     * Marks the manager unbound and schedules one bindService after 3 seconds, which starts a new
     * 5-second retry loop.
     */
    fun rebindService() {
        try {
            isBound = false
            service = null
            handler.postDelayed({ bindService() }, 3000) // 3秒后重试
        } catch (e: Exception) {
            MLog.e(TAG, "rebindService error", e)
        }
    }

    companion object {
        private const val TAG = "MatrixTeaManager"
        private const val BIND_RETRY_INTERVAL = 5000L // 5秒
        private var instance: MatrixTeaManager? = null

        private var did: String? = null
        private var myInstallId: String? = null

        /**
         * Later calls keep the first context and config, but each call still runs bindService, so
         * each one issues a bind and posts another retry runnable.
         */
        fun init(context: Context, config: MatrixTeaConfig) {
            if (instance == null) {
                synchronized(MatrixTeaManager::class.java) {
                    if (instance == null) {
                        instance = MatrixTeaManager(context, config)
                    }
                }
            }
            instance!!.bindService()
        }

        /**
         * check throws IllegalStateException if init has not run.
         */
        fun getInstance(): MatrixTeaManager {
            check(instance != null) { "MatrixTeaManager还没初始化，请先调用init方法进行初始化~~~" }
            return instance!!
        }
    }

    /**
     * Called by the service: each id is cached in the companion first and then passed to every
     * listener on the thread the service uses for the call.
     */
    private val deviceInfoCallback = object : IDeviceInfoCallback.Stub() {
        override fun onDeviceId(deviceId: String) {
            MLog.i(TAG, "回调deviceId: $deviceId， listeners.size = ${listeners.size}")
            did = deviceId
            for (listener in listeners) {
                MLog.i(TAG, "回调deviceId了，开始回调listener: $deviceId , listener = $listener")
                listener.onDeviceIdLoaded(deviceId)
            }
        }

        override fun onInstallId(installId: String) {
            myInstallId = installId
            for (listener in listeners) {
                listener.onInstallIdLoaded(installId)
            }
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            try {
                MLog.i(TAG, "onServiceConnected: ")
                // 成功连接后停止重试
                handler.removeCallbacksAndMessages(null)
                service = IDataService.Stub.asInterface(binder)
                isBound = true
                // If this throws, the catch calls rebindService, which resets isBound to false
                // even though it was just set to true.
                service?.registerDeviceInfoListener(deviceInfoCallback)

                // 处理暂存的事件
                processPendingEvents()
            } catch (e: Exception) {
                MLog.e(TAG, "onServiceConnected error", e)
                rebindService()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Until the delayed rebind connects, onEvent queues events instead of sending them.
            rebindService()
        }
    }

    /**
     * 处理所有暂存的事件
     */
    private fun processPendingEvents() {
        if (pendingEvents.isEmpty()) {
            MLog.i(TAG, "没有暂存的事件需要处理")
            return
        }

        MLog.i(TAG, "开始处理 ${pendingEvents.size} 个暂存事件")

        // 逐个处理事件，保留发送失败的事件
        val snapshot = pendingEvents.toList()
        val remainingEvents = snapshot.filter { event ->
            try {
                // Fields are added to a copy so a failed event stays unchanged in the queue; on
                // retry, put simply overwrites the same four keys.
                val eventJson = JSONObject(event.jsonObject.toString())
                eventJson.put("app_package_name", config.pkgName)
                eventJson.put("app_version_code", config.versionCode)
                eventJson.put("app_version_name", config.versionName)
                eventJson.put("app_is_boe", if (config.isBoe) 1 else 0)

                // 发送事件
                service?.onEvent(event.eventName, eventJson.toString())

                MLog.i(TAG, "成功发送暂存事件: ${event.eventName}")
                false
            } catch (e: Exception) {
                MLog.e(TAG, "发送暂存事件 ${event.eventName} 失败", e)
                // 失败的事件不移除，下次继续尝试
                true
            }
        }

        // Drops only the events that were sent; failed and newly queued events stay in order.
        pendingEvents.removeAll(snapshot - remainingEvents)
    }

    /**
     * The loop ends when retryRunnable finds isBound true or when onServiceConnected clears the
     * handler.
     */
    fun bindService() {
        bindServiceInternal()
        handler.postDelayed(retryRunnable, BIND_RETRY_INTERVAL)
    }

    private val retryRunnable = object : Runnable {
        override fun run() {
            if (!isBound) {
                MLog.i(TAG, "尝试重新绑定下载服务")
                bindServiceInternal()
                handler.postDelayed(this, BIND_RETRY_INTERVAL)
            }
        }
    }

    /**
     * The bind uses the intent's action and target package; the return value of bindService is
     * ignored, and isBound changes only in the connection callbacks.
     */
    fun bindServiceInternal() {
        if (isBound) {
            MLog.i(TAG, "bindServiceInternal: service is already bound")
            return
        }
        val intent = Intent().apply {
            action = "com.obderel.matrix.dataanalysis.service"
            `package` = "com.obderel.matrix"
        }
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    /**
     * A cached non-empty id is returned first; an empty string counts as missing. When bound, the
     * id is fetched synchronously and cached even if null; when unbound or on error, the result is
     * null.
     */
    fun getDeviceId(): String? {
        if (!did.isNullOrEmpty()) {
            MLog.i(TAG, "getDeviceId 有值，立即回调 $did")
            return did
        }
        if (isBound) {
            return try {
                did = service?.getDeviceId()
                did
            } catch (e: Exception) {
                MLog.e(TAG, "getDeviceId error", e)
                null
            }
        }
        MLog.e(TAG, "getDeviceId error,Service not bounded")
        return null
    }

    /**
     * Follows the same lookup order as getDeviceId, using myInstallId.
     */
    fun getInstallId(): String? {
        if (!myInstallId.isNullOrEmpty()) {
            MLog.i(TAG, "getInstallId 有值，立即回调 $myInstallId")
            return myInstallId
        }
        if (isBound) {
            return try {
                myInstallId = service?.getInstallId()
                myInstallId
            } catch (e: Exception) {
                MLog.e(TAG, "getInstallId error", e)
                null
            }
        }
        MLog.e(TAG, "getInstallId error,Service not bounded")
        return null
    }

    /**
     * 上报事件
     * @param eventName     事件名称
     * @param jsonObject    事件内容
     * */
    fun onEvent(eventName: String, jsonObject: JSONObject) {
        // This branch changes the caller's own JSONObject; for example, isBoe true adds app_is_boe
        // = 1. Failures are only logged, and the event is not queued.
        if (isBound) {
            try {
                // 添加自定义字段
                jsonObject.apply {
                    put("app_package_name", config.pkgName)
                    put("app_version_code", config.versionCode)
                    put("app_version_name", config.versionName)
                    put("app_is_boe", if (config.isBoe) 1 else 0)
                }

                // 发送事件
                service?.onEvent(eventName, jsonObject.toString())
            } catch (e: Exception) {
                MLog.e(TAG, "onEvent error", e)
            }
        } else {
            try {
                // 复制JSON对象，避免引用修改
                val copiedJson = JSONObject(jsonObject.toString())
                pendingEvents.add(PendingEvent(eventName, copiedJson))
                MLog.i(TAG, "服务未绑定，暂存事件: $eventName 成功，当前暂存数量: ${pendingEvents.size}")
            } catch (e: Exception) {
                MLog.e(TAG, "服务未绑定，暂存事件 $eventName 失败", e)
            }
        }
    }

    /**
     * 添加一个监听器，监听到消息的变化
     */
    fun addDeviceInfoListener(listener: DeviceInfoListener) {
        MLog.i(TAG, "addDeviceInfoListener $listener")
        // contains uses equals, so an equal listener is not added twice, but the cached values
        // below are still sent to it again.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            MLog.i(TAG, "addDeviceInfoListener不包含，添加进listeners中,当前size = ${listeners.size}")
        }

        // 如果已经加载了，也回调
        if (!did.isNullOrEmpty()) {
            MLog.i(TAG, "注册deviceInfoListener时did有值，立即回调 $did")
            listener.onDeviceIdLoaded(did!!)
        }
        if (!myInstallId.isNullOrEmpty()) {
            MLog.i(TAG, "注册deviceInfoListener时installId有值，立即回调 $myInstallId")
            listener.onInstallIdLoaded(myInstallId!!)
        }
    }

    /**
     * 注销一个监听器
     * */
    fun removeDeviceInfoListener(listener: DeviceInfoListener) {
        try {
            listeners.remove(listener)
            MLog.i(TAG, "removeDeviceInfoListener $listener, size = ${listeners.size}")
        } catch (e: Exception) {
            MLog.e(TAG, "removeDeviceInfoListener error", e)
        }
    }
}
