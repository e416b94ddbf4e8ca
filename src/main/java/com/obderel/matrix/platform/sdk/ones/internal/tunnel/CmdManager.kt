/*
 * Routes SDK commands to a separate server process over one of three transports and reports each
 * send's start and result to ReportMonitorHelper. sendCmd fills in a missing app key and then
 * picks a path. Commands in forceUseOldBindSet go straight to the binder and get a direct
 * callback. Commands in notTimeoutCmdSet go through an Rx Maybe with no time limit, and all others
 * go through a Maybe with a timeout. Inside a Maybe, commands in useBinderCMDList use the bound
 * broker and the rest start an intent service that answers through a result receiver, while
 * sendCmdSync blocks on a content-provider query. init loads the config and hands over the default
 * broker; updateConfig can later change the timeout and the command lists.
 */
package com.obderel.matrix.platform.sdk.ones.internal.tunnel

import android.app.PendingIntent
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.DeadObjectException
import android.util.Log
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.obderel.matrix.platform.sdk.ones.MatrixOnesSdk
import com.obderel.matrix.platform.sdk.ones.SendCMDResultCallback
import com.obderel.matrix.platform.sdk.ones.internal.config.SdkConfigManager
import com.obderel.matrix.platform.sdk.ones.internal.monitor.EventConstants
import com.obderel.matrix.platform.sdk.ones.internal.monitor.ReportMonitorHelper
import com.obderel.matrix.platform.sdk.ones.internal.monitor.SdkErrorCode
import com.obderel.matrix.platform.sdk.ones.internal.util.MLog
import com.obderel.matrix.platform.server.IServerBroker
import com.obderel.matrix.platform.server.IServerCallback
import com.obderel.matrix.proto.MATRIX_CMD
import com.obderel.matrix.proto.Request
import com.obderel.matrix.proto.Response
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import org.json.JSONObject

internal object CmdManager {

    private const val TAG = "CmdManager"

    /**
     * Timeout in seconds, used only when neither a custom timeout nor a positive config value is
     * set.
     */
    private const val DEFAULT_CALLBACK_TIMEOUT = 35
    private const val KEY_MATRIX_CMD = "MATRIX_CMD"
    private const val KEY_REQUEST_BYTE_ARRAY = "REQUEST_BYTE_ARRAY"
    private const val KEY_RESULT_RECEIVER = "RESULT_RECEIVER"
    private const val KEY_PENDING_INTENT = "PENDING_INTENT"
    private const val KEY_RESPONSE_BYTE_ARRAY = "RESPONSE_BYTE_ARRAY"
    /**
     * Action of the PendingIntent passed to the service; on the intent-service path the monitor
     * reports that intent's creatorPackage as the package.
     */
    private const val ACTION_BY_SDK = "com.obderel.matrix.sdk.intent.service.auth.token.action"
    private const val SEND_CMD_BY_PROVIDER = "SEND_CMD_BY_PROVIDER"
    private const val AUTHORITY = "com.obderel.matrix.sdk.cmd.handler.provider"
    /**
     * sendCmdSync queries this URI, built from the provider authority plus the
     * SEND_CMD_BY_PROVIDER path segment.
     */
    private const val SEND_CMD_BY_PROVIDER_URI = "content://$AUTHORITY/$SEND_CMD_BY_PROVIDER"

    /**
     * Volatile because updateConfig writes it on a ThreadPlus worker while sendCmd reads it on
     * caller threads.
     */
    @Volatile
    private var sendCmdTimeout: Int = DEFAULT_CALLBACK_TIMEOUT
    /**
     * When positive, it overrides sendCmdTimeout; zero or a negative value means no override.
     */
    private var customTimeout: Int = 0

    /**
     * Commands here skip Rx and any timeout and go straight to the binder. Config can add entries
     * but the shown code never removes any. Access is synchronized on the set itself because
     * updateConfig adds to it while sendCmd reads it.
     */
    private val forceUseOldBindSet = hashSetOf<Int>(
        MATRIX_CMD.CMD_SUBSCRIBE_WS_MSG.value,
        MATRIX_CMD.CMD_SUBSCRIBE_WS_STATUS.value,
        MATRIX_CMD.CMD_SUBSCRIBE_WS_MSG_BY_CALLBACK.value,
        MATRIX_CMD.CMD_PRIVATE_START_PICO_LINKS.value
    )

