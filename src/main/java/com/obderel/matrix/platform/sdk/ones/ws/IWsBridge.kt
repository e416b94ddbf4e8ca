package com.obderel.matrix.platform.sdk.ones.ws

/**
 * 用于IM等Ws相关的与Host进行交互
 */
interface IWsBridge {
    /**
     * matrix中ws类型的服务 收到消息时会回调此方法
     * 需要Host自行根据ChannelId/service/method/等进行消息分发 并且返回给其他模块以及对应的Host
     */
    fun onWsMsgReceived(
        channelId: Int,
        seqId: Long,
        logId: Long,
        service: Int,
        method: Int,
        encoding: String?,
        type: String?,
        payload: ByteArray?,
        headers: Map<String, String>?
    )
}
