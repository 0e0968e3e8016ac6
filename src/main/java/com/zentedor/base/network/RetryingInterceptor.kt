/*
 * OkHttp interceptor that re-sends a request while the server answers with a 5xx status, logging
 * and closing each failed response. process recurses with a retry count that intercept starts at
 * zero.
 */
package com.zentedor.base.network

import com.zentedor.base.logging.NetworkEvents
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class RetryingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return process(chain, request, 0)
    }

    private fun process(chain: Interceptor.Chain, request: Request, retryCount: Int): Response {
        val response = chain.proceed(request)
        val httpStatusCode = response.code()
        // Codes 500 to 599 qualify, and the check allows counts 0 to 3. So against a server that
        // always fails, proceed is called 5 times and the fifth response is returned.
        if (httpStatusCode / 100 == 5 && retryCount <= 3) {
            NetworkEvents.RetryRequest(httpStatusCode, response.message(), request)
            response.close()
            return process(chain, request, retryCount + 1)
        }
        return response
    }

}
