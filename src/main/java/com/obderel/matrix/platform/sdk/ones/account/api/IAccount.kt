package com.obderel.matrix.platform.sdk.ones.account.api

import android.app.ActivityOptions
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.os.Bundle
import android.os.RemoteException

/**
 * api of account
 */
interface IAccount : IAccountManager {

    /**
     * The logger may be null, but a bridge is required. The actions below declare RemoteException,
     * so Java callers must handle it.
     */
    fun init(application: Application, logger: ILogger?, bridge: IAccountBridge)

    /**
     * show login page
     *
     * @param context
     */
    @Throws(RemoteException::class)
    fun login(context: Context, options: ActivityOptions? = null)

    /**
     * show login page with callback Intent
     *
     * @param context
     * @param callbackIntent activity or service intent
     */
    @Throws(RemoteException::class)
    fun loginWithCallback(context: Context, options: ActivityOptions? = null,
                          callbackIntent: PendingIntent? = null): Int

    /**
     * logout
     *
     * @param onSuccessAction
     * @param onFailedAction
     */
    @Throws(RemoteException::class)
    fun logout(onSuccessAction: (() -> Unit)? = null, onFailedAction: ((errorCode: Int, errorMsg: String) -> Unit)? = null)

    /**
     * send veri code
     *
     * @param account
     * @param scene
     * @param onSuccessAction
     * @param onFailedAction
     */
    @Throws(RemoteException::class)
    fun sendCode(account: String, scene: Int, onSuccessAction: (() -> Unit)? = null,
                 onFailedAction: ((errorCode: Int, errorMsg: String) -> Unit)? = null)

    /**
     * upload avator
     *
     * @param path
     * @param onSuccessAction
     * @param onFailedAction
     */
    @Throws(RemoteException::class)
    fun uploadAvatar(path: String, onSuccessAction: (() -> Unit)? = null,
                     onFailedAction: ((errorCode: Int, errorMsg: String) -> Unit)? = null)

    /**
     * update user info
     *
     * @param updateInfo
     * @param onSuccessAction
     * @param onFailedAction
     */
    @Throws(RemoteException::class)
    fun updateUserInfo(updateInfo: Bundle, customizedParams: String, onSuccessAction: (() -> Unit)? = null,
                       onFailedAction: ((errorCode: Int, errorMsg: String) -> Unit)? = null)

    /**
     * Desc: 响应验证码快登功能，用户通过短信验证码接口登录。 <br></br>
     *
     * @param onSuccessAction 账号登录流程正常完成
     * @param onFailedAction
     */
    @Throws(RemoteException::class)
    fun quickLogin(mobile: String, code: String, onSuccessAction: (() -> Unit)? = null,
                   onFailedAction: ((errorCode: Int, errorMsg: String) -> Unit)? = null)

    /**
     * Unlike the other actions, this takes no success or failure callback, so the caller gets no
     * direct result.
     */
    @Throws(RemoteException::class)
    fun forceUpdateAccount()
}
