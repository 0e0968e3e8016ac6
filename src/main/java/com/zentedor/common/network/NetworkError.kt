/*
 * Network failure kinds, each carrying a fixed message as an AdError.
 */
package com.zentedor.common.network

import com.zentedor.common.common.AdError

enum class NetworkError(override val message: String) : AdError {
    NoConnection("Cannot connect to Coil Ads server"),
    ServerError("Server error"),
    Unknown("Unknown error")
}
