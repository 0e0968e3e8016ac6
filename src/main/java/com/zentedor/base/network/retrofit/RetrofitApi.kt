/*
 * Retrofit builds these calls from the annotations; each suspend method POSTs its body to a path
 * relative to the base URL and returns a Response, which callers check for success.
 */
package com.zentedor.base.network.retrofit

import com.zentedor.base.network.model.AdEventRequest
import com.zentedor.base.network.model.AdEventResponse
import com.zentedor.base.network.model.AdRequest
import com.zentedor.base.network.model.AdResponse
import com.zentedor.base.network.model.LogRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface RetrofitApi {

    @POST("ad/req")
    suspend fun requestAd(
        @Body adRequest: AdRequest,
    ): Response<AdResponse>

    /**
     * The impression, view and click reports share one request and reply type and differ only in
     * path.
     */
    @POST("ad/event/imp")
    suspend fun reportImpressionEvent(
        @Body adEventRequest: AdEventRequest,
    ): Response<AdEventResponse>

    @POST("ad/event/view")
    suspend fun reportViewEvent(
        @Body adEventRequest: AdEventRequest,
    ): Response<AdEventResponse>

    @POST("ad/event/click")
    suspend fun reportClickEvent(
        @Body adEventRequest: AdEventRequest,
    ): Response<AdEventResponse>

    @POST("ad/client/log")
    suspend fun reportLog(
        @Body logRequest: LogRequest,
    ): Response<Unit>
}
