package com.obderel.matrix.platform.sdk.ones.safecushion.crashcatcher

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * ActivityThread 辅助类
 * 用于设置和移除 AppCallback 来接收异常回调
 */
object ActivityThreadHelper {

    private const val ACTIVITY_THREAD_CLASS = "android.app.ActivityThread"
    /**
     * The nested interface must be named with '$' for Class.forName to find it.
     */
    private const val APP_CALLBACK_CLASS = "android.app.ActivityThread\$AppCallback"

    /**
     * 设置 AppCallback 来接收异常回调
     *
     * @param callback 异常回调，参数为异常类型
     * @return 是否设置成功
     */
    fun setAppCallback(callback: (String) -> Unit): Boolean {
        try {
            // Without an ActivityThread instance this returns false before any interface lookup or
            // proxy is created.
            val activityThreadInstance = getActivityThreadInstance() ?: return false

            // 获取 AppCallback 接口类
            val appCallbackClass = Class.forName(APP_CALLBACK_CLASS)

            // 创建动态代理
            val proxy = Proxy.newProxyInstance(
                appCallbackClass.classLoader,
                arrayOf(appCallbackClass),
                object : InvocationHandler {
                    // Every method of the interface is routed here, and every call returns null.
                    // Only onHandleException reaches the callback, and only when it is given at
                    // least one argument.
                    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?): Any? {
                        if (method?.name == "onHandleException") {
                            if (!args.isNullOrEmpty()) {
                                // The first argument is cast to String, so any other type throws
                                // ClassCastException inside this handler.
                                callback(args[0] as String)
                            }
                        }
                        return null
                    }
                }
            )

            // 获取 setAPPCallback 方法
            val setAppCallbackMethod = Class.forName(ACTIVITY_THREAD_CLASS)
                .getMethod("setAPPCallback", appCallbackClass)

            // 调用方法设置回调
            setAppCallbackMethod.invoke(activityThreadInstance, proxy)

            return true
        } catch (e: Exception) {
            // Any reflection failure is printed and reported as false rather than thrown. This
            // includes a missing class or a missing setAPPCallback method on this platform build.
            e.printStackTrace()
            return false
        }
    }

    /**
     * 移除 AppCallback
     *
     * @return 是否移除成功
     */
    fun removeAppCallback(): Boolean {
        try {
            // removeAPPCallback is looked up with the AppCallback parameter type, so the interface
            // is still resolved, but null is passed as the argument.
            val activityThreadInstance = getActivityThreadInstance() ?: return false

            // 获取 AppCallback 接口类
            val appCallbackClass = Class.forName(APP_CALLBACK_CLASS)

            // 获取 removeAPPCallback 方法
            val removeAppCallbackMethod = Class.forName(ACTIVITY_THREAD_CLASS)
                .getMethod("removeAPPCallback", appCallbackClass)

            // 调用方法移除回调
            removeAppCallbackMethod.invoke(activityThreadInstance, null as Any?)

            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 处理应用异常
     *
     * @param exceptionType 异常类型
     * @return 是否处理成功
     */
    fun handleAppException(exceptionType: String): Boolean {
        try {
            val activityThreadInstance = getActivityThreadInstance() ?: return false

            // 获取 handleAppException 方法
            val handleAppExceptionMethod = Class.forName(ACTIVITY_THREAD_CLASS)
                .getMethod("handleAppException", String::class.java)

            // 调用方法处理异常
            handleAppExceptionMethod.invoke(activityThreadInstance, exceptionType)

            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 获取 ActivityThread 实例
     */
    private fun getActivityThreadInstance(): Any? {
        return try {
            // currentActivityThread is static, hence invoke(null). A failure yields null, which
            // each caller turns into false.
            Class.forName(ACTIVITY_THREAD_CLASS)
                .getMethod("currentActivityThread")
                .invoke(null)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
