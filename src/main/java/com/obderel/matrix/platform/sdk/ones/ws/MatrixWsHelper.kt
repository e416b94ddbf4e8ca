/*
 * Connects the SDK's websocket features to CmdManager. Each public call builds a Request for one
 * MATRIX_CMD, passes it to CmdManager.sendCmd and reads the Response in a SendCMDResultCallback.
 * Incoming messages reach callers by three routes: lambdas stored under a "service_method" key in
 * iWsMsgListeners, the host's IWsBridge when WsMsgProvider forwards a query, or broadcasts.
 * Connection status is cached in `connected` and passed to iWsStatusListeners from both the status
 * command callback and the registered WsStatusReceiver. The ByCallBack and ByBroadCast
 * subscriptions fall back to the older CMD_SUBSCRIBE_WS_MSG path when the platform answers
 * CMD_NOT_SUPPORT.
 */
package com.obderel.matrix.platform.sdk.ones.ws

import android.content.Context
import android.content.IntentFilter
import android.util.Log

import com.obderel.matrix.platform.sdk.ones.SendCMDResultCallback
import com.obderel.matrix.platform.sdk.ones.internal.tunnel.CmdManager
import com.obderel.matrix.platform.sdk.ones.internal.util.MLog
import com.obderel.matrix.proto.MATRIX_CMD
import com.obderel.matrix.proto.Request
import com.obderel.matrix.proto.RequestBody
import com.obderel.matrix.proto.Response
import com.obderel.matrix.proto.SendWsMessageRequest
import com.obderel.matrix.proto.StatusCode
import com.obderel.matrix.proto.SubscribeWsMsgByBroadCastRequest
import com.obderel.matrix.proto.SubscribeWsMsgByCallBackRequest
import com.obderel.matrix.proto.SubscribeWsMsgByProviderRequest
import com.obderel.matrix.proto.SubscribeWsMsgRequest
import com.obderel.matrix.proto.SubscribeWsStatusRequest
import com.obderel.matrix.proto.WsMessageInfo

import java.util.concurrent.ConcurrentHashMap

/**
 * Joins service and method with an underscore, so service 3 and method 7 give "3_7". Listeners are
 * stored and looked up with this same function, so both sides must keep this format.
 */
private fun getKey(service: Int, method: Int) = "${service}_$method"

object MatrixWsHelper {

    private const val TAG = "MatrixWsHelper"
    /**
     * Set by init. Only onWsMsgReceivedByProvider reads it; while it is null, messages that arrive
     * by that route are logged and then dropped.
     */
    private var wsBridge: IWsBridge? = null
    /**
     * One-shot slot. The callback overloads of subscribeWsStatus and removeSubscribeWsStatus store
     * their callback here, and wsStatusCallbackFromMatrix calls it once and clears it. A second
     * call made before the first result arrives replaces the earlier callback.
     */
    private var wsStatusSubscribeResultCallBack: ((Boolean, Response?) -> Unit)? = null
    /**
     * Holds one listener per service/method key, so registering the same pair again replaces the
     * previous lambda.
     */
    private val iWsMsgListeners =
        ConcurrentHashMap<String, ((Int, Long, Long, Int, Int, String, String, ByteArray, Map<String, String>) -> Unit)>()
    /**
     * The list is public and mutable. Every access in this object locks on the list itself, and
     * outside code that touches it directly must do the same.
     */
    val iWsStatusListeners = mutableListOf<((Int, Int, Int, Boolean) -> Unit)>()
    /**
     * Written by both the status command callback and the status broadcast receiver; whichever
     * arrives last sets the value.
     */
    private var connected = false // 长连接通道状态

    fun init(iWsBridge: IWsBridge?) {
        MLog.d(TAG, "init() called")
        wsBridge = iWsBridge
    }

