/*
 * Holds the bot's reply text, which CozeBotLLM returns as the assistant message.
 */
package com.obderel.search.sdk.llm.coze.service

data class CallBotResponseData(
    val resp: String
)
