/*
 * Exception that carries an integer error code, a message that defaults to empty, and an optional
 * cause.
 */
package com.obderel.matrix.platform.sdk.ones.account

class AccountException @JvmOverloads constructor(val code: Int, val msg: String = "", cause: Throwable? = null) : Exception(cause) {
    override fun toString(): String {
        return "code: $code, msg: $msg, cause: $cause"
    }
}
