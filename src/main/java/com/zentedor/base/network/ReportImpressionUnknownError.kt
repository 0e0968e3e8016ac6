/*
 * Passes NetworkError.Unknown to the given AdController's onError each time it is invoked, nothing
 * more.
 */
package com.zentedor.base.network

import com.zentedor.base.common.AdController
import com.zentedor.common.network.NetworkError

internal class ReportImpressionUnknownError(private val adController: AdController) {
    operator fun invoke() {
        adController.onError(NetworkError.Unknown)
    }
}
