/*
 * Declares the shared in-memory settings on top of Storage and hands out one lazily created
 * instance.
 */
package com.zentedor.base.repository

import com.zentedor.base.network.model.NetworkType

internal interface Cache : Storage {

    var placementId: String
    var networkType: NetworkType?
    var carrier: String?
    var userAgent: String?

    companion object {
        @Volatile
        private var instance: Cache? = null

        internal fun getInstance(): Cache {
            // Rechecks inside the lock so that racing threads create only one CacheImpl.
            return instance ?: synchronized(this) {
                instance ?: CacheImpl().also { instance = it }
            }
        }
    }
}
