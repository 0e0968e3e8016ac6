/*
 * Runs a request block with no controller to notify. A host lookup failure is logged as
 * UnableToConnect, any other throwable goes to HandleException, and nothing is rethrown.
 */
package com.zentedor.base.network

import com.zentedor.base.logging.SdkEvents
import com.zentedor.base.util.substringBetween
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.makeRequestJob(block: suspend CoroutineScope.() -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        when (e) {
            is UnknownHostException -> {
                SdkEvents.UnableToConnect(e.message?.substringBetween('"'))
            }
            else -> {
                SdkEvents.HandleException(e)
            }
        }
    }
}
