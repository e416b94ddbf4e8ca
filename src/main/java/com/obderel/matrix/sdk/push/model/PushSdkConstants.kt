/*
 * Shared string constants for one event name and for string error codes with their messages,
 * visible only inside this module.
 */
package com.obderel.matrix.sdk.push.model

internal object PushSdkConstants {
  const val EVENT_NAME_PUSH_SDK_RECEIVE = "push_sdk_receive"

  /**
   * Code 101 is shared by both empty-parameter messages below.
   */
  const val ERROR_CODE_PARAMS_ERROR = "101"
  const val ERROR_MSG_APP_ID_IS_EMPTY="appId is empty!"
  const val ERROR_MSG_APP_SECRET_IS_EMPTY="appSecret is empty!"

  const val ERROR_CODE_CALL_PUSH_SERVICE_ERROR = "102"
  const val ERROR_MSG_CALL_PUSH_SERVICE_ERROR="error when call push_service!"

  const val ERROR_CODE_PUSH_SERVICE_ERROR = "103"

}