    /**
     * Config replaces this whole list rather than editing it, so readers only ever swap between
     * list references.
     */
    @Volatile
    private var useBinderCMDList: List<Int> = listOf(
        MATRIX_CMD.CMD_SEND_WS_MESSAGE.value
    )

    /**
     * sendCmd sends commands in this set through a Maybe with no timeout.
     */
    private var notTimeoutCmdSet = hashSetOf<Int>()

    /**
     * A positive value takes precedence over both the config timeout and the default for every
     * later sendCmd call.
     */
    internal fun setCustomTimeout(timeout: Int) {
        customTimeout = timeout
    }

    internal fun init() {
        // The work runs on a pool thread, so init returns before the config is read or the broker
        // is handed over.
        ThreadPlus.submitRunnable {
            updateConfig()
            val broker = DefaultServerBrokerImpl()
            MLog.d(TAG, "call on bind default  ${MatrixOnesSdk.bridge} onbinder $broker ")
            // Runs after updateConfig on the same worker, so the command lists are already updated
            // when the broker is passed on.
            MatrixBinderManager.callOnBind(broker)
        }
    }

    internal fun updateConfig() {
        // Without a context the config is not read and the current values stay in force.
        if (MatrixOnesSdk.context == null) {
            MLog.d(TAG, "updateConfig, context is null")
            return
        }
        MLog.d(TAG, "start update cmd config")
        val cmdConfig = SdkConfigManager.getSdkAllConfig()?.sdkSendCmdConfig
        if (cmdConfig != null) {
            // A non-positive config timeout is ignored, so the previous value is kept.
            if (cmdConfig.sendCmdTimeout > 0) {
                sendCmdTimeout = cmdConfig.sendCmdTimeout
                MLog.d(TAG, "update config sendCmdTimeout = $sendCmdTimeout")
            }
            // A null or empty config list keeps the current list, so the config can never empty
            // useBinderCMDList.
            if (!cmdConfig.useBindCmd.isNullOrEmpty()) {
                useBinderCMDList = cmdConfig.useBindCmd
            }
            if (cmdConfig.forceUseOldBindCmd != null) {
                synchronized(forceUseOldBindSet) {
                    // Adds to the set rather than replacing it, so the built-in subscription
                    // commands always stay forced.
                    forceUseOldBindSet.addAll(cmdConfig.forceUseOldBindCmd)
                    MLog.d(TAG, "update forceUseOldBindCmd $forceUseOldBindSet")
                }
            }
        }
    }

    /**
     *  发送command
     *
     * 有结果先调用 [SendCMDResultCallback]
     * 超时，调用 [SendCMDResultCallback]
     *
     * */
    fun sendCmd(cmd: Int, request: Request, sendCMDResultCallback: SendCMDResultCallback?) {
        MatrixOnesSdk.checkInit()
        // Example: with customTimeout 0 and a config value of 20, the timeout is 20 s; with
        // customTimeout 10 it is 10 s whatever the config says. updateConfig never stores a
        // non-positive sendCmdTimeout.
        var timeout = if (customTimeout > 0) {
            customTimeout
        } else if (sendCmdTimeout > 0) {
            sendCmdTimeout
        } else {
            DEFAULT_CALLBACK_TIMEOUT
        }
        // A request without an app key is rebuilt with the bridge's appId, which is null when the
        // bridge is null.
        val newRequest = if (request.appKey.isNullOrEmpty()) {
            request.newBuilder().appKey(MatrixOnesSdk.bridge?.appId())
                .build()
        } else {
            request
        }

        // The forced-binder check comes first, so a command in both sets is sent by
        // sendCmdForceUseBinder.
        if (synchronized(forceUseOldBindSet) { forceUseOldBindSet.contains(cmd) }) {
            sendCmdForceUseBinder(cmd, newRequest, sendCMDResultCallback)
        } else if (notTimeoutCmdSet.contains(cmd)) {
            sendCmdWithoutTimeout(cmd, newRequest, sendCMDResultCallback)
        } else {
            sendCmdWithTimeout(cmd, newRequest, timeout, sendCMDResultCallback)
        }


    }

