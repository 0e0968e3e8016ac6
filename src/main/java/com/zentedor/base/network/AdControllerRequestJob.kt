/*
 * Runs a request block and turns any throwable it throws into two results: an error callback, run
 * on the main dispatcher, for the controller stored under the given hash, and an SDK event. The
 * throwable is not rethrown.
 */
package com.zentedor.base.network

import com.zentedor.base.logging.SdkEvents
import com.zentedor.base.util.substringBetween
import com.zentedor.common.network.NetworkError
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.adControllerRequestJob(block: suspend CoroutineScope.() -> Unit, hash: Int) {
    try {
        block()
    } catch (e: Throwable) {
        when (e) {
            is UnknownHostException -> {
                // If no controller is stored under this hash, the callback is skipped but the
                // event is still sent.
                RequestManager.adControllersMap[hash]?.let {
                    withContext(Dispatchers.Main) {
                        it.onError(NetworkError.NoConnection)
                    }
                }
                SdkEvents.UnableToConnect(e.message?.substringBetween('"'))
            }
            else -> {
                RequestManager.adControllersMap[hash]?.let {
                    withContext(Dispatchers.Main) {
                        it.onError(NetworkError.Unknown)
                    }
                }
                SdkEvents.HandleException(e)
            }
        }
    }
}
