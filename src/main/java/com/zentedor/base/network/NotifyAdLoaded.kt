/*
 * Forwards a loaded ad response unchanged to the controller's onAdLoaded handler.
 */
package com.zentedor.base.network

import com.zentedor.base.common.AdController
import com.zentedor.base.network.model.AdResponse

internal fun AdController.notifyAdLoaded(result: AdResponse) = onAdLoaded(result)
