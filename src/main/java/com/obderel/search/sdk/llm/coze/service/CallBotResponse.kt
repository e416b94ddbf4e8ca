/*
 * Bot reply envelope; a code of zero alone marks success.
 */
package com.obderel.search.sdk.llm.coze.service

data class CallBotResponse(
    val code: Int,
    val message: String,
    val data: CallBotResponseData,
) {
    val isSuccess: Boolean
        get() = code == 0
}