    @Deprecated("待移除")
    fun isSupportMatrixWs(listener: (Boolean) -> Unit) {
        try {
            val matrixSendWsMessageRequest =
                SendWsMessageRequest.Builder().wsMessageInfo(null)
                    .build()
            val request = Request.Builder().cmd(MATRIX_CMD.CMD_SEND_WS_MESSAGE.value)
                .body(RequestBody.Builder().sendWsMessageRequest(matrixSendWsMessageRequest).build())
                .build()
            CmdManager.sendCmd(MATRIX_CMD.CMD_SEND_WS_MESSAGE.value,
                request,
                object : SendCMDResultCallback {
                    override fun onResult(cmd: Int, response: Response) {
                        if (response.body?.sendWsMessageResponse != null) {
                            listener(true)
                        } else {
                            listener(false)
                        }
                    }
                })
        } catch (e: Exception) {
            MLog.e(TAG, "isSupportMatrixWs() with Exception: $e")
            listener(false)
        }
    }

    /**
     * The listener gets the cmd and response passed back by CmdManager. If an exception is thrown
     * before sending, it gets the CMD_SEND_WS_MESSAGE value and a null response instead.
     */
    fun sendWsMsg(wsMessageInfo: WsMessageInfo, listener: (Int, Response?) -> Unit) {
        try {
            val matrixSendWsMessageRequest =
                SendWsMessageRequest.Builder().wsMessageInfo(wsMessageInfo).build()
            val request = Request.Builder().cmd(MATRIX_CMD.CMD_SEND_WS_MESSAGE.value)
                .body(RequestBody.Builder().sendWsMessageRequest(matrixSendWsMessageRequest).build())

                .build()
            CmdManager.sendCmd(MATRIX_CMD.CMD_SEND_WS_MESSAGE.value,
                request,
                object : SendCMDResultCallback {
                    override fun onResult(cmd: Int, response: Response) {
                        listener(cmd, response)
                    }
                })
        } catch (e: Exception) {
            MLog.e(TAG, "sendWsMsg() with Exception: $e")
            listener(MATRIX_CMD.CMD_SEND_WS_MESSAGE.value, null)
        }
    }

    /**
     * Updates the local listener map first and then informs the platform. With opt 1 and a null
     * listener, or with any opt other than 0 or 1, the method returns without sending anything.
     * Incoming messages for every key arrive through the shared wsMsgCallbackFromMatrix.
     */
    fun subscribeWsMsgWithCallback(
        service: Int,
        method: Int,
        opt: Int, //0-remove,1-add
        listener: ((Int, Long, Long, Int, Int, String, String, ByteArray, Map<String, String>) -> Unit)?
    ) {
        synchronized(iWsMsgListeners) {
            if (opt == 1 && listener != null) {
                iWsMsgListeners.put(getKey(service, method), listener)
            } else if (opt == 0) {
                iWsMsgListeners.remove(getKey(service, method))
            } else {
                return
            }
        }
        try {
            val matrixSubscribeWsMsgRequest =
                SubscribeWsMsgRequest.Builder().service(service).method(method)
                    .packageName("")
                    .opt(opt).build()
            val request =
                Request.Builder().cmd(MATRIX_CMD.CMD_SUBSCRIBE_WS_MSG.value).body(
                    RequestBody.Builder()
                        .subscribeWsMsgRequest(matrixSubscribeWsMsgRequest)
                        .build()
                ).build()
            // The encoded result is discarded; any exception thrown here is handled by the catch
            // below.
            request.encode()
            CmdManager.sendCmd(MATRIX_CMD.CMD_SUBSCRIBE_WS_MSG.value, request, wsMsgCallbackFromMatrix)
        } catch (e: Exception) {
            MLog.e(TAG, "subscribeWsMsgWithCallback() with Exception: $e")
            // Removing the entry on failure means that, for opt 1, the map does not keep a
            // listener whose subscription was never sent.
            iWsMsgListeners.remove(getKey(service, method))
        }
    }


