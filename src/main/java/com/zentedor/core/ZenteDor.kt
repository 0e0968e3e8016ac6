package com.zentedor.core

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest
import com.zentedor.base.helper.InfoHelper
import com.zentedor.base.logging.SdkEvents
import com.zentedor.base.network.ConnectivityListener
import com.zentedor.base.repository.Repository
import com.zentedor.base.util.PermissionsHelper
import com.zentedor.common.model.Gender
import com.zentedor.core.regulation.RegulationsDialog
import android.view.OrientationEventListener

@Suppress("MemberVisibilityCanBePrivate", "unused")
object ZenteDor {

    /**
     * Jvm static for support init from Java:
     * ZenteDor.init(...)
     *
     * Called at application startup to initialize the SDK
     *
     * @param context can be Application or any subclasses
     * @param config SDK settings:
     * - test, set test mode
     * - debug, set debug mode
     * - gender, set gender of user, sent as:
     *   'M' for Male, 'F' for Female, 'O' for Other, null if gender was not passed
     * - yearOfBirth, set birth year of user, null if not passed or 0
     *
     **/
    @JvmStatic
    fun init(context: Context, config: AdsConfig) {
        // Everything below receives the application context, never the passed-in one, so a passed
        // Activity is not captured.
        val appContext = context.applicationContext
        SdkEvents.InitStarted()
        with(Repository) {
            init(appContext)
            debug = config.debug
            test = config.test
            // Example: Gender.Female becomes "F"; a null config.gender stays null.
            gender = when (config.gender) {
                Gender.Male -> "M"
                Gender.Female -> "F"
                Gender.Other -> "O"
                else -> null
            }
            // Example: yearOfBirth 0 or null both store null; 1990 stays 1990.
            yearOfBirth = if (config.yearOfBirth == 0) null else config.yearOfBirth
        }
        RegulationsDialog.showIfNeed(appContext)

        registerConnectivityListener(appContext)
        registerOrientationListener(appContext)

        SdkEvents.InitFinished()
    }

    /**
     * The lint warning is suppressed because PermissionsHelper is checked before registering.
     */
    @SuppressLint("MissingPermission")
    private fun registerConnectivityListener(context: Context) {
        // Without network-state access no callback is registered, so connectivity changes are not
        // observed.
        if (PermissionsHelper.canAccessNetworkState(context)) {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val networkRequest = NetworkRequest.Builder().build()
            // Each init call registers another callback; none is ever unregistered here.
            connectivityManager?.registerNetworkCallback(networkRequest, ConnectivityListener())
        }
    }

    private fun registerOrientationListener(context: Context) {
        val appContext = context.applicationContext
        // Device info is refreshed on every orientation sensor event, not only when the screen
        // rotates.
        val orientationListener = object : OrientationEventListener(appContext) {
            override fun onOrientationChanged(orientation: Int) {
                InfoHelper.updateDeviceInfo(appContext)
            }
        }
        // Without a usable sensor the listener stays disabled and device info is not refreshed by
        // orientation changes.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable()
        }
    }
}
