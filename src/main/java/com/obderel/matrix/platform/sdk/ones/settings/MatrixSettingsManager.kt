/*
 * Keeps app settings from a content provider as a cached JSON string and pushes changes to
 * registered listeners. The singleton made by init queries the provider with the configured
 * package and receiver names. It takes the config_data field from the returned all_config_str
 * column and stores it re-serialized. getAllSettings reads the cache and queries again when the
 * cache is null, and getSetting parses that JSON into a type the caller chooses. A main-looper
 * content observer refreshes the cache whenever the provider changes and then passes the result,
 * possibly null, to every listener.
 */
package com.obderel.matrix.platform.sdk.ones.settings

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obderel.matrix.platform.sdk.ones.account.log.OLog
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class MatrixSettingsManager private constructor(
    private val context: Context,
    private val config: MatrixSettingsConfig
) {

    companion object {
        const val TAG = "MatrixSettingsManager"
        const val PROVIDER_AUTH =
            "content://com.obderel.matrix.systemapp.settings.provider/get_app_settings"
        private var instance: MatrixSettingsManager? = null
        private val instanceLock = Any()

        /**
         * Must run before getInstance; the context and config passed on later calls are ignored
         * once the instance exists.
         */
        fun init(context: Context, config: MatrixSettingsConfig) {
            synchronized(instanceLock) {
                if (instance == null) {
                    instance = MatrixSettingsManager(context, config)
                }
            }
            // These run on every init call, even when the instance already existed, so each call
            // re-queries the provider; the observer is registered only once.
            instance!!.refreshSettings()
            instance!!.registerSettingsObserver()
        }

        /**
         * 获取单例实例（必须在init之后使用）
         */
        fun getInstance(): MatrixSettingsManager = instance
            ?: throw IllegalStateException("MatrixSettingsManager还没初始化，请先调用init方法进行初始化~~~")
    }

    val gson = Gson()

    // 线程安全
    private val listeners = CopyOnWriteArrayList<SettingsUpdateListener>()

    /**
     * Cached config_data JSON; null means nothing loaded yet or the last refresh failed.
     */
    private var settingsObject: String? = null

    private val observerRegistered = AtomicBoolean(false)

    /**
     * Reentrant, so getAllSettings can call refreshSettings while it already holds the lock.
     */
    private val lock = ReentrantLock()

    /**
     * 配置元数据类（对应JSON中的config_data字段）
     */
    private data class ConfigDataWrapper(
        val config_data:Any? = null
    )

    /**
     * Every path overwrites settingsObject, so a failed refresh clears the cache rather than
     * keeping the old value.
     */
    fun refreshSettings(): String? {
        return lock.withLock {
            try {
                val uri = Uri.parse(PROVIDER_AUTH)
                val queryArgs = Bundle().apply {
                    putString("packageName", config.pkgName)
                    putString("receiverName", config.receiverName)
                }
                // use closes the cursor, and only the first row is read.
                val cursor = context.contentResolver.query(uri, null, queryArgs, null)?.use {
                    if (it.moveToFirst()) {
                        val allConfigStr =
                            it.getString(it.getColumnIndexOrThrow("all_config_str"))
                        val configDataJson = gson.fromJson(
                            allConfigStr,
                            ConfigDataWrapper::class.java
                        )
                        // If config_data is missing, toJson(null) returns the text "null", so the
                        // cache holds that string rather than being null.
                        val json = gson.toJson(configDataJson.config_data)
                        settingsObject = json
                        return@use json
                    } else {
                        OLog.e(TAG, "getAllSettings cursor is empty")
                        settingsObject = null
                        return@use null
                    }
                }
                // An empty cursor also arrives here as null, so that case logs both messages.
                if (cursor == null) {
                    OLog.e(TAG, "getAllSettings cursor is null")
                    settingsObject = null
                }
                cursor
            } catch (e: Throwable) {
                OLog.e(TAG, "getAllSettings error", e)
                settingsObject = null
                return@withLock null
            }
        }
    }

    /**
     * 获取所有配置（返回JSON字符串）
     */
    fun getAllSettings(): String? {
        return lock.withLock {
            // While refreshes keep failing, each call queries the provider again.
            settingsObject ?: refreshSettings()
        }
    }

    /**
     * 根据泛型参数返回对应类型的配置
     */
    inline fun <reified T> getSetting(default: T): T {
        val jsonString = getAllSettings()
        return jsonString?.let {
            try {
                val type = object : TypeToken<T>() {}.type
                gson.fromJson(it, type) ?: default
            } catch (e: Exception) {
                OLog.e(TAG, "Failed to parse setting to type ${T::class.java.simpleName}", e)
                default
            }
        } ?: default
    }

    /**
     * 手动触发配置更新
     */
    fun updateSettings(): Boolean {
        // True only means the call did not throw, and the returned Bundle is ignored; new values
        // come through the observer.
        return try {
            OLog.i(TAG, "callUpdateSettings")
            context.contentResolver?.call(
                Uri.parse(PROVIDER_AUTH),
                "update_settings",
                null,
                null
            )
            true
        } catch (e: Throwable) {
            OLog.e(TAG, "callUpdateSettings failed", e)
            false
        }
    }

    fun addSettingsUpdateListener(listener: SettingsUpdateListener) {
        OLog.i(TAG, "addSettingsUpdateListener $listener")
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        // The immediate callback runs on the caller's thread while the lock is held, and only when
        // a value is cached.
        lock.withLock {
            if (settingsObject != null) {
                OLog.i(TAG, "注册settingsUpdateListener时settingsObject有值，立即回调 $settingsObject")
                listener.onSettingsUpdate(settingsObject!!)
            }
        }
    }

    fun removeSettingsUpdateListener(listener: SettingsUpdateListener) {
        try {
            listeners.remove(listener)
        } catch (e: Exception) {
            OLog.e(TAG, "removeSettingsUpdateListener error", e)
        }
    }

    fun registerSettingsObserver() {
        // Only the first caller registers.
        if (!observerRegistered.compareAndSet(false, true)) return
        OLog.i(TAG, "注册observer")
        val uri = Uri.parse(PROVIDER_AUTH)
        val handler = Handler(Looper.getMainLooper())
        // The handler runs onChange on the main thread, so both the provider query and the
        // listener callbacks happen there.
        val observer = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                super.onChange(selfChange, uri)
                OLog.i(TAG, "Settings provider updated, refreshing...")
                refreshSettings()
                // This can be null after a failed refresh, and listeners are still notified with
                // it.
                val json = settingsObject
                OLog.i(TAG, "settings刷新了，通知所有listener $json")
                listeners.forEach {
                    it.onSettingsUpdate(json)
                }
            }
        }
        // Passing true also reports changes on URIs below this path.
        context.contentResolver.registerContentObserver(uri, true, observer)
    }

}
