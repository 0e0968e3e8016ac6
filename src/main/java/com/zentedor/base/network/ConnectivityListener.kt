/*
 * Acts as a ConnectivityManager network callback that clears Repository.networkType whenever a
 * network becomes available or is lost; RequestFactory reads that field into ad requests.
 */
package com.zentedor.base.network

import android.net.ConnectivityManager
import android.net.Network

import com.zentedor.base.repository.Repository

class ConnectivityListener : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        invalidateNetworkType()
    }

    override fun onLost(network: Network) {
        invalidateNetworkType()
    }

    /**
     * Both callbacks share this so that gaining and losing a network reset the same cached value.
     */
    private fun invalidateNetworkType() {
        Repository.networkType = null
    }
}
