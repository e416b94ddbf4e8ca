/*
 * Extends the library's HTTP exception with a second integer code, kept alongside the HTTP
 * response code and message.
 */
package com.obderel.netlib

import com.bytedance.common.utility.CommonHttpException

class CustomHttpException : CommonHttpException {
    val internalErrorCode: Int

    constructor(responseCode: Int, internalErrorCode: Int, exceptionStr: String) : super(responseCode, exceptionStr) {
        this.internalErrorCode = internalErrorCode
    }
}
