/*
 * Sends a log entry through the request processor with logErrorCallback and logSuccessCallback as
 * its callbacks, and reports thrown failures to SdkEvents.
 */
package com.zentedor.base.network

import com.zentedor.base.logging.LogType
import com.zentedor.base.logging.SdkEvents
import com.zentedor.base.util.substringBetween
import java.net.UnknownHostException

internal suspend fun sendLog(logType: LogType, message: String) {
    try {
        RequestManager.processor.reportLog(
            RequestFactory.createLogRequest(logType, message),
            RequestManager.createCallback(::logErrorCallback, ::logSuccessCallback)
        )
    } catch (e: Throwable) {
        // The message part taken by substringBetween('"') is passed on, or null when the exception
        // has no message.
        if (e is UnknownHostException) {
            SdkEvents.UnableToConnect(
                e.message?.substringBetween('"')
            )
        } else {
            SdkEvents.HandleException(e)
        }
    }
}
