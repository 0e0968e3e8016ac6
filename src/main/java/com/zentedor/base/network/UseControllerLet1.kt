package com.zentedor.base.network

import com.zentedor.base.common.AdController

/**
 * The block is not a suspend lambda, so it cannot suspend itself.
 */
private suspend fun useControllerLet(adController: AdController, block: (AdController) -> Unit) = block.invoke(adController)
