/*
 * Sends an ad view through the shared request processor with a "view" callback. On failure, an
 * unknown host runs the no-connection handler and other errors the unknown-event handler, both on
 * the main dispatcher.
 */
package com.zentedor.base.network

import com.zentedor.base.common.AdController
import com.zentedor.base.logging.SdkEvents
import com.zentedor.base.util.substringBetween
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("CyclomaticComplexMethod")
internal suspend fun sendViewEvent(hash: Int, callbackHash: Int, adController: AdController) {
    try {
        with(RequestManager) {
            // A null currentAdId throws here and takes the generic error branch.
            processor.reportViewEvent(
                adEventRequest = RequestFactory.createEventRequest(adController.adUnit, adController.currentAdId!!),
                callback = createAdEventCallback(callbackHash, "view")
            )
        }
    } catch (error: Throwable) {
        if (error is UnknownHostException) {
            // The controller is looked up by hash, not the argument; with no entry, only the
            // SdkEvents value is built.
            RequestManager.adControllersMap[hash]?.let { adController ->
                withContext(Dispatchers.Main) { noConnectionViewEvent(adController) }
            }
            SdkEvents.UnableToConnect(error.message?.substringBetween('"'))
        } else {
            RequestManager.adControllersMap[hash]?.let { adController ->
                withContext(Dispatchers.Main) { unknownViewEvent(adController) }
            }
            SdkEvents.HandleException(error)
        }
    }
}
