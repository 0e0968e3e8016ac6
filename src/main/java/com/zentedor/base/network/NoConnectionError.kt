/*
 * Reports a lost connection to the given ad controller as NetworkError.NoConnection.
 */
package com.zentedor.base.network

import com.zentedor.base.common.AdController
import com.zentedor.common.network.NetworkError

private suspend fun noConnectionError(adController: AdController) {
    adController.onError(NetworkError.NoConnection)
}
