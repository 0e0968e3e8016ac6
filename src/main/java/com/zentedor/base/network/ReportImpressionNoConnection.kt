/*
 * Passes NetworkError.NoConnection to the given AdController's onError each time it is invoked.
 */
package com.zentedor.base.network

import com.zentedor.base.common.AdController
import com.zentedor.common.network.NetworkError

internal class ReportImpressionNoConnection(private val adController: AdController) {
    operator fun invoke() {
        adController.onError(NetworkError.NoConnection)
    }
}
