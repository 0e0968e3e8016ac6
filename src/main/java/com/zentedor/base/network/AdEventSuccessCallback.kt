/*
 * Reports a successful ad event by type and, when a response came back, updates the session from
 * it through Repository.async.
 */
package com.zentedor.base.network

import com.zentedor.base.logging.AdEvents
import com.zentedor.base.network.model.AdEventResponse
import com.zentedor.base.repository.Repository

internal fun adEventSuccessCallback(type: String, response: AdEventResponse?) {
    AdEvents.ReportAdEventSuccess(type)
    if (response != null) {
        Repository.async({ adEventSessionUpdate(response) })
    }
}
