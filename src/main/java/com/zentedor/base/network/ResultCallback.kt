/*
 * Receives an operation's outcome: a possibly null result, or an error code and message.
 */
package com.zentedor.base.network

interface ResultCallback<T> {
    suspend fun onSuccess(result: T?)
    suspend fun onError(code: Int, message: String)
}
