/*
 * Replaces the repository's session with one built from the ad event response's session and user
 * ids.
 */
package com.zentedor.base.network

import com.zentedor.base.network.model.AdEventResponse
import com.zentedor.base.repository.Repository
import com.zentedor.base.repository.Session

internal fun Repository.adEventSessionUpdate(response: AdEventResponse) {
    session = Session(response.sessionId, response.userId)
}
