/*
 * Retrofit declaration of the bot endpoint: a JSON POST whose body is CallBotRequestBody and whose
 * reply is parsed into CallBotResponse.
 */
package com.obderel.search.sdk.llm.coze.service

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface CozeService {
    @POST("cloud/os/api/ai/call")
    @Headers("Content-Type: application/json")
    fun callBot(@Body body: CallBotRequestBody): Call<CallBotResponse>
}
