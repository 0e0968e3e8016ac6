/*
 * Keeps every Cache and Storage value as a plain in-memory field, so none of them outlive the
 * process.
 */
package com.zentedor.base.repository

import com.zentedor.base.model.DeviceInfo
import com.zentedor.base.model.GeoInfo
import com.zentedor.base.network.model.NetworkType
import com.zentedor.common.regulation.Regulations

internal class CacheImpl : Cache {
    /**
     * Reading placementId before it is assigned throws UninitializedPropertyAccessException, while
     * the other fields simply start as null.
     */
    override lateinit var placementId: String
    override var networkType: NetworkType? = null
    override var carrier: String? = null
    override var userAgent: String? = null
    override var session: Session? = null
    override var yearOfBirth: Int? = null
    override var gender: String? = null
    override var geoInfo: GeoInfo? = null
    override var deviceInfo: DeviceInfo? = null
    override var canCollectPrivacyInfo: Boolean? = null
    override var regulations: Regulations? = null
}
