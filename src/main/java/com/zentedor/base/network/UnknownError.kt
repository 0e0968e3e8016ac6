/*
 * Reports an unspecified failure to the given ad controller as NetworkError.Unknown.
 */
package com.zentedor.base.network

import com.zentedor.base.common.AdController
import com.zentedor.common.network.NetworkError

private suspend fun unknownError(adController: AdController) {
    adController.onError(NetworkError.Unknown)
}
