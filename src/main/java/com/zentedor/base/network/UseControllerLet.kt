package com.zentedor.base.network

import com.zentedor.base.common.AdController

/**
 * The block is not a suspend lambda, so it cannot suspend itself.
 * The block runs once with the controller, and its result is returned.
 */
private suspend fun useControllerLet(adController: AdController, block: (AdController) -> Unit) = block.invoke(adController)
