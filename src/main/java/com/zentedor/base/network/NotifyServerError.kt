/*
 * Reports a generic server error to the controller, with no status code.
 */
package com.zentedor.base.network

import com.zentedor.base.common.AdController
import com.zentedor.common.network.NetworkError

internal fun AdController.notifyServerError() = onError(NetworkError.ServerError)
