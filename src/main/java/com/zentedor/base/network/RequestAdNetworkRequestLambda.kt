/*
 * Starts an ad request for the controller registered under the given hash, building it from the
 * controller's ad unit and current ad id. It passes the shared processor a callback with an error
 * handler and a result handler. Each handler looks the controller up again in
 * RequestManager.adControllersMap and, only if it is still there, switches to the main dispatcher
 * to notify it.
 */
package com.zentedor.base.network

import com.zentedor.base.common.AdController
import com.zentedor.base.logging.AdEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RequestAdNetworkRequestLambda(
    private val hash: Int,
    private val adController: AdController
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val processor = RequestManager.processor
        val request = RequestFactory.createAdRequest(adController.adUnit, adController.currentAdId)
        val callback = RequestManager.createAdCallback(
            hash,
            { code, message ->
                // The controller is looked up again, as it may have been removed while the request ran
                RequestManager.adControllersMap[hash]?.let {
                    withContext(Dispatchers.Main, RequestAdUseControllerLambda(it) { notifyRequestError(code) })
                }
                // The failure event is created even when the controller has already been removed.
                AdEvents.AdLoadingFailed(code, message)
            },
            { data ->
                if (data != null) {
                    RequestManager.adControllersMap[hash]?.let {
                        withContext(Dispatchers.Main, RequestAdUseControllerLambda(it) { notifyAdLoaded(data) })
                    }
                } else {
                    RequestManager.adControllersMap[hash]?.let {
                        withContext(Dispatchers.Main, RequestAdUseControllerLambda(it) { notifyServerError() })
                    }
                    AdEvents.AdRequestResultIsNull()
                }
            }
        )

        processor.requestAd(request, callback)
    }
}
