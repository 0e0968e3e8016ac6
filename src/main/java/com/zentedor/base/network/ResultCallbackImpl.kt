/*
 * Adapts a pair of suspend lambdas to ResultCallback; each override passes its arguments straight
 * to the matching lambda.
 */
package com.zentedor.base.network

internal class ResultCallbackImpl<T>(
    private val onSuccess: suspend (T?) -> Unit,
    private val onError: suspend (Int, String) -> Unit
) : ResultCallback<T> {
    override suspend fun onSuccess(result: T?) = onSuccess.invoke(result)
    override suspend fun onError(code: Int, message: String) = onError.invoke(code, message)
}
