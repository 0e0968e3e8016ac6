/*
 * Calls the given block on the held controller when invoked, so withContext can run controller
 * actions on a chosen dispatcher.
 */
package com.zentedor.base.network

import com.zentedor.base.common.AdController
import kotlinx.coroutines.CoroutineScope

internal class RequestAdUseControllerLambda(
    private val adController: AdController,
    private val block: AdController.() -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        adController.block()
    }
}
