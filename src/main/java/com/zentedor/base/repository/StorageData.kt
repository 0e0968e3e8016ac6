/*
 * Holds every Storage value as a nullable mutable property, acting as the record type that
 * StorageImpl's DataFile works with.
 */
package com.zentedor.base.repository

import com.zentedor.base.model.DeviceInfo
import com.zentedor.base.model.GeoInfo
import com.zentedor.common.regulation.Regulations

/**
 * Each field defaults to null, so StorageData() has every value unset.
 */
internal data class StorageData(
    override var canCollectPrivacyInfo: Boolean? = null,
    override var gender: String? = null,
    override var yearOfBirth: Int? = null,
    override var geoInfo: GeoInfo? = null,
    override var deviceInfo: DeviceInfo? = null,
    override var regulations: Regulations? = null,
    override var session: Session? = null
) : Storage
