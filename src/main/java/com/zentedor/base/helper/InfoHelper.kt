/*
 * Collects device, network and carrier details from Android system services and build constants.
 * getNetworkType first checks the permission and ConnectivityManager for Wi-Fi or Ethernet, and
 * falls back to the telephony radio type for anything else. getDeviceInfo builds a DeviceInfo
 * snapshot, and updateDeviceInfo runs it inside Repository.async so the result is stored as
 * deviceInfo there. Geo lookup is passed straight to GeoHelper.
 */
package com.zentedor.base.helper

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import android.webkit.WebSettings

import com.zentedor.base.R
import com.zentedor.base.model.DeviceInfo
import com.zentedor.base.network.model.DeviceType
import com.zentedor.base.network.model.NetworkType
import com.zentedor.base.repository.Repository
import com.zentedor.base.util.PermissionsHelper

internal object InfoHelper {

    suspend fun getDeviceGeoInfo(context: Context) = GeoHelper.getDeviceGeoInfo(context)

    /**
     * Returns Unknown when the network-state permission is missing or there is no
     * ConnectivityManager. Every other case that is not Wi-Fi or Ethernet is resolved by
     * getNetworkTypeFromTelephonyManager.
     */
    fun getNetworkType(context: Context): NetworkType {
        if (!PermissionsHelper.canAccessNetworkState(context)) {
            return NetworkType.Unknown
        }

        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return NetworkType.Unknown

        // Android M and later read the capabilities of activeNetwork; older versions use the
        // deprecated activeNetworkInfo type codes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Null capabilities, as when there is no active network, still go to the telephony
            // fallback, so an offline device can report a cellular type.
            val capabilities = cm.getNetworkCapabilities(cm.activeNetwork)
                ?: return getNetworkTypeFromTelephonyManager(context)

            return when {

                // Wi-Fi is tested before Ethernet, so a network that reports both transports is
                // classed as WiFi.
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WiFi

                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.Ethernet

                else -> getNetworkTypeFromTelephonyManager(context)
            }
        } else {

            @Suppress("DEPRECATION")
            val info = cm.activeNetworkInfo

            // A null info makes the when subject null, which lands in the else branch and the
            // telephony fallback.
            @Suppress("DEPRECATION")
            return when (info?.type) {

                ConnectivityManager.TYPE_WIFI -> NetworkType.WiFi

                ConnectivityManager.TYPE_ETHERNET -> NetworkType.Ethernet

                else -> getNetworkTypeFromTelephonyManager(context)
            }
        }
    }

    /**
     * Maps the radio technology code to a generation. Any code not listed, including
     * NETWORK_TYPE_UNKNOWN, becomes the generic Cellular.
     */
    private fun getNetworkTypeFromTelephonyManager(context: Context): NetworkType {

        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            ?: return NetworkType.Unknown

        @Suppress("DEPRECATION")
        return when (tm.networkType) {

            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_GPRS,
            TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN,
            TelephonyManager.NETWORK_TYPE_GSM ->

                NetworkType.Cellular2G

            TelephonyManager.NETWORK_TYPE_UMTS,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_TD_SCDMA ->

                NetworkType.Cellular3G

            // IWLAN is grouped with LTE, so it is reported as Cellular4G.
            TelephonyManager.NETWORK_TYPE_LTE,
            TelephonyManager.NETWORK_TYPE_IWLAN ->

                NetworkType.Cellular4G

            else -> NetworkType.Cellular
        }
    }

    /**
     * Prefers the registered network operator name and uses the SIM operator name only when that
     * is empty. The result is null only when no TelephonyManager is available.
     */
    fun getDeviceCarrier(context: Context): String? {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            ?: return null
        val operatorName = tm.networkOperatorName
        return if (operatorName.isEmpty()) tm.simOperatorName else operatorName
    }

    fun getUserAgent(context: Context): String? = WebSettings.getDefaultUserAgent(context)

    /**
     * Width and height are the current displayMetrics in pixels, so they reflect the orientation
     * at call time.
     */
    fun getDeviceInfo(context: Context): DeviceInfo {
        val metrics = context.resources.displayMetrics
        return DeviceInfo(
            os = getDeviceOs(),
            osVersion = getDeviceOsVersion(),
            make = getDeviceMake(),
            model = getDeviceModel(),
            type = getDeviceType(context),
            width = metrics.widthPixels,
            height = metrics.heightPixels
        )
    }

    /**
     * getDeviceInfo runs inside the block given to Repository.async, and its result is assigned to
     * deviceInfo there.
     */
    fun updateDeviceInfo(context: Context) {
        Repository.async({
            deviceInfo = getDeviceInfo(context)
        })
    }

    private fun getDeviceMake(): String = Build.MANUFACTURER

    private fun getDeviceModel(): String = Build.MODEL

    /**
     * Returns "Android" when java.vendor.url contains "android" and otherwise returns the os.name
     * property, which may be null.
     */
    private fun getDeviceOs(): String? {
        val vendor = System.getProperty("java.vendor.url")
        return if (vendor != null && vendor.contains("android")) {
            "Android"
        } else {
            System.getProperty("os.name")
        }
    }

    private fun getDeviceOsVersion(): String = Build.VERSION.RELEASE

    /**
     * The TV check comes first, so a device that is in television mode and also has the tablet
     * flag is typed TV.
     */
    private fun getDeviceType(context: Context) = when {
        context.isTV -> DeviceType.TV
        context.isTablet -> DeviceType.Tablet
        else -> DeviceType.Phone
    }

    /**
     * Reads the flag from a boolean resource, so the value follows whichever configuration variant
     * of R.bool.isTablet is resolved.
     */
    private val Context.isTablet get() = resources.getBoolean(R.bool.isTablet)

    /**
     * False when UiModeManager is unavailable, because the null-safe call makes the comparison
     * fail.
     */
    private val Context.isTV get() = (getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?)
        ?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
}
