/*
 * Carries the bot id that CozeBotLLM requires in a request's extra params.
 */
package com.obderel.search.sdk.llm.coze.extra

import com.obderel.search.sdk.llm.api.extra.IExtraChatParams

data class CozeBotExtraChatParams(
    val botId: String,
) : IExtraChatParams
