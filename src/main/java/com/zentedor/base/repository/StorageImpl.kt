/*
 * Backs Storage with a DataFile of StorageData named "storage" in the app cache directory,
 * delegating each property to a FileProperty built from the matching StorageData property
 * reference.
 */
package com.zentedor.base.repository

import android.content.Context

import com.zentedor.base.model.DeviceInfo
import com.zentedor.base.model.GeoInfo
import com.zentedor.common.regulation.Regulations

/**
 * Android may delete cache directory files when storage runs low, so stored values can be lost.
 */
internal class StorageImpl(
    context: Context
) : Storage, DataFile<StorageData>(context.cacheDir, "storage") {

    override var canCollectPrivacyInfo: Boolean? by FileProperty(StorageData::canCollectPrivacyInfo)
    override var gender: String? by FileProperty(StorageData::gender)
    override var yearOfBirth: Int? by FileProperty(StorageData::yearOfBirth)
    override var geoInfo: GeoInfo? by FileProperty(StorageData::geoInfo)
    override var deviceInfo: DeviceInfo? by FileProperty(StorageData::deviceInfo)
    override var regulations: Regulations? by FileProperty(StorageData::regulations)
    override var session: Session? by FileProperty(StorageData::session)
}
