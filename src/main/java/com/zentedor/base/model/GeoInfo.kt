/*
 * Holds location and postal data that RequestFactory adds to ad requests only when privacy
 * collection is allowed.
 */
package com.zentedor.base.model

data class GeoInfo(
    val latitude: Double,
    val longitude: Double,
    val countryCode: String,
    val postalCode: String?
)
