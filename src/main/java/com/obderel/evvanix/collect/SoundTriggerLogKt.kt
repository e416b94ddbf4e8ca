/*
 * Sends a command string to the assistant's debug receiver as an explicit broadcast, so only that
 * named component receives it. No reply or delivery result comes back to the caller.
 */
@file:JvmName("SoundTriggerLogKt")

package com.obderel.evvanix.collect

import android.content.ComponentName
import android.content.Context
import android.content.Intent

fun Context.setSoundTriggerCollect(cmd: String) {
    val debugIntent = Intent().apply {
        action = "com.obderel.sva.debug.Debug"
        component = ComponentName(
            "com.obderel.assistant",
            "com.obderel.sva.sdk.debug.DebugBroadcastReceiver"
        )
        putExtra("command", cmd)
    }
    sendBroadcast(debugIntent)
}
