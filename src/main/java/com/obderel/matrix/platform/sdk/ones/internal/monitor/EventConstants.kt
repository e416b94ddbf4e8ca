/*
 * Names the events and JSON keys that ReportMonitorHelper uses to build monitor reports, along
 * with the fixed values some keys take. The category keys describe the command, the way it was
 * sent and the outcome. The timing keys are read from the caller's extraData and written into the
 * metric object.
 */
package com.obderel.matrix.platform.sdk.ones.internal.monitor

object EventConstants {

    // 事件名
    const val EVENT_SEND_CMD_START = "event_send_cmd_start" // 发送指令开始的事件
    const val EVENT_SEND_CMD_RESULT = "event_send_cmd_result" // 发送指令结果的事件
    const val EVENT_BIND_RESULT = "event_bind_result" // 绑定结果的上报

    // 一些key定义
    const val EVENT_KEY_STATUS = "status" // 状态字段，对应的具体取值请见下面STATUS_开头的定义
    const val EVENT_KEY_RESULT = "result" // 发送结果，取值，请见下文EVENT_VALUE_TRUE等的定义
    const val EVENT_KEY_PACKAGE_NAME = "package_name" // 包名
    const val EVENT_KEY_WAY = "way" // 发送指令的途径，请见下面SEND_CMD_WAY_字样的定义
    const val EVENT_KEY_CMD = "cmd" // 指令
    const val EVENT_KEY_ERROR_CODE = "error_code" // 业务返回的错误码
    const val EVENT_KEY_ERROR_MESSAGE = "error_message" // 业务返回的错误信息

    /**
     * ReportMonitorHelper reads start_time and start_callback_time as epoch millisecond strings
     * and turns them into elapsed times. start_intent_use_time and process_time are copied into
     * the metric unchanged.
     */
    const val EVENT_KEY_START_TIME = "start_time" // 拉起的开始时间
    const val EVENT_KEY_COST_TIME = "cost_time" // 拉起的耗时
    const val EVENT_KEY_START_INTENT_USE_TIME = "start_intent_use_time" // 拉起的intent耗时
    const val EVENT_KEY_PROCESS_TIME = "process_time" // 处理的耗时

    // 将拉起的回调的开始时间，在另外一个进程，定位到回调真正开始的时间
    const val EVENT_KEY_START_CALLBACK_TIME = "start_callback_time"

    // 回调的耗时时间，主要是在回调里，构造intent、调用sdk进程返回结果之类的耗时
    const val EVENT_KEY_CALLBACK_USE_TIME = "callback_use_time"

    // 当前开始发送事件
    const val STATUS_START = "status_start"
    // 当前接受处理结果事件
    const val STATUS_RECEIVER_RESULT = "status_receiver_result"

    /**
     * These are strings, not booleans, and only the bind result event uses them.
     */
    const val EVENT_VALUE_TRUE = "1" // event的result typevalue值，表示true
    const val EVENT_VALUE_FALSE = "0" // event的result typevalue值，表示false

    // 发送指令的途径
    const val SEND_CMD_WAY_BINDER = 1 // 通过binder发送指令
    /**
     * These ints are written under the way key of start and result events.
     */
    const val SEND_CMD_WAY_INTENT_SERVICE = 2 // 通过intent拉起start发送指令
    const val SEND_CMD_WAY_PROVIDER = 3 // 通过provider拉起start发送指令

}
