/*
 * Adapts the ILLM chat interface to a single bot call. chatCompletion checks that the request
 * carries CozeBotExtraChatParams and a text first message, sends that text with the bot id through
 * CozeBotClient, and wraps the bot's reply as one assistant choice. Every failure is returned as
 * an unsuccessful ChatCompletionResponse rather than thrown. buildRequest creates requests in the
 * shape chatCompletion accepts.
 */
package com.obderel.search.sdk.llm.coze

import com.obderel.search.sdk.llm.api.chat.ChatChoice
import com.obderel.search.sdk.llm.api.chat.ChatCompletionRequest
import com.obderel.search.sdk.llm.api.chat.ChatCompletionResponse
import com.obderel.search.sdk.llm.api.chat.ChatMessage
import com.obderel.search.sdk.llm.api.chat.Role
import com.obderel.search.sdk.llm.api.chat.TextChatMessageContent
import com.obderel.search.sdk.llm.api.llm.ILLM
import com.obderel.search.sdk.llm.coze.extra.CozeBotExtraChatParams
import com.obderel.search.sdk.llm.coze.service.CallBotRequestBody
import com.obderel.search.sdk.llm.coze.service.CozeBotClient

/**
 * appId is sent unchanged with every call this instance makes.
 */
class CozeBotLLM(private val appId: Int) : ILLM {
    private val client = CozeBotClient()

    override fun chatCompletion(request: ChatCompletionRequest): ChatCompletionResponse {
        // The bot id exists only in these extra params, so any other params type cannot be routed
        // and is rejected here.
        if (request.extraParams !is CozeBotExtraChatParams) {
            return ChatCompletionResponse(success = false, error = Exception("chatCompletion request.extraParams is not CozeBotExtraChatParams!"))
        }

        val botId = (request.extraParams as CozeBotExtraChatParams).botId

        // Only the first content part of the first message is read; later messages and parts are
        // ignored, so a non-text first part fails even if text follows it.
        if (request.messages.isEmpty() || request.messages[0].content.isEmpty() || request.messages[0].content[0] !is TextChatMessageContent) {
            return ChatCompletionResponse(success = false, error = Exception("chatCompletion request.messages error!"))
        }

        val payload = (request.messages[0].content[0] as TextChatMessageContent).text

        val res = client.callBot(CallBotRequestBody(appId, botId, payload))

        // Transport and HTTP errors come back from the client as a failed Result and are wrapped
        // here with the original as cause.
        res.exceptionOrNull()?.let {
            return ChatCompletionResponse(success = false, error = Exception("chatCompletion callBot error!", it))
        }

        if (!res.isSuccess) {
            return ChatCompletionResponse(success = false, error = Exception("chatCompletion error!"))
        }

        val callBotResponse = res.getOrThrow()

        // The HTTP call can succeed while the body reports a nonzero code; that case is surfaced
        // with both code and message.
        if (!callBotResponse.isSuccess) {
            return ChatCompletionResponse(success = false, error = Exception("chatCompletion callBot response error, code is ${callBotResponse.code}!, message is ${callBotResponse.message}"))
        }

        // The reply becomes a single choice at index 0 with an empty finish reason.
        return ChatCompletionResponse(
            success = true,
            error = null,
            choices = listOf(
                ChatChoice(
                    index = 0,
                    message = ChatMessage(
                        role = Role.Assistant,
                        content = listOf(TextChatMessageContent(callBotResponse.data.resp))
                    ),
                    finishReason = ""
                )
            )
        )
    }

    companion object {
        /**
         * Builds a one-message user request; model stays empty because chatCompletion never reads
         * it.
         */
        fun buildRequest(botId: String, payload: String): ChatCompletionRequest {
            return ChatCompletionRequest(
                model = "",
                messages = listOf(
                    ChatMessage(
                        role = Role.User,
                        content = listOf(TextChatMessageContent(payload))
                    )
                ),
                extraParams = CozeBotExtraChatParams(botId)
            )
        }
    }
}
