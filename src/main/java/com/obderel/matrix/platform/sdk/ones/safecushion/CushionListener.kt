/*
 * Callback contract whose single method receives a crash count as an integer.
 */
package com.obderel.matrix.platform.sdk.ones.safecushion

interface CushionListener {

    fun onCushion(crashCount: Int)
}
