/*
 * Backs each repository property with an in-memory Cache and, for some of them, a persistent
 * Storage, using property delegates that differ in where they fall back and whether they fill gaps
 * themselves. Reads check the cache first. Storage-backed setters write to both stores.
 * Factory-backed getters compute a missing value through InfoHelper and keep it. The async method
 * runs work on the IO dispatcher and hands the result to the main thread.
 */
package com.zentedor.base.repository

import android.content.Context
import com.zentedor.base.helper.InfoHelper
import com.zentedor.base.model.DeviceInfo
import com.zentedor.base.model.GeoInfo
import com.zentedor.base.network.model.NetworkType
import com.zentedor.common.regulation.Regulations
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

internal class RepositoryImpl : Repository, CoroutineScope {

    private lateinit var cache: Cache
    private lateinit var storage: Storage

    override val coroutineContext: CoroutineContext get() = Dispatchers.IO

    /**
     * Must run before any delegated property is read or written, because cache and storage are
     * lateinit and the factories read context.
     */
    override fun init(context: Context) {
        this.context = context
        cache = Cache.getInstance()
        storage = Storage.getInstance(context)
    }

    override lateinit var context: Context

    override var test: Boolean = false
    override var debug: Boolean = false

    /**
     * The block runs on Dispatchers.IO through this scope's coroutineContext. The callback, when
     * given, is switched to Main; with a null callback the block still runs and its result is
     * dropped.
     */
    override fun <R> async(block: suspend Repository.() -> R, callback: ((R) -> Unit)?) {
        launch {
            val result = block()
            if (callback != null) {
                withContext(Dispatchers.Main) {
                    callback(result)
                }
            }
        }
    }

    /**
     * Runs the block directly in the caller's coroutine, with no dispatcher switch.
     */
    override suspend fun <R> get(block: suspend Repository.() -> R): R {
        return block()
    }

    /**
     * Kept only in the cache, so it is never persisted.
     */
    override var placementId: String by CacheAlias(Cache::placementId)

    override var canCollectPrivacyInfo: Boolean? by StorageAlias(
        Cache::canCollectPrivacyInfo,
        Storage::canCollectPrivacyInfo
    )
    override var gender: String? by StorageAlias(
        Cache::gender,
        Storage::gender
    )

    override var yearOfBirth: Int? by StorageAlias(
        Cache::yearOfBirth,
        Storage::yearOfBirth
    )

    /**
     * On a cache miss the carrier is read from the device and cached. A null result leaves the
     * cache empty, so the next read calls the factory again.
     */
    override var carrier: String? by CacheFactoryAlias(
        Cache::carrier
    ) {
        InfoHelper.getDeviceCarrier(context)
    }
    override var networkType: NetworkType? by CacheFactoryAlias(
        Cache::networkType
    ) {
        InfoHelper.getNetworkType(context)
    }

    override var userAgent: String? by CacheFactoryAlias(
        Cache::userAgent
    ) {
        InfoHelper.getUserAgent(context)
    }

    override var geoInfo: GeoInfo? by StorageFallbackAlias(
        Cache::geoInfo,
        Storage::geoInfo
    ) {
        InfoHelper.getDeviceGeoInfo(context)
    }

    override var deviceInfo: DeviceInfo? by StorageFactoryAlias(
        Cache::deviceInfo,
        Storage::deviceInfo
    ) {
        InfoHelper.getDeviceInfo(context)
    }

    override var regulations: Regulations? by StorageAlias(
        Cache::regulations,
        Storage::regulations
    )

    override var session: Session? by StorageAlias(
        Cache::session,
        Storage::session
    )

    // Base Alias
    private open class CacheAlias<T>(val cacheProperty: KMutableProperty1<Cache, T>) {
        open operator fun getValue(repository: RepositoryImpl, property: KProperty<*>): T {
            return cacheProperty.get(repository.cache)
        }

        open operator fun setValue(repository: RepositoryImpl, property: KProperty<*>, value: T) {
            cacheProperty.set(repository.cache, value)
        }
    }

    private open class StorageAlias<T>(
        cacheProperty: KMutableProperty1<Cache, T>,
        val storageProperty: KMutableProperty1<Storage, T>,
    ) : CacheAlias<T>(cacheProperty) {

        override operator fun getValue(repository: RepositoryImpl, property: KProperty<*>): T {
            // A value in the cache wins. Storage is read only when the cache holds null, and the
            // stored value is not copied into the cache.
            return super.getValue(repository, property) ?: storageProperty.get(repository.storage)
        }

        override operator fun setValue(repository: RepositoryImpl, property: KProperty<*>, value: T) {
            // Writes the cache and then storage, so assigning null clears both.
            super.setValue(repository, property, value)
            storageProperty.set(repository.storage, value)
        }
    }

    // Open Alias (Factory)
    private open class CacheFactoryAlias<T>(
        cacheProperty: KMutableProperty1<Cache, T>,
        val factory: () -> T
    ) : CacheAlias<T>(cacheProperty) {
        override operator fun getValue(repository: RepositoryImpl, property: KProperty<*>): T {
            // This setValue is CacheAlias's, so the computed value goes to the cache only.
            return super.getValue(repository, property) ?: factory().also {
                setValue(repository, property, it)
            }
        }
    }

    private class StorageFactoryAlias<T>(
        cacheProperty: KMutableProperty1<Cache, T>,
        storageProperty: KMutableProperty1<Storage, T>,
        val factory: () -> T
    ) : StorageAlias<T>(cacheProperty, storageProperty) {
        override operator fun getValue(repository: RepositoryImpl, property: KProperty<*>): T {
            // Here setValue is StorageAlias's, so the computed value is also persisted. If cache,
            // storage and factory all give null, the !! throws NullPointerException.
            return (super.getValue(repository, property) ?: factory().also {
                setValue(repository, property, it)
            })!!
        }
    }

    // Cache first; otherwise the suspending factory, falling back to storage when it yields null
    private class StorageFallbackAlias<T>(
        cacheProperty: KMutableProperty1<Cache, T>,
        val storageProperty: KMutableProperty1<Storage, T>,
        val factory: suspend () -> T
    ) : CacheAlias<T>(cacheProperty) {
        override operator fun getValue(repository: RepositoryImpl, property: KProperty<*>): T {
            // runBlocking holds the calling thread until the suspending factory returns.
            return super.getValue(repository, property) ?: runBlocking {
                factory()
            }.let {
                // If the factory gives null, the stored value is returned instead. If it gives a
                // value, that value is written to storage first and then returned.
                if (it == null) {
                    storageProperty.get(repository.storage)
                } else {
                    storageProperty.set(repository.storage, it)
                    it
                }
            }.also {
                // super is CacheAlias, so this updates only the cache; storage was already handled
                // above.
                super.setValue(repository, property, it)
            }
        }

        override operator fun setValue(repository: RepositoryImpl, property: KProperty<*>, value: T) {
            super.setValue(repository, property, value)
            storageProperty.set(repository.storage, value)
        }
    }

}
