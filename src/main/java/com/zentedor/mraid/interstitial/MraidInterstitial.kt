package com.zentedor.mraid.interstitial

import android.content.Context

import com.zentedor.mraid.view.MraidView

/**
 * Handles interstitial desplay and data related 
 * to interstitial. Interstitial contents are loaded
 * in MraidView.
 */
class MraidInterstitial(
    context: Context,
    baseUrl: String,
    data: String,
    private val listener: MraidInterstitialListener?
) {

    // Reference to original MraidView
    private val mraidView: MraidView = MraidView(context)

    // Is view loaded with content
    private var isReady = false

    /**
     * Shows MraidInterstitial if it is ready.
     */
    fun show() {
        if (!isReady) return

        mraidView.showAsInterstitial()
    }
    
    init {
        mraidView.init(baseUrl, data, true)
    }
}