    private fun sendCmdWithTimeout(cmd: Int, newRequest: Request, timeout: Int, sendCMDResultCallback: SendCMDResultCallback?) {
        // Whichever transport answers completes the emitter; subscribeOn makes the send itself
        // start on a computation thread.
        Maybe.create<Pair<Int, Response>> { emitter ->
            if (useBinderCMDList.contains(cmd)) {
                sendCMDByBind(cmd, newRequest, emitter)
            } else {
                sendCMDByIntentService(cmd, newRequest, emitter)
            }
        }.subscribeOn(Schedulers.computation())
            .timeout(timeout.toLong(), TimeUnit.SECONDS)
            .subscribe({ res ->
                MLog.d(TAG, "send cmd on result response ${res.second}, thread ${Thread.currentThread().name}")
                // There is no observeOn, so the callback runs on the emitting thread, which is the
                // binder or receiver thread.
                sendCMDResultCallback?.onResult(res.first, res.second)
            }, {
                handlerSendCmdException(it, sendCMDResultCallback, cmd)
            })
    }

    /**
     * No emitter and no timeout are involved: the callback fires straight from the binder reply or
     * failure. An exception thrown while starting the send becomes an error response.
     */
    private fun sendCmdForceUseBinder(cmd: Int, newRequest: Request, sendCMDResultCallback: SendCMDResultCallback?) {
        try {
            sendCMDByBind(cmd, newRequest, null, sendCMDResultCallback)
        } catch (e: Exception) {
            val errorResponse = Response.Builder()
                    .statusCode(SdkErrorCode.ERROR_RECEIVER_RESULT_EXCEPTION)
                    .errorMsg(SdkErrorCode.ERROR_REASON_RECEIVE_RESULT_EXCEPTION)
                    .build()
            sendCMDResultCallback?.onResult(cmd, errorResponse)
            MLog.d(TAG, "exception $e")
        }
    }

    /**
     * Works like sendCmdWithTimeout but has no limit, so the callback waits as long as the
     * transport takes.
     */
    private fun sendCmdWithoutTimeout(cmd: Int, request: Request, sendCMDResultCallback: SendCMDResultCallback?) {
        Maybe.create<Pair<Int, Response>> { emitter ->
            if (useBinderCMDList.contains(cmd)) {
                sendCMDByBind(cmd, request, emitter)
            } else {
                sendCMDByIntentService(cmd, request, emitter)
            }
        }.subscribeOn(Schedulers.computation())
            .subscribe({ res ->
                MLog.d(TAG, "send cmd on result response ${res.second}, thread ${Thread.currentThread().name} callback $sendCMDResultCallback")
                sendCMDResultCallback?.onResult(res.first, res.second)
            }, {
                handlerSendCmdException(it, sendCMDResultCallback, cmd)
            })
    }

    private fun handlerSendCmdException(it: Throwable, sendCMDResultCallback: SendCMDResultCallback?, cmd: Int) {
        MLog.d(TAG, "send cmd exception ${Log.getStackTraceString(it)}")
        // A TimeoutException maps to the timeout code and message; anything else, such as an
        // exception thrown from startService inside Maybe.create, maps to the generic send error.
        val errorCode = if (it is TimeoutException)
            SdkErrorCode.ERROR_SEND_CMD_TIMEOUT
        else
            SdkErrorCode.ERROR_SEND_CMD_ERROR
        // Unlike the binder failure response, this error response also sets cmd.
        val errorResponse = Response.Builder()
                .statusCode(errorCode)
                .cmd(cmd)
                .errorMsg(if (it is TimeoutException) SdkErrorCode.ERROR_REASON_SEND_CMD_TIMEOUT else SdkErrorCode.ERROR_REASON_SEND_CMD_ERROR)
                .build()
        sendCMDResultCallback?.onResult(cmd, errorResponse)
        ReportMonitorHelper.monitorSendCmdException(cmd, errorCode, it.toString())

    }

