/*
 * Declares user, device, geo and privacy values and returns one lazily created StorageImpl built
 * from the first Context passed in.
 */
package com.zentedor.base.repository

import android.content.Context

import com.zentedor.base.model.DeviceInfo
import com.zentedor.base.model.GeoInfo
import com.zentedor.common.regulation.Regulations

internal interface Storage {

    var session: Session?
    var yearOfBirth: Int?
    var gender: String?
    var geoInfo: GeoInfo?
    var deviceInfo: DeviceInfo?
    var canCollectPrivacyInfo: Boolean?
    var regulations: Regulations?

    companion object {
        @Volatile
        private var instance: Storage? = null

        // Once the instance exists, later calls ignore their context argument.
        internal fun getInstance(context: Context): Storage {
            return instance ?: synchronized(this) {
                instance ?: StorageImpl(context).also { instance = it }
            }
        }
    }
}
