/*
 * Public facade in which every method forwards unchanged to MatrixWsHelper, and @JvmStatic lets
 * Java callers use them as static methods. A host calls init to set its bridge, picks one route
 * for messages per service/method pair (provider, callback or broadcast), and can follow
 * connection state through listeners or a status subscription.
 */
package com.obderel.matrix.platform.sdk.ones.ws

import android.content.Context
import com.obderel.matrix.proto.Response
import com.obderel.matrix.proto.WsMessageInfo

/**
 * 供IM等需要使用WS服务的模块使用的API
 */
object WsApi {

    /**
     * 供Host调用的初始化
     */
    @JvmStatic
    fun init(iWsBridge: IWsBridge?) {
        // With a null bridge, messages delivered through WsMsgProvider are only logged.
        MatrixWsHelper.init(iWsBridge)
    }

    /**
     * The listener's first argument receives the command number that CmdManager passes back, or
     * the CMD_SEND_WS_MESSAGE value when a local exception occurs, not a separate error code.
     */
    @JvmStatic
    fun sendWsMsg(wsMessageInfo: WsMessageInfo, listener: (errcode: Int, response: Response?) -> Unit) =
        MatrixWsHelper.sendWsMsg(wsMessageInfo, listener)

    /**
     * Ws是否已连接
     */
    @JvmStatic
    fun isWsConnected() = MatrixWsHelper.isWsConnected()

    /**
     * 订阅Ws状态变更
     */
    @JvmStatic
    fun subscribeWsStatus(
        context: Context? = null,
        subscribeResultCallBack: (status: Boolean, response: Response?) -> Unit
    ) = MatrixWsHelper.subscribeWsStatus(context, subscribeResultCallBack)

    /**
     * 取消订阅Ws状态变更
     */
    @JvmStatic
    fun removeSubscribeWsStatus(
        context: Context,
        subscribeResultCallBack: (status: Boolean, response: Response?) -> Unit
    ) =
        MatrixWsHelper.removeSubscribeWsStatus(context, subscribeResultCallBack)

    /**
     * 根据Provider接收Ws消息
     * 需要消息的转发者指定接收端的包名
     */
    @JvmStatic
    fun subscribeWsMsgByProvider(
        service: Int,
        method: Int,
        packageName: String,
        opt: Int,
        subscribeResultCallBack: (status: Boolean, response: Response?) -> Unit
    ) = MatrixWsHelper.subscribeWsMsgByProvider(service, method, packageName, opt, subscribeResultCallBack)

    /**
     * 根据回调接收Ws消息
     */
    @JvmStatic
    fun subscribeWsMsgByCallBack(
        service: Int,
        method: Int,
        opt: Int,
        wsMsgCallBack: ((Int, Long, Long, Int, Int, String?, String?, ByteArray?, Map<String, String>?) -> Unit)?,
        subscribeResultCallBack: (status: Boolean, response: Response?) -> Unit
    ) = MatrixWsHelper.subscribeWsMsgByCallBack(
        service,
        method,
        opt,
        wsMsgCallBack,
        subscribeResultCallBack
    )

    /**
     * 根据广播接收Ws消息
     * 需要消息的转发者指定接收端的包名
     */
    @JvmStatic
    fun subscribeWsMsgByBroadCast(
        service: Int,
        method: Int,
        packageName: String,
        opt: Int,
        subscribeResultCallBack: (status: Boolean, response: Response?) -> Unit
    ) = MatrixWsHelper.subscribeWsMsgByBroadCast(service, method, packageName, opt, subscribeResultCallBack)

    /**
     * 添加Ws状态监听
     */
    @JvmStatic
    fun addWsStatusListener(listener: (type: Int, status: Int, id: Int, isConnected: Boolean) -> Unit) =
        MatrixWsHelper.addWsStatusListener(listener)

    /**
     * 移除Ws状态监听
     */
    @JvmStatic
    fun removeWsStatusListener(listener: (type: Int, status: Int, id: Int, isConnected: Boolean) -> Unit) =
        MatrixWsHelper.removeWsStatusListener(listener)
}
