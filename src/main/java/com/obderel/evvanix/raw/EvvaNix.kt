package com.obderel.evvanix.raw

import android.os.ServiceManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlin.time.Duration
import kotlinx.coroutines.withTimeoutOrNull
import evvanix.IEvvanix
import evvanix.IOnFinish

/**
 * have no retry and have no single-thread execute thread
 */
internal fun getEvvaNixFromServiceManager(): IEvvanix? {
    val iBinder = ServiceManager.getService("evvanix_service")
    return iBinder?.let(IEvvanix.Stub::asInterface)
}

internal fun onResponse(action: (Boolean) -> Unit): IOnFinish.Stub =
    object : IOnFinish.Stub() {
        override fun response(success: Boolean) = action(success)
    }

/**
 * all stops at the first false and gives true for an empty input.
 */
suspend fun EvvaNix.dumpSys(names: Array<String>) = names.all { dumpSys(it) }

suspend fun EvvaNix.dumpSys(names: Iterable<String>) = names.all { dumpSys(it) }

suspend fun EvvaNix.copyPackagesLog(packageNames: Iterable<String>) =
    packageNames.all { copyPackageLog(it) }

suspend fun EvvaNix.copyPackagesLog(packageNames: Array<String>) =
    packageNames.all { copyPackageLog(it) }

/**
 * A timeout gives false instead of throwing.
 */
private suspend fun suspendCoroutineTimeout(
    duration: Duration,
    block: (Continuation<Boolean>) -> Unit,
) = withTimeoutOrNull(duration) {
    suspendCoroutine(block)
} ?: false
