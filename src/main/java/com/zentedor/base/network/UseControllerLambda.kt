/*
 * Binds a block to one controller and runs it on that controller whenever the instance is invoked.
 */
package com.zentedor.base.network

import com.zentedor.base.common.AdController

internal class UseControllerLambda(
    private val adController: AdController,
    private val block: (AdController) -> Unit,
) {

    suspend operator fun invoke() = block.invoke(adController)

}