    /**
     * Subscribes on behalf of a named package without a result callback, so the caller never
     * learns the outcome. subscribeWsMsgByBroadCast uses this as its fallback.
     */
    fun subscribeWsMsg(
        service: Int,
        method: Int,
        packageName: String,
        opt: Int
    ) {
        try {
            val matrixSubscribeWsMsgRequest =
                SubscribeWsMsgRequest.Builder().service(service).method(method)
                    .packageName(packageName)
                    .opt(opt).build()
            val request =
                Request.Builder().cmd(MATRIX_CMD.CMD_SUBSCRIBE_WS_MSG.value).body(
                    RequestBody.Builder()
                        .subscribeWsMsgRequest(matrixSubscribeWsMsgRequest)
                        .build()
                ).build()
            CmdManager.sendCmd(MATRIX_CMD.CMD_SUBSCRIBE_WS_MSG.value, request, null)
        } catch (e: Exception) {
            MLog.e(TAG, "subscribeWsMsg() with Exception: $e")
        }
    }

    /**
     * Shared handler for CMD_SUBSCRIBE_WS_MSG results. A response that carries a
     * subscribeWsMsgResponse is sent to the listener stored under the key built from its
     * wsMessageInfo service and method. Responses without that body, or with no matching listener,
     * are ignored.
     */
    private val wsMsgCallbackFromMatrix: SendCMDResultCallback = object : SendCMDResultCallback {
        override fun onResult(cmd: Int, response: Response) {
            if (null != response.body) {
                val subscribeWsMsgResponse = response.body.subscribeWsMsgResponse
                if (null != subscribeWsMsgResponse) {
                    iWsMsgListeners.get(getKey(subscribeWsMsgResponse.wsMessageInfo.service,
                        subscribeWsMsgResponse.wsMessageInfo.method))
                        ?.invoke(
                            subscribeWsMsgResponse.wsMessageInfo.channelId,
                            subscribeWsMsgResponse.wsMessageInfo.seqId,
                            subscribeWsMsgResponse.wsMessageInfo.logId,
                            subscribeWsMsgResponse.wsMessageInfo.service,
                            subscribeWsMsgResponse.wsMessageInfo.method,
                            subscribeWsMsgResponse.wsMessageInfo.payloadEncoding,
                            subscribeWsMsgResponse.wsMessageInfo.payloadType,
                            subscribeWsMsgResponse.wsMessageInfo.payload.toByteArray(),
                            subscribeWsMsgResponse.wsMessageInfo.headers
                        )
                }
            }
        }
    }

    /**
     * Returns only the cached flag, which stays false until a status response or a status
     * broadcast sets it.
     */
    fun isWsConnected(): Boolean {
        return connected
    }

    /**
     * Sends an opt 1 status subscription using the context's package name, or an empty name when
     * context is null. With a context it also registers wsStatusReceiverFromMatrix, so status can
     * then arrive both as command results and as broadcasts.
     */
    fun subscribeWsStatus(context: Context? = null) {
        try {
            val subscribeWsStatusRequest =
                SubscribeWsStatusRequest.Builder().opt(1).packageName(context?.packageName ?: "")
                    .build()
            val request = Request.Builder().cmd(MATRIX_CMD.CMD_SUBSCRIBE_WS_STATUS.value)
                .body(
                    RequestBody.Builder()
                        .subscribeWsStatusRequest(subscribeWsStatusRequest)
                        .build()
                ).build()
            CmdManager.sendCmd(
                MATRIX_CMD.CMD_SUBSCRIBE_WS_STATUS.value,
                request,
                wsStatusCallbackFromMatrix
            )

            // 注册广播接收器
            if (context != null) {
                // Pair this call with removeSubscribeWsStatus on the same context, which
                // unregisters this same shared receiver instance.
                context.registerReceiver(wsStatusReceiverFromMatrix,
                    IntentFilter().apply {
                        addAction(WsStatusReceiver.WS_STATUS_BROADCAST_ACTION)
                    }
                )
            }
        } catch (e: Exception) {
            MLog.e(TAG, "subscribeWsStatus() with Exception: $e")
        }
    }

