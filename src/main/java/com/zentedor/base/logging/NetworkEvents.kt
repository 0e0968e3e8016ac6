package com.zentedor.base.logging

/**
 * Log events for JavaScript messages and for request retries after an error.
 */
internal enum class NetworkEvents(val event: Event) : Event by event {

    /**
     * {0} goes inside quotes and {1} goes on a new line.
     */
    JsMessage(InfoEvent("JavaScript message: \"{0}\"\n{1}")),

    RetryRequest(WarnEvent("Request error: [{0}] {1}\nRetrying request: {2}")),
}
