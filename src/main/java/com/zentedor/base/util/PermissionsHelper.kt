/*
 * Checks whether the app holds the network, network-state and location permissions, and reports a
 * logging event for whichever group is missing. Each public check hands its permissions to one
 * helper that walks them in order.
 */
package com.zentedor.base.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import com.zentedor.base.logging.Event
import com.zentedor.base.logging.SdkEvents

object PermissionsHelper {

    fun canAccessNetwork(context: Context): Boolean {
        return checkPermission(context, SdkEvents.NetworkPermissionsNotGranted, Manifest.permission.INTERNET)
    }

    fun canAccessNetworkState(context: Context): Boolean {
        return checkPermission(context, SdkEvents.NetworkStatePermissionsNotGranted, Manifest.permission.ACCESS_NETWORK_STATE)
    }

    fun canAccessLocation(context: Context): Boolean {
        return checkPermission(
                context,
                SdkEvents.LocationPermissionsNotGranted,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Stops at the first denied permission, so the failure event fires at most once per call;
     * location needs both coarse and fine, and an empty list returns true.
     */
    private fun checkPermission(context: Context, onFailure: Event, vararg permissions: String): Boolean {
        permissions.forEach {
            if (ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_DENIED) {
                onFailure()
                return false
            }
        }
        return true
    }
}
