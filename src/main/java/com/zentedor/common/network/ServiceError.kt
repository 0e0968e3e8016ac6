/*
 * Service-side failures as AdError; only the no-content case exists.
 */
package com.zentedor.common.network

import com.zentedor.common.common.AdError

enum class ServiceError(override val message: String) : AdError {
    NoContent("No ads")
}
