/*
 * Ad event response body that Gson fills from the JSON keys uid and sid.
 */
package com.zentedor.base.network.model

import com.google.gson.annotations.SerializedName

data class AdEventResponse(
    @SerializedName("uid") var userId: String,
    @SerializedName("sid") var sessionId: String
)
