package com.zentedor.mraid.interstitial

import android.content.Context
import android.view.View

import com.zentedor.mraid.view.MraidView

/**
 * Handles interstitial display and data related 
 * to interstitial. Interstitial contents are loaded
 * in MraidView.
 */
class MraidInterstitial(
    context: Context,
    baseUrl: String,
    data: String,
    private val listener: MraidInterstitialListener?
) : MraidViewListener {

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
        listener?.mraidInterstitialShow(this)
    }
    
    init {
        mraidView.listener = this
        mraidView.init(baseUrl, data, true)
    }

    override fun mraidViewLoaded(mraidView: MraidView) {
        isReady = true
        listener?.mraidInterstitialLoaded(this)
    }

    override fun mraidViewExpand(mraidView: MraidView) = Unit

    override fun mraidViewClose(mraidView: MraidView) {
        mraidView.visibility = View.GONE
        listener?.mraidInterstitialHide(this)
    }

    override fun mraidViewResize(mraidView: MraidView, width: Int, height: Int, offsetX: Int, offsetY: Int) = false
}
