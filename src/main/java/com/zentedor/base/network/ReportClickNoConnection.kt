/*
 * Passes a no-connection network error to the given controller, used when a click report cannot
 * reach its host.
 */
package com.zentedor.base.network

import com.zentedor.base.common.AdController
import com.zentedor.common.network.NetworkError

internal class ReportClickNoConnection(private val adController: AdController) {
    operator fun invoke() {
        adController.onError(NetworkError.NoConnection)
    }
}
