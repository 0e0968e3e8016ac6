/*
 * Wraps a save request block the same way. A failure becomes a main-thread onError on the
 * controller found by hash in RequestManager.adControllersMap, followed by an SDK event.
 */
package com.zentedor.base.network

import com.zentedor.base.logging.SdkEvents
import com.zentedor.base.util.substringBetween
import com.zentedor.common.network.NetworkError
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.adControllerSaveRequestJob(block: suspend CoroutineScope.() -> Unit, hash: Int) {
    try {
        block()
    } catch (e: Throwable) {
        when (e) {
            is UnknownHostException -> {
                // A host lookup failure maps to NetworkError.NoConnection, and every other
                // throwable maps to NetworkError.Unknown.
                RequestManager.adControllersMap[hash]?.let {
                    withContext(Dispatchers.Main) {
                        it.onError(NetworkError.NoConnection)
                    }
                }
                // The event receives substringBetween's result on the message with the
                // double-quote character, or null when the message is null.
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
