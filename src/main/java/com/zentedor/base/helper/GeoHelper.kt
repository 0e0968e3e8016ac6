/*
 * Builds a GeoInfo from the device coordinates, a three-letter country code and a postal code.
 * getDeviceGeoInfo runs a fixed chain of steps: a permission check, a suspended wait for one
 * location update, a reverse-geocode lookup of one address, then conversion of the country code.
 * Any step that yields nothing ends the chain with null. The location wait registers its listener
 * from a main-thread coroutine and removes it if the caller is cancelled.
 */
package com.zentedor.base.helper

import android.content.Context
import android.location.Address
import android.location.Criteria
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import androidx.annotation.RequiresPermission
import com.zentedor.base.logging.SdkEvents
import com.zentedor.base.model.GeoInfo
import com.zentedor.base.util.PermissionsHelper
import java.util.Locale
import java.util.MissingResourceException
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

internal object GeoHelper {

    /**
     * Returns null when location access is not permitted, no location is obtained, or no address
     * with a country (one at sea has none) is found; otherwise it suspends until a single location
     * update arrives.
     */
    suspend fun getDeviceGeoInfo(context: Context): GeoInfo? {
        // Without permission, the location service is never queried.
        if (!PermissionsHelper.canAccessLocation(context))
            return null

        val location = getDeviceLocation(context) ?: return null

        val latitude = location.latitude
        val longitude = location.longitude

        // A geocoder failure or an empty result also ends here as null.
        val address = getAddress(context, latitude, longitude) ?: return null

        val countryCode = address.countryCode ?: return null

        // Country ISO 3166-1 alpha-3; a code that has none, such as Kosovo's XK, gives no geo info
        val iso3CountryCode: String = try {
            // For example, country code DE gives DEU.
            Locale("", countryCode).isO3Country
        } catch (e: MissingResourceException) {
            return null
        }

        // The stored country code is the three-letter form, not the two-letter one from the
        // address. The postal code may be null.
        return GeoInfo(
            latitude = latitude,
            longitude = longitude,
            countryCode = iso3CountryCode,
            postalCode = address.postalCode
        )
    }

    /**
     * The annotation only informs lint. The runtime permission check is done by getDeviceGeoInfo
     * before this is called.
     */
    @RequiresPermission(anyOf = [android.Manifest.permission.ACCESS_COARSE_LOCATION,
        android.Manifest.permission.ACCESS_FINE_LOCATION])
    private suspend fun getDeviceLocation(context: Context): Location? {
        return try {
            suspendCancellableCoroutine { continuation ->
                val locationManager = (context.getSystemService(Context.LOCATION_SERVICE)
                    ?: continuation.resume(null)) as LocationManager

                // Only the GPS provider is checked. When it is disabled, the result is null even
                // if another provider could give a location.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    continuation.resume(null)
                    return@suspendCancellableCoroutine
                }

                val locationListener = object: LocationListener {
                    // Only a location update resumes the wait. The status and provider callbacks
                    // do nothing, so a provider being disabled mid-wait does not end it.
                    override fun onLocationChanged(location: Location) {
                        continuation.resume(location)
                    }

                    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

                    override fun onProviderEnabled(provider: String) {}

                    override fun onProviderDisabled(provider: String) {}
                }

                // A cancelled wait leaves no listener registered.
                continuation.invokeOnCancellation { locationManager.removeUpdates(locationListener) }

                // LocationManager picks the provider that matches these criteria, so the update
                // need not come from GPS.
                val criteria = Criteria()
                criteria.accuracy = Criteria.ACCURACY_COARSE
                criteria.powerRequirement = Criteria.POWER_LOW
                criteria.isAltitudeRequired = false
                criteria.isBearingRequired = false
                criteria.isSpeedRequired = false
                criteria.isCostAllowed = true
                criteria.horizontalAccuracy = Criteria.ACCURACY_HIGH
                criteria.verticalAccuracy = Criteria.ACCURACY_HIGH

                GlobalScope.launch(Dispatchers.Main) {
                    // Runs on the main thread, so a null Looper selects the main Looper
                    locationManager.requestSingleUpdate(
                        criteria,
                        locationListener,
                        null
                    )
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is reported, then rethrown so that the cancelled caller stops
            SdkEvents.HandleException(e)
            throw e
        }
    }

    private fun getAddress(context: Context, latitude: Double, longitude: Double): Address? {
        return try {
            // The US locale sets the language of the returned address fields. Asking for one
            // result makes the first entry the only one.
            val geocoder = Geocoder(context, Locale.US)
            val addresses = geocoder.getFromLocation(latitude, longitude, 1)

            addresses.getOrNull(0)
        } catch (e: Exception) {
            null
        }
    }
}
