/*
 * Holds the SDK app IDs for the two regions and the matrix package name.
 */
package com.obderel.matrix.platform.sdk.ones.internal

object Constants {
    const val SDK_APPID_OVERSEA: String = "YOUR_APP_ID"
    const val SDK_APPID_CN: String = "YOUR_APP_ID"
    const val MATRIX_PKG: String = "com.obderel.matrix"
}