    /**
     * Rx paths pass emitter, and the forced path passes sendCMDResultCallback; each result goes to
     * whichever is non-null. Nothing is sent until MatrixBinderManager reports whether it is
     * connected.
     */
    private fun sendCMDByBind(cmd: Int, request: Request, emitter: MaybeEmitter<Pair<Int, Response>>?, sendCMDResultCallback: SendCMDResultCallback? = null) {
        val start = System.currentTimeMillis()
        // send type 1: binder
        ReportMonitorHelper.monitorStartSendCmd(cmd,
                EventConstants.SEND_CMD_WAY_BINDER,
                MatrixOnesSdk.context?.packageName ?: "")

        MatrixBinderManager.waitConnectResult(object : ServiceConnectCallback {
            override fun onResult(connected: Boolean) {
                MLog.d(TAG, "sendCMDByBind real start")
                if (connected) {
                    val requestBytes = request.encode()

                    // If a CMD_SUBSCRIBE_WS_MSG has no callback, it is sent with a null server
                    // callback, so no reply is decoded or monitored; only invocation errors reach
                    // handleSendCMDByBinderFail.
                    if (cmd == MATRIX_CMD.CMD_SUBSCRIBE_WS_MSG.value && sendCMDResultCallback == null) {
                        MLog.d(TAG, "sendCMDByBind subscribe ws msg with broadcast without callback")
                        val onBinder = MatrixBinderManager.bind
                        if (onBinder != null) {
                            invokeAsyncSafely(onBinder, cmd, requestBytes, null, onError = { errorCode, errorMsg ->
                                handleSendCMDByBinderFail(cmd, emitter, null, errorCode, errorMsg)
                            })
                        }
                        return
                    }


                    val onBinder = MatrixBinderManager.bind
                    if (onBinder != null) {
                        invokeAsyncSafely(onBinder, cmd, requestBytes, object : IServerCallback.Stub() {
                            override fun onResult(cmd: Int, responseBytes: ByteArray) {
                                MLog.v(TAG, "invokeAsyn complete 2 cost ${System.currentTimeMillis() - start}")
                                try {
                                    // If decoding fails, the catch sends the receive-result error
                                    // code instead.
                                    val response = Response.ADAPTER.decode(responseBytes)
                                    MLog.d(TAG, "onResult() called with: cmd = $cmd, response = $response")
                                    ReportMonitorHelper.monitorSendCmdResult(cmd,
                                            EventConstants.SEND_CMD_WAY_BINDER,
                                            MatrixOnesSdk.context?.packageName ?: "",
                                            response, null)
                                    // Both targets get the response; in the calls shown, only one
                                    // of them is non-null.
                                    emitter?.onSuccess(Pair(cmd, response))
                                    sendCMDResultCallback?.onResult(cmd, response)
                                    MLog.v(TAG, "invokeAsyn complete 3 cost ${System.currentTimeMillis() - start}")
                                } catch (e: Exception) {
                                    handleSendCMDByBinderFail(cmd, emitter, sendCMDResultCallback,
                                            SdkErrorCode.ERROR_RECEIVER_RESULT_EXCEPTION, SdkErrorCode.ERROR_REASON_RECEIVE_RESULT_EXCEPTION)
                                }
                            }
                        }, onError = { errorCode, errorMsg ->
                            handleSendCMDByBinderFail(cmd, emitter, sendCMDResultCallback, errorCode, errorMsg)
                        })
                    }
                    MLog.v(TAG, "invokeAsyn complete 1 cost ${System.currentTimeMillis() - start}")

                } else {
                    // When not connected, the default arguments give the binder-connect error code
                    // and message.
                    handleSendCMDByBinderFail(cmd, emitter, sendCMDResultCallback)
                }
            }
        })


    }