    /**
     * Sends opt 0 and then unregisters the receiver. If the receiver was never registered on this
     * context, Android's unregisterReceiver throws IllegalArgumentException; the catch logs it,
     * and by then the command has already been sent.
     */
    fun removeSubscribeWsStatus(context: Context) {
        try {
            val subscribeWsStatusRequest =
                SubscribeWsStatusRequest.Builder().opt(0).packageName(context.packageName).build()
            val request = Request.Builder().cmd(MATRIX_CMD.CMD_SUBSCRIBE_WS_STATUS.value)
                .body(
                    RequestBody.Builder()
                        .subscribeWsStatusRequest(subscribeWsStatusRequest)
                        .build()
                ).build()
            CmdManager.sendCmd(
                MATRIX_CMD.CMD_SUBSCRIBE_WS_STATUS.value,
                request,
                wsStatusCallbackFromMatrix
            )
            context.unregisterReceiver(wsStatusReceiverFromMatrix)
        } catch (e: Exception) {
            MLog.e(TAG, "removeSubscribeWsStatus() with Exception: $e")
        }
    }

    /**
     * Lambdas are compared with equals, so adding the same instance twice keeps a single entry.
     * Removing a listener needs that same instance.
     */
    fun addWsStatusListener(listener: (Int, Int, Int, Boolean) -> Unit) {
        synchronized(iWsStatusListeners) {
            if (!iWsStatusListeners.contains(listener)) {
                iWsStatusListeners.add(listener)
            }
        }
    }

    fun removeWsStatusListener(listener: (Int, Int, Int, Boolean) -> Unit) {
        synchronized(iWsStatusListeners) {
            iWsStatusListeners.remove(listener)
        }
    }

    /**
     * Handles results of both subscribe and unsubscribe status commands. It updates `connected`
     * and notifies listeners only when the response has a subscribeWsStatusResponse. It then fires
     * the one-shot result callback with whether that body was present.
     */
    private val wsStatusCallbackFromMatrix: SendCMDResultCallback = object : SendCMDResultCallback {
        override fun onResult(cmd: Int, response: Response) {
            if (null != response.body) {
                val subscribeWsStatusResponse = response.body.subscribeWsStatusResponse
                if (null != subscribeWsStatusResponse) {
                    Log.d(
                        TAG,
                        "wsStatusCallbackFromMatrix # onResult() called with subscribeWsStatusResponse = $subscribeWsStatusResponse"
                    )
                    connected = subscribeWsStatusResponse.isConnected
                    // Listeners are called while the list is being iterated, so a listener must
                    // not add or remove status listeners from inside its callback.
                    synchronized(iWsStatusListeners) {
                        for (wsStatusListener in iWsStatusListeners) {
                            wsStatusListener.invoke(subscribeWsStatusResponse.channelType,
                                subscribeWsStatusResponse.connectionState,
                                subscribeWsStatusResponse.channelId,
                                subscribeWsStatusResponse.isConnected
                            )
                        }
                    }
                }
            }
            // Runs for every response, including those without a status body, so a waiting caller
            // always hears back once. The slot is then cleared, so later responses do not call it
            // again.
            wsStatusSubscribeResultCallBack?.let {
                it.invoke(null != response.body?.subscribeWsStatusResponse, response)
                wsStatusSubscribeResultCallBack = null
            }
        }
    }

    /**
     * Broadcast route for status. It makes the same update and notifies the same listeners as the
     * command callback, but never touches the one-shot result callback.
     */
    private val wsStatusReceiverFromMatrix = WsStatusReceiver { channelType, connectionState, channelId, isConnected ->
        MLog.d(
            TAG,
            "wsStatusReceiverFromMatrix receive: channelType = $channelType, connectionState = $connectionState, channelId = $channelId, isConnected = $isConnected"
        )
        connected = isConnected

        synchronized(iWsStatusListeners) {
            for (listener in iWsStatusListeners) {
                listener.invoke(
                    channelType,
                    connectionState,
                    channelId,
                    isConnected
                )
            }
        }
    }

