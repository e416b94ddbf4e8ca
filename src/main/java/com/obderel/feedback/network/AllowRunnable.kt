/*
 * Single-method callback that receives a Boolean flag named isCurrentWifi.
 */
package com.obderel.feedback.network

interface AllowRunnable {
    fun run(isCurrentWifi: Boolean)
}