    /**
     * A failure is delivered as a successful emission with an error status. Rx subscribers
     * therefore see it in onResult, not in handlerSendCmdException, and the timeout is cancelled.
     */
    private fun handleSendCMDByBinderFail(cmd: Int, emitter: MaybeEmitter<Pair<Int, Response>>?,
                                          sendCMDResultCallback: SendCMDResultCallback?,
                                          errorCode: Int = SdkErrorCode.ERROR_BINDER_CONNECT_EXCEPTION,
                                          errorMsg: String = SdkErrorCode.ERROR_REASON_BINDER_CONNECT_ERROR) {
        MLog.d(TAG, "handleBinderCallFail, errorCode: $errorCode, errorMsg: $errorMsg")
        val errorResponse = Response.Builder()
                .statusCode(errorCode)
                .errorMsg(errorMsg)
                .build()
        ReportMonitorHelper.monitorSendCmdResult(cmd,
                EventConstants.SEND_CMD_WAY_BINDER,
                MatrixOnesSdk.context?.packageName ?: "",
                errorResponse,
                null)
        emitter?.onSuccess(Pair(cmd, errorResponse))
        sendCMDResultCallback?.onResult(cmd, errorResponse)
    }


    /**
     * Runs inside Maybe.create; the Maybe completes only when the result receiver calls
     * onResponse.
     */
    private fun sendCMDByIntentService(cmd: Int, request: Request, emitter: MaybeEmitter<Pair<Int, Response>>) {
        val start = System.currentTimeMillis()
        MatrixOnesSdk.checkInit()
        MLog.d(TAG, "send cmd by intent service cmd=$cmd")
        val packageName = MatrixOnesSdk.context!!.packageName
        val startTime = System.currentTimeMillis()
        // Request code 0 with FLAG_IMMUTABLE; the service receives this as KEY_PENDING_INTENT.
        val pendingIntent = PendingIntent.getService(MatrixOnesSdk.context,
                0, Intent(ACTION_BY_SDK),
                PendingIntent.FLAG_IMMUTABLE)
        // The receiver's onResponse reports the result and emits it, passing the service's extra
        // JSON to the monitor.
        val resultReceiver = MatrixServiceResultReceiver.creator(null, object : IResultCallback {
            override fun onResponse(response: Response, extra: JSONObject) {
                MLog.v(TAG, "start service complete 2 cost ${System.currentTimeMillis() - start}")
                MLog.d(TAG, "send cmd response cmd=$cmd response=$response thread ${Thread.currentThread().name}")
                // send type 2: intent service
                ReportMonitorHelper.monitorSendCmdResult(cmd,
                        EventConstants.SEND_CMD_WAY_INTENT_SERVICE,
                        pendingIntent?.creatorPackage ?: "",
                        response,
                        extra)
                emitter.onSuccess(Pair(cmd, response))
                MLog.v(TAG, "start service complete 3 cost ${System.currentTimeMillis() - start}")
            }
        })
        val intent = Intent()
        intent.setPackage(packageName)
        intent.setClassName("com.obderel.matrix", "com.obderel.matrix.server.MatrixIntentService")
        intent.putExtra(KEY_MATRIX_CMD, cmd)
        intent.putExtra(KEY_REQUEST_BYTE_ARRAY, request.encode())
        intent.putExtra("start_time", startTime.toString())
        intent.putExtra(KEY_PENDING_INTENT, pendingIntent)
        // Set so the extras are unpacked with the SDK's class loader, including when the log line
        // below reads them.
        intent.setExtrasClassLoader(MatrixOnesSdk.context!!.classLoader)
        MLog.d(TAG, "intent class loader ${intent.extras?.classLoader}  thread ${Thread.currentThread().name}")
        ReportMonitorHelper.monitorStartSendCmd(cmd,
                EventConstants.SEND_CMD_WAY_INTENT_SERVICE,
                pendingIntent?.creatorPackage ?: "")
        intent.putExtra(KEY_RESULT_RECEIVER, resultReceiver)
        // Any exception here escapes the lambda, and Maybe.create turns it into an error for
        // handlerSendCmdException.
        MatrixOnesSdk.context!!.startService(intent)
        MLog.v(TAG, "start service complete 1 cost ${System.currentTimeMillis() - start}")
    }


