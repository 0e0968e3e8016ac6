/*
 * Forwards a failed log request's code and message to SdkEvents.ReportLogError.
 */
package com.zentedor.base.network

import com.zentedor.base.logging.SdkEvents

internal suspend fun logErrorCallback(code: Int, message: String) {
    SdkEvents.ReportLogError(code, message)
}
