/*
 * Passes a failed ad event's type, code and message to AdEvents.ReportAdEventError.
 */
package com.zentedor.base.network

import com.zentedor.base.logging.AdEvents

internal fun adEventErrorCallback(type: String, code: Int, error: String) {
    AdEvents.ReportAdEventError(type, code, error)
}
