/*
 * Declares the suspending network operations for fetching an ad, reporting impression, view and
 * click events, and sending logs. None of them returns a value: each hands its outcome to a
 * ResultCallback typed to the matching response model.
 */
package com.zentedor.base.network

import com.zentedor.base.network.model.AdEventRequest
import com.zentedor.base.network.model.AdEventResponse
import com.zentedor.base.network.model.AdRequest
import com.zentedor.base.network.model.AdResponse
import com.zentedor.base.network.model.LogRequest

interface RequestProcessor {

    suspend fun requestAd(adRequest: AdRequest, callback: ResultCallback<AdResponse>)

    suspend fun reportImpressionEvent(adEventRequest: AdEventRequest, callback: ResultCallback<AdEventResponse>)

    suspend fun reportViewEvent(adEventRequest: AdEventRequest, callback: ResultCallback<AdEventResponse>)

    suspend fun reportClickEvent(adEventRequest: AdEventRequest, callback: ResultCallback<AdEventResponse>)

    suspend fun reportLog(logRequest: LogRequest, callback: ResultCallback<Unit>)

}