    /**
     * Called from WsMsgProvider.query. It passes every field through unchanged to the host bridge,
     * which must do the dispatching.
     */
    internal fun onWsMsgReceivedByProvider(
        channelId: Int,
        seqId: Long,
        logId: Long,
        service: Int,
        method: Int,
        encoding: String?,
        type: String?,
        payload: ByteArray?,
        headers: HashMap<String, String>?
    ) {
        MLog.d(
            TAG,
            "onWsMsgReceivedByProvider() called with: channelId = $channelId, seqId = $seqId, logId = $logId, service = $service, method = $method, encoding = $encoding, type = $type, payload = ${payload.toString()}, headers = $headers, wsBridge is $wsBridge"
        )
        wsBridge?.onWsMsgReceived(
            channelId,
            seqId,
            logId,
            service,
            method,
            encoding,
            type,
            payload,
            headers
        )
    }


    /**
     * Stores the callback before sending, so the response handler can find it when the result
     * comes back.
     */
    fun subscribeWsStatus(context: Context? = null, subscribeResultCallBack: (Boolean, Response?) -> Unit) {
        wsStatusSubscribeResultCallBack = subscribeResultCallBack
        subscribeWsStatus(context)
    }

    fun removeSubscribeWsStatus(
        context: Context,
        subscribeResultCallBack: (Boolean, Response?) -> Unit
    ) {
        wsStatusSubscribeResultCallBack = subscribeResultCallBack
        removeSubscribeWsStatus(context)
    }


    /**
     * Provider-route subscription. Success is the subscribeResult flag of
     * subscribeWsMsgByProviderResponse, or false when that body is absent. An exception before
     * sending reports false with a null response. Unlike the callback and broadcast routes, there
     * is no CMD_NOT_SUPPORT fallback.
     */
    fun subscribeWsMsgByProvider(
        service: Int,
        method: Int,
        packageName: String,
        opt: Int, //0-remove,1-add
        subscribeResultCallBack: (Boolean, Response?) -> Unit
    ) {
        try {
            val subscribeWsMsgByProviderRequest = SubscribeWsMsgByProviderRequest.Builder().service(service)
                .method(method)
                .packageName(packageName)
                .opt(opt)
                .build()
            val request = Request.Builder().cmd(MATRIX_CMD.CMD_SUBSCRIBE_WS_MSG_PROVIDER.value).body(
                RequestBody.Builder().subscribeWsMsgByProviderRequest(subscribeWsMsgByProviderRequest).build()
            ).build()
            // The encoded result is discarded; any exception thrown here is handled by the catch
            // below.
            request.encode()
            CmdManager.sendCmd(MATRIX_CMD.CMD_SUBSCRIBE_WS_MSG_PROVIDER.value, request, object :
                SendCMDResultCallback {
                override fun onResult(cmd: Int, response: Response) {
                    MLog.d(TAG, "subscribeWsMsgByProvider() --> onResult() called with response: $response")
                    var result = false
                    if (response.body?.subscribeWsMsgByProviderResponse != null) {
                        result = response.body.subscribeWsMsgByProviderResponse.subscribeResult
                    }
                    subscribeResultCallBack.invoke(
                        result,
                        response
                    )
                }
            })
        } catch (e: Exception) {
            MLog.e(TAG, "subscribeWsMsgByProvider() with Exception: $e")
            subscribeResultCallBack.invoke(
                false,
                null
            )
        }
    }

