/*
 * Receives MraidInterstitial's load, show and hide callbacks, each passing the interstitial that
 * raised it.
 */
package com.zentedor.mraid.interstitial

interface MraidInterstitialListener {
    fun mraidInterstitialLoaded(mraidInterstitial: MraidInterstitial)
    fun mraidInterstitialShow(mraidInterstitial: MraidInterstitial)
    fun mraidInterstitialHide(mraidInterstitial: MraidInterstitial)
}
