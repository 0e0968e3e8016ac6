/*
 * Gson writes this client log entry under short JSON keys; session and user ids may be null,
 * unlike placement and message.
 */
package com.zentedor.base.network.model

import com.zentedor.base.logging.LogType
import com.google.gson.annotations.SerializedName

data class LogRequest(
    @SerializedName("plc")
    var placementId: String,
    @SerializedName("sid")
    var sessionId: String?,
    @SerializedName("uid")
    var userId: String?,
    @SerializedName("type")
    var logType: LogType,
    @SerializedName("message")
    var message: String,
)
