/*
 * Pairs an ad id with its content, read from adid and adm.
 */
package com.zentedor.base.network.model

import com.google.gson.annotations.SerializedName

data class Tag(
    @SerializedName("adid")
    var adId: String,
    @SerializedName("adm")
    var content: String,
)
