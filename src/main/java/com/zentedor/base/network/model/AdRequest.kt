/*
 * Holds the body of an ad request as a Gson-mapped model, where each property is written under the
 * short JSON key given by its SerializedName annotation rather than its Kotlin name. Only the ad
 * unit must be given; all other fields are nullable and default to null, so callers fill in just
 * what they know.
 */
package com.zentedor.base.network.model

import com.google.gson.annotations.SerializedName

/**
 * With a default Gson instance null fields are skipped, so AdRequest(adUnit = "banner") serializes
 * to {"plc":"banner"}. All properties are var, so values can be set after construction or changed
 * through copy().
 */
data class AdRequest(
    @SerializedName("plc") var adUnit: String,
    @SerializedName("uid") var userId: String? = null,
    @SerializedName("sid") var sessionId: String? = null,
    @SerializedName("test") var test: Boolean? = null,
    @SerializedName("adid") var adId: String? = null,
    @SerializedName("coppa") var coppa: Boolean? = null,
    @SerializedName("gdpr") var gdpr: Boolean? = null,
    @SerializedName("gdpr_consent") var gdprConsent: String? = null,
    @SerializedName("dnt") var doNotTrack: Boolean? = null,
    @SerializedName("dh") var deviceHeight: Int? = null,
    @SerializedName("dw") var deviceWidth: Int? = null,
    @SerializedName("yob") var yearOfBirth: Int? = null,
    @SerializedName("gender") var gender: String? = null,
    @SerializedName("lat") var latitude: Double? = null,
    @SerializedName("long") var longitude: Double? = null,
    @SerializedName("country") var country: String? = null,
    @SerializedName("region") var region: String? = null,
    @SerializedName("city") var city: String? = null,
    @SerializedName("zip") var zip: String? = null,
    @SerializedName("ua") var userAgent: String? = null,
    @SerializedName("make") var make: String? = null,
    @SerializedName("model") var model: String? = null,
    @SerializedName("carrier") var carrier: String? = null,
    @SerializedName("network") var network: NetworkType? = null,
    @SerializedName("os") var os: String? = null,
    @SerializedName("osv") var osVersion: String? = null,
    @SerializedName("devicetype") var deviceType: DeviceType? = null
)
