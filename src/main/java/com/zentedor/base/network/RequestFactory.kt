/*
 * Builds ad, ad event and log request objects from values cached in Repository. Each builder runs
 * inside Repository.get, whose receiver supplies unqualified names such as test and session, and
 * returns the object built in its block.
 */
package com.zentedor.base.network

import com.zentedor.base.logging.LogType
import com.zentedor.base.network.model.AdEventRequest
import com.zentedor.base.network.model.AdRequest
import com.zentedor.base.network.model.LogRequest
import com.zentedor.base.repository.Repository
import com.zentedor.base.util.PrivacyHelper

object RequestFactory {
    suspend fun createAdRequest(adUnit: String, adId: String?): AdRequest = Repository.get {
        val request = AdRequest(adUnit, test = test, adId = adId)
        // When privacy collection is not allowed, the fields set in this block are left as the
        // AdRequest was constructed.
        if (PrivacyHelper.canCollectPrivacyInfo()) {
            Repository.geoInfo?.let {
                request.latitude = it.latitude
                request.longitude = it.longitude
                request.country = it.countryCode
                request.zip = it.postalCode
            }
            request.gender = Repository.gender
            request.carrier = Repository.carrier
            // May be null right after a network change, since ConnectivityListener clears it on
            // every gain or loss.
            request.network = Repository.networkType
            request.userAgent = Repository.userAgent
            request.yearOfBirth = Repository.yearOfBirth
        }
        // Device, regulation and session data are copied regardless of the privacy check, and each
        // block is skipped when its value is null.
        Repository.deviceInfo?.let {
            request.os = it.os
            request.osVersion = it.osVersion
            request.make = it.make
            request.model = it.model
            request.deviceType = it.type
            request.deviceWidth = it.width
            request.deviceHeight = it.height
        }
        Repository.regulations?.let {
            request.coppa = it.coppa
            request.gdpr = it.gdpr
            request.doNotTrack = it.dnt
        }
        Repository.session?.let {
            request.sessionId = it.sessionId
            request.userId = it.userId
        }
        request
    }

    suspend fun createEventRequest(adUnit: String, adId: String) = Repository.get {
        // A null session yields null session and user ids instead of failing.
        AdEventRequest(adUnit, session?.sessionId, adId, session?.userId)
    }

    suspend fun createLogRequest(logType: LogType, message: String) = Repository.get {
        LogRequest("", session?.sessionId, session?.userId, logType, message)
    }
}
