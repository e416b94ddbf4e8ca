/*
 * Lets this process call named methods in another app's process through a bound service, and
 * serves such calls coming from other processes. An outgoing invoke first looks for a cached AIDL
 * binder for the target package. On a miss it binds the target's service and runs the call once
 * the connection arrives, caching the binder and its ServiceConnection in two concurrent maps
 * keyed by package name. Incoming calls reach onMethodInvoke and are dispatched by name to methods
 * kept in a third map, which register and unregister fill. Bind and call failures reach the caller
 * as a null result, and disConnectWithTargetPkg clears a package's cache so the next invoke binds
 * again.
 */
package com.obderel.matrix.push.common.cross_process

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.obderel.matrix.push.common.CommonConstants
import com.obderel.matrix.push.common.cross_process.interfaze.ICrossProcessCallback
import com.obderel.matrix.push.common.cross_process.interfaze.ICrossProcessMethod
import com.obderel.matrix.push.common.cross_process.interfaze.ICrossProcessService
import com.obderel.matrix.push.common.log.Logger
import java.util.concurrent.ConcurrentHashMap

/**
 * 跨进程服务构建
 */
class CrossProcessService(private val mContext: Context) : ICrossProcessService {

    private val TAG = "CrossProcessService"

    /**
     * 全局绑定实例
     */
    private val mBinderMap = ConcurrentHashMap<String, ICrossProcessInterface>()

    /**
     * 全局服务绑定连接对象
     */
    private val mServiceConnectionMap = ConcurrentHashMap<String, ServiceConnection>()

    /**
     * 全局跨进程方法
     */
    private val mMethodMap = ConcurrentHashMap<String, ICrossProcessMethod>()

    /**
     * 注册跨进程调用方法
     */
    override fun registerCrossProcessMethod(method: ICrossProcessMethod) {
        Logger.d(TAG, "register cross process method: $method")
        // Keyed by methodName, so a second method with the same name replaces the first.
        mMethodMap[method.methodName] = method
    }

    /**
     * 解绑跨进程方法
     */
    override fun unRegisterCrossProcessMethod(method: ICrossProcessMethod) {
        Logger.d(TAG, "unRegister cross process method: $method")
        // Removal goes by name alone, so it drops whichever method currently holds that name.
        mMethodMap.remove(method.methodName)
    }

    /**
     * 断开与其他进程的连接
     */
    override fun disConnectWithTargetPkg(pkgName: String) {
        Logger.d(TAG, "disConnectWithTargetPkg: $pkgName ")
        // Unbind only a recorded connection; both entries are dropped either way, so the next
        // invoke rebinds.
        mServiceConnectionMap[pkgName]?.let {
            mContext.unbindService(it)
        }
        mBinderMap.remove(pkgName)
        mServiceConnectionMap.remove(pkgName)
    }