    /**
     * One response handler serves two purposes. Responses carrying wsMessageInfo are delivered as
     * messages to wsMsgCallBack, and all other responses are treated as the subscribe outcome.
     */
    fun subscribeWsMsgByCallBack(
        service: Int,
        method: Int,
        opt: Int, //0-remove,1-add
        wsMsgCallBack: ((Int, Long, Long, Int, Int, String, String, ByteArray, Map<String, String>) -> Unit)?,
        subscribeResultCallBack: (Boolean, Response?) -> Unit
    ) {
        try {
            val subscribeWsMsgByCallBackRequest = SubscribeWsMsgByCallBackRequest.Builder().service(service)
                .method(method)
                .packageName("")
                .opt(opt)
                .build()
            val request = Request.Builder().cmd(MATRIX_CMD.CMD_SUBSCRIBE_WS_MSG_BY_CALLBACK.value).body(
                RequestBody.Builder().subscribeWsMsgByCallBackRequest(subscribeWsMsgByCallBackRequest).build()
            ).build()
            CmdManager.sendCmd(MATRIX_CMD.CMD_SUBSCRIBE_WS_MSG_BY_CALLBACK.value, request, object :
                SendCMDResultCallback {
                override fun onResult(cmd: Int, response: Response) {
                    MLog.d(TAG, "subscribeWsMsgByCallBack() --> onResult() called with response: $response")
                    // This check comes first, so a response carrying a message is never reported
                    // to subscribeResultCallBack, even if it also holds a subscribe result.
                    if (null != response.body?.subscribeWsMsgResponse?.wsMessageInfo) {
                        val wsMessageInfo = response.body.subscribeWsMsgResponse.wsMessageInfo
                        wsMsgCallBack?.invoke(
                            wsMessageInfo.channelId,
                            wsMessageInfo.seqId,
                            wsMessageInfo.logId,
                            wsMessageInfo.service,
                            wsMessageInfo.method,
                            wsMessageInfo.payloadEncoding,
                            wsMessageInfo.payloadType,
                            wsMessageInfo.payload.toByteArray(),
                            wsMessageInfo.headers
                        )
                    } else if (response.body?.subscribeWsMsgByCallBackResponse?.subscribeResult == true) {
                        subscribeResultCallBack.invoke(true, response)
                    } else {
                        // Falls back to the older CMD_SUBSCRIBE_WS_MSG path with the same
                        // listener. It reports true at once, without waiting for that command's
                        // own result.
                        if (response.statusCode == StatusCode.CMD_NOT_SUPPORT.value) {
                            subscribeWsMsgWithCallback(
                                service,
                                method,
                                opt,
                                wsMsgCallBack
                            )
                            subscribeResultCallBack.invoke(true, response)
                        } else {
                            subscribeResultCallBack.invoke(false, response)
                        }
                    }
                }
            })
        } catch (e: Exception) {
            MLog.e(TAG, "subscribeWsMsgByCallBack() with Exception: $e")
            subscribeResultCallBack.invoke(
                false,
                null
            )
        }
    }

    /**
     * Broadcast-route subscription. It reports true when subscribeWsMsgByBroadCastResponse says
     * so. On CMD_NOT_SUPPORT it falls back to subscribeWsMsg with the same package and opt and
     * reports true without waiting; any other failure reports false.
     */
    fun subscribeWsMsgByBroadCast(
        service: Int,
        method: Int,
        packageName: String,
        opt: Int, //0-remove,1-add
        subscribeResultCallBack: (Boolean, Response?) -> Unit
    ) {
        try {
            val subscribeWsMsgByBroadCastRequest =
                SubscribeWsMsgByBroadCastRequest.Builder().service(service).method(method)
                    .packageName(packageName).opt(opt).build()
            val request =
                Request.Builder().cmd(MATRIX_CMD.CMD_SUBSCRIBE_WS_MSG_BY_BROADCAST.value).body(
                    RequestBody.Builder()
                        .subscribeWsMsgByBroadCastRequest(subscribeWsMsgByBroadCastRequest)
                        .build()
                ).build()
            CmdManager.sendCmd(
                MATRIX_CMD.CMD_SUBSCRIBE_WS_MSG_BY_BROADCAST.value,
                request,
                object :
                    SendCMDResultCallback {
                    override fun onResult(cmd: Int, response: Response) {
                        MLog.d(
                            TAG,
                            "subscribeWsMsgByBroadCast() --> onResult() called with response: $response"
                        )
                        if (response.body?.subscribeWsMsgByBroadCastResponse?.subscribeResult == true) {
                            subscribeResultCallBack.invoke(true, response)
                        } else {
                            if (response.statusCode == StatusCode.CMD_NOT_SUPPORT.value) {
                                subscribeWsMsg(service, method, packageName, opt)
                                subscribeResultCallBack.invoke(true, response)
                            } else {
                                subscribeResultCallBack.invoke(false, response)
                            }
                        }
                    }
                })
        } catch (e: Exception) {
            MLog.e(TAG, "subscribeWsMsgByBroadCast() with Exception: $e")
            subscribeResultCallBack.invoke(
                false,
                null
            )
        }
    }


}
