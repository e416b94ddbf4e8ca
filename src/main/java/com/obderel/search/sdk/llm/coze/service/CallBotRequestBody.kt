/*
 * JSON body for the bot call; Gson sends the annotated fields under snake_case keys, and the
 * trailing fields keep their defaults unless set.
 */
package com.obderel.search.sdk.llm.coze.service

import com.google.gson.annotations.SerializedName

data class CallBotRequestBody(
    @SerializedName("app_id")
    val appId: Int,
    @SerializedName("bot_id")
    val botId: String,
    val payload: String,
    @SerializedName("bot_space")
    val botSpace: String = "ocean-app",
    @SerializedName("business_type")
    val businessType: String = "0",
    val async: Boolean = false,
    val steam: Boolean = false,
) {
    constructor() : this(0, "", "")
}
