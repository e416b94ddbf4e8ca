/*
 * Wraps a callback-style binder service as suspend functions that each return a Boolean. Each
 * wrapper returns false at once when the service is missing. Otherwise it issues one binder call
 * with an IOnFinish stub built by onResponse and suspends until that stub resumes the coroutine
 * with the service's result. Most calls are bounded by withTimeoutOrNull, where a timeout also
 * yields false; the charger and touch calls wait with no bound. Extension functions chain several
 * dumpSys or copyPackageLog calls.
 */
package com.obderel.evvanix.raw

import android.os.ServiceManager
import com.obderel.olog.OLog
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import evvanix.IEvvanix
import evvanix.IOnFinish

/**
 * have no retry and have no single-thread execute thread
 */
internal fun getEvvaNixFromServiceManager(): IEvvanix? {
    // getService returns null when nothing is registered under this name, and the safe call then
    // makes the whole result null without calling asInterface.
    val iBinder = ServiceManager.getService("evvanix_service")
    return iBinder?.let(IEvvanix.Stub::asInterface)
}

/**
 * Adapts a lambda to the binder callback type: each response(success) from the service is passed
 * unchanged to action, which the wrappers use to resume their suspended coroutine.
 */
internal fun onResponse(action: (Boolean) -> Unit): IOnFinish.Stub =
    object : IOnFinish.Stub() {
        override fun response(success: Boolean) = action(success)
    }

/**
 * The default argument performs the lookup once, at construction, so an instance built while the
 * service is absent keeps a null field and every call on it returns false.
 */
class EvvaNix(private val evvanix: IEvvanix? = getEvvaNixFromServiceManager()) {

    companion object {
        private const val TAG = "EvvaNix"
        /**
         * Looks up the "evvanix_service" binder; if it is not registered, the result holds null and
         * every call returns false.
         */
        fun get(): EvvaNix {
            val binder = ServiceManager.getService("evvanix_service")
            val evvanixService = if (binder != null) {
                IEvvanix.Stub.asInterface(binder)
            } else {
                null
            }
            return EvvaNix(evvanixService)
        }
    }

    /**
     * Waits at most 5 seconds. On timeout withTimeoutOrNull yields null and the elvis turns it
     * into false, so callers cannot tell a timeout from a reported failure; the cancelled
     * continuation ignores a late response.
     */
    suspend fun dumpLogcat(fileName: String): Boolean {
        if (evvanix == null) {
            return false
        }
        return withTimeoutOrNull(5.seconds) {
            suspendCancellableCoroutine { cont ->
                OLog.d(TAG, "dumpLogcat")
                evvanix.dumpLogcat(fileName, onResponse {
                    cont.resume(it)
                })
            }
        } ?: false
    }

    /**
     * Same pattern as dumpLogcat with a 10 second limit, which every bounded wrapper from here to
     * dumpSys shares.
     */
    suspend fun copyMountFile(fileName: String): Boolean {
        if (evvanix == null) {
            return false
        }
        return withTimeoutOrNull(10.seconds) {
            suspendCancellableCoroutine { cont ->
                OLog.d(TAG, "copyMountFile")
                evvanix.copyMountFile(fileName, onResponse {
                    cont.resume(it)
                })
            }
        } ?: false
    }

    suspend fun copyDropbox(dirName: String): Boolean {
        if (evvanix == null) {
            return false
        }
        return withTimeoutOrNull(10.seconds) {
            suspendCancellableCoroutine { cont ->
                OLog.d(TAG, "copyDropbox")
                evvanix.copyDropBox(dirName, onResponse {
                    cont.resume(it)
                })
            }
        } ?: false
    }

    suspend fun dumpIpTable(fileName: String): Boolean {
        if (evvanix == null) {
            return false
        }
        return withTimeoutOrNull(10.seconds) {
            suspendCancellableCoroutine { cont ->
                OLog.d(TAG, "dumpIpTable")
                evvanix.dumpIpTable(fileName, onResponse {
                    cont.resume(it)
                })
            }
        } ?: false
    }

    /**
     * Unlike its siblings, this logs an error before returning false for a missing service.
     */
    suspend fun copyPackageLog(packageName: String): Boolean {
        if (evvanix == null) {
            OLog.e(TAG, "copyPackageLog failed. evvanix is null")
            return false
        }
        return withTimeoutOrNull(10.seconds) {
            suspendCancellableCoroutine { cont ->
                OLog.d(TAG, "copyPackageLog:$packageName")
                evvanix.copyPackageLog(packageName, onResponse {
                    cont.resume(it)
                })
            }
        } ?: false
    }

