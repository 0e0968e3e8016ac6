/*
 * Gson fills this ad reply from short JSON keys; tags, unannotated, is read under its own field
 * name.
 */
package com.zentedor.base.network.model

import com.google.gson.annotations.SerializedName

data class AdResponse(
    @SerializedName("uid")
    var userId: String,
    @SerializedName("sid")
    var sessionId: String,
    @SerializedName("w")
    var width: Int,
    @SerializedName("h")
    var height: Int,
    @SerializedName("pos")
    var position: Position,
    var tags: List<Tag>,
)
