/*
 * Turns an HTTP status code into an error passed to onError.
 */
package com.zentedor.base.network

import com.zentedor.base.common.AdController
import com.zentedor.common.network.NetworkError
import com.zentedor.common.network.ServiceError
import java.net.HttpURLConnection

internal fun AdController.notifyRequestError(code: Int) {
    onError(
        when (code) {
            // Only 204 maps to NoContent; every other code reports ServerError.
            HttpURLConnection.HTTP_NO_CONTENT -> ServiceError.NoContent
            else -> NetworkError.ServerError
        }
    )
}
