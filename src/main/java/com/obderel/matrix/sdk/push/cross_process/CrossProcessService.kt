/*
 * Bound service base that exposes one binder to other processes and admits only transactions from
 * one fixed calling package. It forwards accepted invoke calls to the shared cross-process
 * service. Subclasses register their handlers in registerCrossProcessMethod, which runs once,
 * before the binder first exists.
 */
package com.obderel.matrix.sdk.push.cross_process

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.Parcel
import com.obderel.matrix.push.common.CommonSupport
import com.obderel.matrix.push.common.cross_process.ICrossProcessCallbackInterface
import com.obderel.matrix.push.common.cross_process.ICrossProcessInterface
import com.obderel.matrix.push.common.log.Logger

abstract class CrossProcessService : Service() {

    /**
     * Cached binder, null until the first onBind; later binds reuse it.
     */
    private var mBinder: ICrossProcessInterface.Stub? = null

    override fun onBind(intent: Intent?): IBinder? {
        if (mBinder == null) {
            registerCrossProcessMethod()
            mBinder = object : ICrossProcessInterface.Stub() {
                override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                    return try {
                        Logger.i("crossProcess service onTransact is ${packageManager.getNameForUid(getCallingUid())}")
                        // getNameForUid gives the caller's package or shared-user name. Any other
                        // name is refused by returning false, and so is any exception.
                        if (packageManager.getNameForUid(getCallingUid()) != "com.obderel.matrix") {
                            false
                        } else {
                            super.onTransact(code, data, reply, flags)
                        }
                    } catch (e: Throwable) {
                        false
                    }
                }

                override fun invoke(method: String?, originPkgName: String?, args: List<*>?, callback: ICrossProcessCallbackInterface?) {
                    // Calls missing a method or an origin package are dropped without answering
                    // the callback.
                    if (method != null && originPkgName != null)
                        @Suppress("UNCHECKED_CAST")
                        CommonSupport.getCrossProcessService(this@CrossProcessService).onMethodInvoke(method, originPkgName, args as List<Any>?, callback)
                }
            }
        }
        return mBinder
    }

    abstract fun registerCrossProcessMethod()
}
