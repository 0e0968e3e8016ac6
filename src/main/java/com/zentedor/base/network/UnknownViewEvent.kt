/*
 * Reports an Unknown NetworkError to the given ad controller's onError handler.
 */
package com.zentedor.base.network

import com.zentedor.base.common.AdController
import com.zentedor.common.network.NetworkError

internal suspend fun unknownViewEvent(adController: AdController) {
    adController.onError(NetworkError.Unknown)
}
