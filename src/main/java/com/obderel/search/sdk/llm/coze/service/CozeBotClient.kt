/*
 * Runs the bot call synchronously, blocking the calling thread, through a Retrofit service built
 * on first use, and folds every outcome into a Result instead of throwing.
 */
package com.obderel.search.sdk.llm.coze.service

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class CozeBotClient {
    /**
     * Built lazily, so no Retrofit setup happens until the first callBot.
     */
    private val cozeService: CozeService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(CozeService::class.java)
    }

    fun callBot(requestBody: CallBotRequestBody): Result<CallBotResponse> {
        val call = cozeService.callBot(requestBody)
        return try {
            val response = call.execute()
            if (response.isSuccessful) {
                // An HTTP success with an empty body still becomes a failure.
                response.body()?.let {
                    Result.success(it)
                } ?: Result.failure(Exception("Response is successful, but body is null"))
            } else {
                Result.failure(Exception(response.toString()))
            }
        } catch (e: Exception) {
            // Exceptions thrown by execute, such as I/O errors, are caught and wrapped with the
            // original as cause.
            Result.failure(Exception("Run coze call bot error!", e))
        }
    }

    companion object {
        const val BASE_URL = "https://llm-gateway.example/"
    }
}
