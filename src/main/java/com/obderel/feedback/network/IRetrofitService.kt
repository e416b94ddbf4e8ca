/*
 * Declares Retrofit suspend endpoints for the feedback backend. Three POST calls take an
 * Authorization header and send a JSON report, a multipart attachment or appended text, and one
 * GET with no parameters queries location. Every call returns a raw Gson JsonObject, so callers
 * pick out the fields they need and handle HTTP errors that Retrofit throws.
 */
package com.obderel.feedback.network

import com.google.gson.JsonObject
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface IRetrofitService {
    /**
     * 上传报告
     */
    @POST("api/v1/fb/reports")
    suspend fun uploadReport(
        @Header("Authorization") nsKey: String,
        @Header("Content-type") conType: String,
        @Body reportData: JsonObject
    ): JsonObject

    /**
     * 上传附件
     */
    @POST("api/v1/fb/files")
    suspend fun uploadFile(
        @Header("Authorization") nsKey: String,
        @Body body: MultipartBody,
    ): JsonObject

    /**
     * 追加文本内容
     */
    @POST("api/v1/fb/appends")
    suspend fun appendText(
        @Header("Authorization") nsKey: String,
        @Header("Content-type") conType: String,
        @Body contentData: JsonObject
    ): JsonObject

    /**
     * 查询地理位置
     */
    @GET("cloud/os/api/util/location/my")
    suspend fun getLocation(): JsonObject

}
