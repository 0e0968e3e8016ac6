/*
 * Defines the state every ad controller holds, such as the ad unit, listener and MRAID controller,
 * plus load, destroy and load-result callbacks.
 */
package com.zentedor.base.common

import com.zentedor.base.network.model.AdResponse
import com.zentedor.common.AdListener
import com.zentedor.common.common.AdError
import com.zentedor.mraid.view.MraidController

internal interface AdController {
    var currentAdId: String?
    var adUnit: String
    var listener: AdListener?
    var mraidController: MraidController?
    fun onDestroy()
    fun loadAd()

    fun onAdLoaded(adResponse: AdResponse)
    fun onError(error: AdError)
}
