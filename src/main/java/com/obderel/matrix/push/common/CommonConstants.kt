package com.obderel.matrix.push.common

/**
 * Define common constants
 */
object CommonConstants {

    /**
     * define push service packageName
     */
    const val PUSH_SERVICE_PKG_NAME = "com.obderel.matrix"

    /**
     * api response code
     */
    const val RESPONSE_CODE = "code"

    /**
     * api data Key
     */
    const val DATA = "data"

    /**
     * api response message
     */
    const val RESPONSE_MESSAGE = "message"

    /**
     * api response code 0
     */
    const val RESPONSE_CODE_SUCCESS = 0

    /**
     * api response code -1
     */
    const val RESPONSE_CODE_ERROR = -1

    /**
     * app id
     */
    const val APP_ID = "app_id"

    /**
     *  package name
     */
    const val PACKAGE_NAME = "package_name"

    /**
     * origin task pkgName
     */
    const val CROSS_PROCESS_ORIGIN_PACKAGE_NAME = "origin_package_name"

    /**
     * app key
     */
    const val APP_KEY = "app_key"

    /**
     * app version
     */
    const val APP_VERSION = "app_version"

    /**
     * value true
     */
    const val VALUE_TRUE = "1"

    /**
     * value false
     */
    const val VALUE_FALSE = "0"

    /**
     * common result key
     */
    const val RESULT = "result"

    /**
     * message id
     */
    const val MSG_ID = "msg_id"

    /**
     * message revoke id
     */
    const val MSG_REVOKE_ID = "revoke_id"

    /**
     * passThough message data key
     */
    const val KEY_PASS_THOUGH_DATA = "pass_though_data"

    /**
     * message revoke data
     */
    const val MSG_REVOKE_DATA = "revoke_data"

    /**
     * message type
     */
    const val MSG_TYPE = "msg_type"

    /**
     * cross process is from onBind
     */
    const val CROSS_PROCESS_IS_FROM_ON_BIND = "is_from_on_bind"

    /**
     * sent process result code
     */
    const val SENT_RESULT_CODE = "sent_result_code"

    /**
     * sdk event with cross process method
     */
    const val CROSS_PROCESS_METHOD_SDK_EVENT = "sdk_event"

    /**
     * receive message with cross process method
     */
    const val CROSS_PROCESS_METHOD_RECEIVE_MESSAGE = "receive_message"

    /**
     * unregister channel with cross process method
     */
    const val CROSS_PROCESS_METHOD_UN_REGISTER_CHANNEL = "un_register_channel"

    /**
     * register channel with cross process method
     */
    const val CROSS_PROCESS_METHOD_REGISTER_CHANNEL = "register_channel"

    const val ERROR_MSG_UNKNOWN_ERROR = "unknown_error"

    const val ERROR_CODE_NETWORK_ERROR = 101

    const val MSG_SUCCESS = "success"

    const val MSG_FAILED = "failed"

    const val PASS_THROUGH_MSG_ACTION = ".action.MESSAGE_EVENT"

    const val CROSS_PROCESS_ACTION = ".action.CROSS_PROCESS"
}
