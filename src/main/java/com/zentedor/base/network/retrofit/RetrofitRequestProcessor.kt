/*
 * Sends ad requests, impression, view and click events, and log reports to an ad server through
 * Retrofit, and turns each HTTP reply into a callback. Each public method passes the Response from
 * its API call to processResult, which picks either onSuccess or onError. The client is built once
 * per instance, and its base URL is read from a system property at that point.
 */
package com.zentedor.base.network.retrofit

import com.zentedor.base.network.RequestProcessor
import com.zentedor.base.network.ResultCallback
import com.zentedor.base.network.RetryingInterceptor
import com.zentedor.base.network.model.AdEventRequest
import com.zentedor.base.network.model.AdEventResponse
import com.zentedor.base.network.model.AdRequest
import com.zentedor.base.network.model.AdResponse
import com.zentedor.base.network.model.LogRequest
import java.net.HttpURLConnection
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitRequestProcessor : RequestProcessor {
    companion object {
        /** JVM system property that points the SDK at another ad server, such as one on this machine */
        const val SERVER_PROPERTY = "zentedor.adServerUrl"
    }

    /**
     * The property is read only when an instance is built, so changing it later has no effect on
     * that instance. Retrofit rejects a base URL that does not end in a slash.
     */
    private val api =
        Retrofit.Builder().baseUrl(System.getProperty(SERVER_PROPERTY, "https://adserver.example/api/v1/"))
            .addConverterFactory(GsonConverterFactory.create()).client(
                OkHttpClient.Builder().apply {
                    // Added as an application interceptor, so it runs once per call, outside
                    // OkHttp's own redirect handling.
                    interceptors().add(RetryingInterceptor())
                }.build()
            ).build().create(RetrofitApi::class.java)

    override suspend fun requestAd(
        adRequest: AdRequest,
        callback: ResultCallback<AdResponse>
    ) {
        processResult(api.requestAd(adRequest), callback)
    }

    override suspend fun reportImpressionEvent(
        adEventRequest: AdEventRequest,
        callback: ResultCallback<AdEventResponse>
    ) {
        processResult(api.reportImpressionEvent(adEventRequest), callback)
    }

    override suspend fun reportViewEvent(
        adEventRequest: AdEventRequest,
        callback: ResultCallback<AdEventResponse>
    ) {
        processResult(api.reportViewEvent(adEventRequest), callback)
    }

    override suspend fun reportClickEvent(
        adEventRequest: AdEventRequest,
        callback: ResultCallback<AdEventResponse>
    ) {
        processResult(api.reportClickEvent(adEventRequest), callback)
    }

    override suspend fun reportLog(
        logRequest: LogRequest,
        callback: ResultCallback<Unit>
    ) {
        processResult(api.reportLog(logRequest), callback)
    }

    private suspend fun <T> processResult(
        result: Response<T>,
        callback: ResultCallback<T>
    ) {
        val code = result.code()
        // A 204 reply carries no body, so it is reported as an error.
        if (result.isSuccessful && code != HttpURLConnection.HTTP_NO_CONTENT) {
            // The body can still be null on a 2xx reply and is passed on as is.
            callback.onSuccess(result.body())
        } else {
            // Any status outside 2xx, or a 204, ends here: a 404, for example, gives onError(404,
            // reason phrase). Exceptions thrown by the API call are not caught in this class and
            // reach the caller.
            callback.onError(code, result.message())
        }
    }
}
