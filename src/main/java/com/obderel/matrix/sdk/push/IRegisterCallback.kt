package com.obderel.matrix.sdk.push

interface IRegisterCallback {


    /**
     * 注册成功，服务端返回的 device_token
     */
    fun onSuccess(deviceToken: String)

    /**
     * 注册失败
     * 错误码：
     * 101：入参错误
     * 102：服务端调用失败
     * 103: 服务端返回失败
     */
    fun onFailed(errorCode: String, errorMsg: String)
}
