/*
 * Passes an unknown network error to the given controller, used when a click report fails
 * otherwise.
 */
package com.zentedor.base.network

import com.zentedor.base.common.AdController
import com.zentedor.common.network.NetworkError

internal class ReportClickUnknownError(private val adController: AdController) {
    operator fun invoke() {
        adController.onError(NetworkError.Unknown)
    }
}
