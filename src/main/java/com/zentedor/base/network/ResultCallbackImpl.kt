package com.zentedor.base.network

/**
 * Adapts two suspend lambdas to ResultCallback, forwarding every argument unchanged.
 */
private class ResultCallbackImpl(
    private val onSuccess: suspend (Any?) -> Unit,
    private val onError: suspend (Int, String) -> Unit
) : ResultCallback {
    override suspend fun onSuccess(result: Any?) = onSuccess.invoke(result)
    override suspend fun onError(code: Int, message: String) = onError.invoke(code, message)
}
