/*
 * Registers and unregisters this app with the push service process through the cross-process
 * service. registerPush validates appId and appKey, reports a registration event, then invokes the
 * register-channel method and turns its reply into an IRegisterCallback result. unRegisterPush
 * sends an unregister call that expects no reply, and its failures are only logged.
 */
package com.obderel.matrix.sdk.push

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.obderel.matrix.push.common.CommonConstants
import com.obderel.matrix.push.common.CommonSupport
import com.obderel.matrix.push.common.cross_process.interfaze.ICrossProcessCallback
import com.obderel.matrix.push.common.log.Logger
import com.obderel.matrix.sdk.push.model.PushSdkConstants
import org.json.JSONObject

internal class PushImpl  {

    private val TAG = "PushImpl"

    fun registerPush(
        context: Context,
        pushConfiguration: PushConfiguration,
        registerCallback: IRegisterCallback
    ) {
        Logger.d(TAG, "registerPush")
        // Each empty check reports the params error code and returns before any cross-process
        // call. appId is checked first, so if both are empty only its message is reported.
        if (TextUtils.isEmpty(pushConfiguration.appId)) {
            registerCallback.onFailed(PushSdkConstants.ERROR_CODE_PARAMS_ERROR, PushSdkConstants.ERROR_MSG_APP_ID_IS_EMPTY)
            return
        }

        if (TextUtils.isEmpty(pushConfiguration.appKey)) {
            registerCallback.onFailed(PushSdkConstants.ERROR_CODE_PARAMS_ERROR, PushSdkConstants.ERROR_MSG_APP_SECRET_IS_EMPTY)
            return
        }

        // The register-channel method receives appId first and appKey second.
        val args = ArrayList<Any>()
        args.add(pushConfiguration.appId)
        args.add(pushConfiguration.appKey)

        Logger.d(TAG,"invoke register_channel")
        try {
            // Runs before the invoke and catches its own errors, so a failed event report does not
            // stop registration.
            onEvent(context)
            CommonSupport.getCrossProcessService(context).invoke(
                CommonConstants.PUSH_SERVICE_PKG_NAME,
                CommonConstants.CROSS_PROCESS_METHOD_REGISTER_CHANNEL, args, object : ICrossProcessCallback {
                    override fun onCallback(params: List<Any>?) {
                        Logger.d(TAG,"on  register_channel method callback , params is $params")
                        // A null reply counts as a failed call. Otherwise params[0] is the result
                        // and params[1] the data, both cast to String, so the reply needs at least
                        // two entries. A reply of [MSG_SUCCESS, "t1"] yields onSuccess("t1"), and
                        // any other result passes the data to onFailed as the message.
                        if (params != null) {
                            val result = params[0] as String
                            val data = params[1] as String
                            if (TextUtils.equals(result, CommonConstants.MSG_SUCCESS)) {
                                registerCallback.onSuccess(data)
                            } else {
                                registerCallback.onFailed(PushSdkConstants.ERROR_CODE_PUSH_SERVICE_ERROR, data)
                            }
                        } else {
                            registerCallback.onFailed(PushSdkConstants.ERROR_CODE_CALL_PUSH_SERVICE_ERROR, PushSdkConstants.ERROR_MSG_CALL_PUSH_SERVICE_ERROR)
                        }
                    }
                })
        } catch (e: Throwable) {
            // Errors thrown while getting or invoking the service become a call error, with the
            // exception message appended to the standard text.
            registerCallback.onFailed(PushSdkConstants.ERROR_CODE_CALL_PUSH_SERVICE_ERROR, "${PushSdkConstants.ERROR_MSG_CALL_PUSH_SERVICE_ERROR} ${e.message}")
        }
    }

    /**
     * Sends no arguments and no callback, so the caller cannot learn whether unregistration
     * succeeded, and exceptions are only logged.
     */
    fun unRegisterPush(context: Context) {
        try {
            CommonSupport.getCrossProcessService(context).invoke(
                CommonConstants.PUSH_SERVICE_PKG_NAME,
                CommonConstants.CROSS_PROCESS_METHOD_UN_REGISTER_CHANNEL, null, null
            )
        } catch (e: Throwable) {
            Logger.d(TAG, "error when unRegister: ${e.message}")
        }
    }


    /**
     * Reports a push_sdk_register event carrying this app's package name as a JSON string. The
     * reply is only logged, and any exception is logged with its stack trace and swallowed.
     */
    private fun onEvent(context: Context) {
        try {
            val applicationContext: Context = context.applicationContext
            val packageName: String = context.packageName
            val params = JSONObject()
            params.put(CommonConstants.PACKAGE_NAME, packageName)
            val args = ArrayList<Any>()
            args.add("push_sdk_register")
            args.add(params.toString())
            CommonSupport.getCrossProcessService(applicationContext).invoke(CommonConstants.PUSH_SERVICE_PKG_NAME, CommonConstants.CROSS_PROCESS_METHOD_SDK_EVENT, args,
                object : ICrossProcessCallback {
                    override fun onCallback(params: List<Any>?) {
                        Logger.d("sdk event: $params")
                    }
                })
        } catch (e: Throwable) {
            val stackTraceString: String = Log.getStackTraceString(e)
            Logger.e(stackTraceString)
        }
    }
}
