/*
 * Callback contract the push entry points implement to handle delivered and revoked messages.
 */
package com.obderel.matrix.sdk.push

import com.obderel.matrix.sdk.push.model.Message
import com.obderel.matrix.sdk.push.model.RevokeMsg

interface IPushClient {

    fun onReceiveMsg(message: Message)

    fun onRevokeMsg(revokeMsg: RevokeMsg)
}