    /**
     * Blocks the calling thread on the provider query. Returns an empty Response when the cursor
     * is null, and null when no row held a decodable blob or an exception occurred.
     */
    fun sendCmdSync(cmd: Int, request: Request): Response? {
        // send type 3: sync content provider
        ReportMonitorHelper.monitorStartSendCmd(cmd,
                EventConstants.SEND_CMD_WAY_PROVIDER,
                MatrixOnesSdk.context?.packageName ?: "")
        var cursor: Cursor? = null
        var response: Response? = null
        try {
            val cr = MatrixOnesSdk.context!!.contentResolver
            val bundle = Bundle()
            bundle.putInt(KEY_MATRIX_CMD, cmd)
            bundle.putByteArray(KEY_REQUEST_BYTE_ARRAY, request.encode())
            cursor = cr.query(Uri.parse(SEND_CMD_BY_PROVIDER_URI), null, bundle, null)
            if (cursor == null) {
                MLog.d(TAG, "sendCmdSync cursor is null")
                return Response.Builder().build()
            }
            // Each row is reported. If several rows carry blobs, the last one decoded is returned.
            // A row without a blob is reported as the async error only if no earlier row decoded,
            // because response keeps its previous value.
            while (cursor.moveToNext()) {
                val index = cursor.getColumnIndex(KEY_RESPONSE_BYTE_ARRAY)
                MLog.d(TAG, "sendCmdSync index $index ")
                if (index >= 0) {
                    val blob = cursor.getBlob(index)
                    if (blob != null) {
                        MLog.d(TAG, "sendCmdSync response != null ")
                        response = Response.ADAPTER.decode(blob)
                        MLog.d(TAG, "sendCmdSync response $response ")
                    }
                }
                ReportMonitorHelper.monitorSendCmdResult(cmd,
                        EventConstants.SEND_CMD_WAY_PROVIDER,
                        MatrixOnesSdk.context?.packageName ?: "",
                        response ?: Response.Builder()
                                .statusCode(SdkErrorCode.ERROR_SEND_CMD_ASYNC_ERROR)
                                .errorMsg(SdkErrorCode.ERROR_REASON_SEND_CMD_ASYNC_ERROR)
                                .build(),
                        null)
            }
        } catch (e: Exception) {
            // The exception is only logged and reported; the method still returns whatever was
            // decoded before it, which may be null.
            MLog.e(TAG, "sendCmdSync ${Log.getStackTraceString(e)}")
            ReportMonitorHelper.monitorSendCmdResult(cmd,
                    EventConstants.SEND_CMD_WAY_PROVIDER,
                    MatrixOnesSdk.context?.packageName ?: "",
                    Response.Builder()
                            .statusCode(SdkErrorCode.ERROR_SEND_CMD_ASYNC_ERROR)
                            .errorMsg(e.message)
                            .build(),
                    null)
        } finally {
            // Closed on every exit path, including the early return and the catch.
            cursor?.close()
        }
        return response
    }

    /**
     * A null broker is a silent no-op and onError is not called. DeadObjectException maps to the
     * binder-dead code, and any other exception maps to the invoke-error code with its text.
     */
    private fun invokeAsyncSafely(broker: IServerBroker?, cmd: Int, requestBytes: ByteArray, callback: IServerCallback?, onError: ((Int, String) -> Unit)? = null) {
        if (broker == null) {
            return
        }
        try {
            broker.invokeAsyn(cmd, requestBytes, callback)
        } catch (e: DeadObjectException) {
            MLog.e(TAG, "invokeAsync, matrix dead", e)
            onError?.invoke(SdkErrorCode.ERROR_BINDER_DEAD_EXCEPTION, "matrix is dead")
        } catch (e: Exception) {
            MLog.e(TAG, "invokeAsync, unknown error", e)
            onError?.invoke(SdkErrorCode.ERROR_BINDER_INVOKE_EXCEPTION, "unknown reason: $e")
        }
    }
}
