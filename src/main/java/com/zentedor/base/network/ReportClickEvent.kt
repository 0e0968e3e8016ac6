/*
 * Reports a click on the controller's current ad through the shared request processor. On failure
 * it notifies the controller registered under hash on the main thread and raises an SDK event: an
 * unresolved host becomes a no-connection error, anything else an unknown error.
 */
package com.zentedor.base.network

import com.zentedor.base.common.AdController
import com.zentedor.base.logging.SdkEvents
import com.zentedor.base.util.substringBetween

import java.net.UnknownHostException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * hash picks the controller to notify on failure; callbackHash only builds the event callback.
 */
internal class ReportClickEvent(
    private val hash: Int,
    private val callbackHash: Int,
    private val adController: AdController,
) {

    suspend operator fun invoke() {
        try {
            // A null currentAdId throws here and is caught below as an unknown error.
            RequestManager.processor.reportClickEvent(
                adEventRequest = RequestFactory.createEventRequest(
                    adUnit = adController.adUnit,
                    adId = adController.currentAdId!!
                ),
                callback = RequestManager.createAdEventCallback(callbackHash, "click")
            )
        } catch (throwable: Throwable) {
            when (throwable) {
                is UnknownHostException -> {
                    // If no controller is registered under hash, only the SDK event is raised.
                    RequestManager.adControllersMap[hash]?.let { controller ->
                        withContext(Dispatchers.Main) {
                            ReportClickNoConnection(controller)()
                        }
                    }
                    SdkEvents.UnableToConnect(
                        throwable.message?.substringBetween('"')
                    )
                }

                else -> {
                    RequestManager.adControllersMap[hash]?.let { controller ->
                        withContext(Dispatchers.Main) {
                            ReportClickUnknownError(controller)()
                        }
                    }
                    SdkEvents.HandleException(throwable)
                }
            }
        }
    }
}
