/*
 * Ad event request body that Gson serializes under short JSON keys.
 */
package com.zentedor.base.network.model

import com.google.gson.annotations.SerializedName

/**
 * Session and user ids are nullable; ad unit and ad id are not.
 */
data class AdEventRequest(
    @SerializedName("plc") var adUnit: String,
    @SerializedName("sid") var sessionId: String?,
    @SerializedName("adid") var adId: String,
    @SerializedName("uid") var userId: String?
)