    suspend fun copySoundTriggerLog(dirName: String): Boolean {
        if (evvanix == null) {
            return false
        }
        return withTimeoutOrNull(10.seconds) {
            suspendCancellableCoroutine { cont ->
                OLog.d(TAG, "copySoundTriggerLog")
                evvanix.copySoundTriggerLog(dirName, onResponse {
                    cont.resume(it)
                })
            }
        } ?: false
    }

    suspend fun copyAudioLog(dirName: String): Boolean {
        if (evvanix == null) {
            return false
        }
        return withTimeoutOrNull(10.seconds) {
            suspendCancellableCoroutine { cont ->
                OLog.d(TAG, "copyAudioLog")
                evvanix.copyAudioLog(dirName, onResponse {
                    cont.resume(it)
                })
            }
        } ?: false
    }

    suspend fun getFileList(dirName: String): Boolean {
        if (evvanix == null) {
            return false
        }
        return withTimeoutOrNull(10.seconds) {
            suspendCancellableCoroutine { cont ->
                OLog.d(TAG, "getFileList")
                evvanix.getFileList(dirName, onResponse {
                    cont.resume(it)
                })
            }
        } ?: false
    }

    suspend fun dumpSys(name: String): Boolean {
        if (evvanix == null) {
            return false
        }
        return withTimeoutOrNull(10.seconds) {
            suspendCancellableCoroutine { cont ->
                OLog.d(TAG, "dumpSys:$name")
                evvanix.dumpSys(name, onResponse {
                    cont.resume(it)
                })
            }
        } ?: false
    }

    /**
     * Plain suspendCoroutine has no timeout and is not cancellable, so the caller stays suspended
     * until the service invokes the callback.
     */
    suspend fun startGetChargerLog(cfgFile: String): Boolean {
        OLog.d(TAG, "Begin startChargerLog!")
        if(evvanix == null) {
            return false
        }
        return suspendCoroutine { cont ->
            OLog.d(TAG, "start Charger Log!")
            evvanix.startChargerLog(cfgFile, onResponse { cont.resume(it) })
        }

    }

    /**
     * Also waits without a bound; the callback logs completion before resuming with the service's
     * result.
     */
    suspend fun stopGetChargerLog(): Boolean {
        OLog.d(TAG, "Begin stopChargerLog!")
        if(evvanix == null) {
            return false
        }
        return suspendCoroutine { cont ->
            OLog.d(TAG, "stop Charger Log!")
            evvanix.stopChargerLog(onResponse { OLog.d(TAG, "stop Charger Log finished!") ; cont.resume(it) })
        }

    }

    /**
     * Unbounded wait like the charger calls; copyTouchLog below differs only in the binder method
     * and log text.
     */
    suspend fun removeTouchLog(): Boolean {
        OLog.d(TAG, "Begin removeTouchLog")
        if (evvanix == null) {
            return false
        }
        return suspendCoroutine { cont ->
            OLog.d(TAG, "removeTouchLog!")
            evvanix.removeTouchLog(onResponse { OLog.d(TAG, "removeTouchLog") ; cont.resume(it) })
        }
    }

    suspend fun copyTouchLog(): Boolean {
        OLog.d(TAG, "Begin copyTouchLog")
        if (evvanix == null) {
            return false
        }
        return suspendCoroutine { cont ->
            OLog.d(TAG, "copyTouchLog!")
            evvanix.copyTouchLog(onResponse { OLog.d(TAG, "copyTouchLog") ; cont.resume(it) })
        }
    }

}

/**
 * all stops at the first false: for ["a", "b", "c"] with "b" failing, "c" is never dumped. An
 * empty array returns true, and n names can take up to 10·n seconds.
 */
suspend fun EvvaNix.dumpSys(names: Array<String>) = names.all { dumpSys(it) }

suspend fun EvvaNix.dumpSys(names: Iterable<String>) = names.all { dumpSys(it) }

/**
 * Stops at the first package whose copy fails or times out, and returns true when given no package
 * names.
 */
suspend fun EvvaNix.copyPackagesLog(packageNames: Iterable<String>) =
    packageNames.all { copyPackageLog(it) }

suspend fun EvvaNix.copyPackagesLog(packageNames: Array<String>) =
    packageNames.all { copyPackageLog(it) }

/**
 * Generic form of the timeout pattern: block receives the continuation and must resume it from a
 * callback, and a timeout becomes false.
 */
private suspend fun suspendCoroutineTimeout(
    duration: Duration,
    block: (Continuation<Boolean>) -> Unit,
) = withTimeoutOrNull(duration) {
    suspendCancellableCoroutine<Boolean>(block)
} ?: false