    /**
     * 远程服务调用
     */
    override fun invoke(
        targetPkg: String,
        method: String,
        args: ArrayList<Any>?,
        callback: ICrossProcessCallback?,
    ) {
        Logger.d(TAG, "try invoke $method method")
        val binder = mBinderMap[targetPkg]
        if (binder == null) {  // 如果当前没有绑定的实例 则进行跨进程绑定
            Logger.d(TAG, "binder of  $targetPkg is null , bind target service")
            // Two concurrent invokes for an uncached package can each start a bind;
            // onServiceConnected keeps only one of them.
            val bound = bindTarget(targetPkg, false, object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                    name?.let { itOfComponent ->
                        service?.let { itOfService ->
                            Logger.d(TAG, "success bind  ${itOfComponent.packageName}'s CrossProcessService, invoke $method method internal")
                            val crossProcessInterface = ICrossProcessInterface.Stub.asInterface(itOfService)
                            val existing = mBinderMap[itOfComponent.packageName]
                            // If another connection already cached a binder for this package, this
                            // one releases itself and uses that binder. Example: binds A and B
                            // start together, A connects and is cached, then B connects, finds A's
                            // binder, unbinds B and invokes through A.
                            if (existing != null && mServiceConnectionMap[itOfComponent.packageName] !== this) {
                                mContext.unbindService(this)
                                invokeInternal(existing, method, args, callback)
                                return
                            }
                            // Caching both lets later invokes skip binding and lets
                            // disConnectWithTargetPkg unbind this exact connection.
                            mServiceConnectionMap[itOfComponent.packageName] = this
                            mBinderMap[itOfComponent.packageName] = crossProcessInterface
                            invokeInternal(crossProcessInterface, method, args, callback)
                        }
                    }
                }

                override fun onServiceDisconnected(name: ComponentName?) {
                    name?.let {
                        Logger.d(TAG, "on bind  ${it.packageName}'s CrossProcessService disconnected")
                        // The two-argument remove only succeeds if this connection is the stored
                        // one, so a stale connection cannot clear a newer one's entries.
                        if (mServiceConnectionMap.remove(it.packageName, this)) {
                            mBinderMap.remove(it.packageName)
                            // Unbinding drops the binding, which would otherwise stay registered,
                            // so the next invoke binds afresh.
                            mContext.unbindService(this)
                        }
                    }
                }
            })
            // Nothing to bind: the caller gets the same null answer as a failed call.
            if (!bound) {
                callback?.onCallback(null)
            }
        } else { // 如果当前已经绑定 则进行方法调用
            Logger.d(TAG, "binder of  $targetPkg is not null , invoke internal")
            invokeInternal(binder, method, args, callback)
        }
    }

    /**
     * 跨进程方法调用
     */
    override fun onMethodInvoke(
        method: String,
        originPkgName: String,
        args: List<Any>?,
        callback: ICrossProcessCallbackInterface?,
    ) {
        Logger.d(TAG, "$method be invoked")
        // An unknown method name is ignored, and its callback is then never called.
        mMethodMap[method]?.onMethodInvoke(originPkgName, args, callback)
    }

    /**
     * 进程的绑定
     */
    private fun bindTarget(targetPkg: String, isFromOnBind: Boolean, serviceConnection: ServiceConnection): Boolean {
        val intent = Intent()
        intent.`package` = targetPkg
        // The action is the target package plus the suffix, e.g. "com.example.app" gives
        // "com.example.app.action.CROSS_PROCESS".
        intent.action = targetPkg + CommonConstants.CROSS_PROCESS_ACTION
        // Tells the remote side which package is calling and that this bind came from invoke
        // rather than onBind.
        intent.putExtra(CommonConstants.CROSS_PROCESS_ORIGIN_PACKAGE_NAME, mContext.packageName)
        intent.putExtra(CommonConstants.CROSS_PROCESS_IS_FROM_ON_BIND, isFromOnBind)
        Logger.d(TAG, "bind $targetPkg's CrossProcessService")
        // BIND_AUTO_CREATE starts the remote service if needed; false means no matching service
        // could be bound.
        return mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * 远程服务方法进程内调用
     */
    private fun invokeInternal(
        crossProcess: ICrossProcessInterface,
        method: String,
        args: ArrayList<Any>?,
        callback: ICrossProcessCallback?,
    ) {
        Logger.d(TAG, "invoke $method method internal")
        try {
            // The result comes back asynchronously through a Binder stub.
            crossProcess.invoke(method, mContext.packageName, args, object : ICrossProcessCallbackInterface.Stub() {
                override fun onCallBack(params: List<*>?) {
                    Logger.d(TAG, "on $method callback")
                    // The cast is unchecked, so the elements are whatever the remote side sent.
                    @Suppress("UNCHECKED_CAST")
                    callback?.onCallback(params as List<Any>?)
                }
            })
        } catch (e: Exception) {
            // A failed transaction, such as a RemoteException from a dead process, gives the
            // caller null, just like a failed bind.
            Logger.e(TAG, "invoke $method method internal error", e)
            callback?.onCallback(null)
        }
    }
}
