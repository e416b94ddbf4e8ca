/*
 * Defines the negative client-side codes used when sending a command fails, with short reason
 * texts for some of them.
 */
package com.obderel.matrix.platform.sdk.ones.internal.monitor

/**
 * 指令发送失败错误码说明：
 * 1、客户端自定义错误码(-2****)
 * -20000：内部指令发送发生错误
 * -20001：向沙盒指令超时
 * -20002: 绑定连接失败
 * -20003：利用IntentService方式发送指令时，触发拉起IntentService出现错误
 * -20004：利用IntentService方式发送指令时，接受对方发送的广播结果，出现异常
 * -20005：利用千变万化、ultron等服务发送指令时，出现DeadObjectException错误
 * -20006：利用千变万化、ultron等服务发送指令时，出现其他错误，客户端主动触发RemoteException
 */
object SdkErrorCode {
    /**
     * The codes are grouped rather than sorted by value: -20003 is declared after -20005. Check
     * the values, not their position, before adding a new code.
     */
    const val ERROR_SEND_CMD_ERROR = -20000
    const val ERROR_SEND_CMD_TIMEOUT = -20001
    const val ERROR_BINDER_CONNECT_EXCEPTION = -20002
    const val ERROR_RECEIVER_RESULT_EXCEPTION = -20004
    const val ERROR_BINDER_DEAD_EXCEPTION = -20005
    const val ERROR_SEND_CMD_ASYNC_ERROR = -20003
    const val ERROR_BINDER_INVOKE_EXCEPTION = -20006

    const val ERROR_REASON_SEND_CMD_ERROR = "send cmd internal error"
    const val ERROR_REASON_RECEIVE_RESULT_EXCEPTION = "receive result exception"
    const val ERROR_REASON_BINDER_CONNECT_ERROR = "binder connect error"
    const val ERROR_REASON_SEND_CMD_ASYNC_ERROR = "send cmd internal error"
    const val ERROR_REASON_SEND_CMD_TIMEOUT = "send cmd timeout"
}
