/*
 * Reports ReportLogSuccess for a successful log request and ignores the Unit result.
 */
package com.zentedor.base.network

import com.zentedor.base.logging.SdkEvents

internal suspend fun logSuccessCallback(result: Unit) {
    SdkEvents.ReportLogSuccess()
}
