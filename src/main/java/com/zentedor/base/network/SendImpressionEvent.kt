/*
 * Sends an impression event for the controller's ad unit and current ad id. Any failure becomes an
 * onError call on the Main dispatcher plus an SdkEvents report. Unknown-host failures map to
 * NoConnection, and every other throwable maps to Unknown.
 */
package com.zentedor.base.network

import com.zentedor.base.common.AdController
import com.zentedor.base.logging.SdkEvents
import com.zentedor.base.util.substringBetween
import com.zentedor.common.network.NetworkError
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Errors go to the controller looked up by adControllerHash, while the request callback is keyed
 * by callbackHash.
 */
internal suspend fun sendImpressionEvent(adControllerHash: Int, callbackHash: Int, adController: AdController) {
    try {
        // A null currentAdId makes !! throw before the request is sent, and the catch below
        // reports that as Unknown.
        RequestManager.processor.reportImpressionEvent(
            RequestFactory.createEventRequest(adController.adUnit, adController.currentAdId!!),
            RequestManager.createAdEventCallback(callbackHash, "impression")
        )
    } catch (e: Throwable) {
        if (e is UnknownHostException) {
            // If no controller is registered under this hash, onError is skipped but the SdkEvents
            // report still happens.
            RequestManager.adControllersMap[adControllerHash]?.let {
                withContext(Dispatchers.Main) {
                    it.onError(NetworkError.NoConnection)
                }
            }

            SdkEvents.UnableToConnect(
                e.message?.substringBetween('"')
            )
        } else {
            RequestManager.adControllersMap[adControllerHash]?.let {
                withContext(Dispatchers.Main) {
                    it.onError(NetworkError.Unknown)
                }
            }

            SdkEvents.HandleException(e)
        }
    }
}
