/*
 * Follows one interstitial from load to end. The listener shows it as soon as it loads, the SDK
 * reports start, then a view event about two seconds later, and end when the ad is destroyed.
 */
package com.zentedor.interstitial

import android.view.View
import android.view.ViewGroup
import com.zentedor.RecordingListener
import com.zentedor.TestServer
import com.zentedor.startSdk
import com.zentedor.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InterstitialAdTest {
    @Test
    fun shownAdStartsAndIsViewedTwoSecondsLater() {
        val activity = startSdk()
        lateinit var interstitial: InterstitialAd
        // Shown as soon as it is loaded, as an app does.
        val listener = object : RecordingListener() {
            override fun onAdLoaded() = super.onAdLoaded().also { interstitial.showAd() }
        }
        interstitial = InterstitialAd(activity).apply {
            init(TestServer.unit)
            this.listener = listener
        }
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The ad's host view is already the last child of the content frame after init, before any
        // load.
        val view = content.getChildAt(content.childCount - 1)

        interstitial.showAd()
        // Calling showAd before a load leaves the view hidden.
        assertEquals(View.GONE, view.visibility)

        interstitial.loadAd()
        waitFor { "started" in listener.events }
        Thread.sleep(1_000)
        waitFor { true }
        // One second after start, viewed has not fired yet.
        assertEquals(listOf("loaded", "started"), listener.events)
        waitFor(2_000) { "viewed" in listener.events && "ad/event/view" in TestServer.paths() }

        interstitial.onDestroy()
        // Destroying the ad twice still reports ended only once.
        interstitial.onDestroy()
        waitFor { "ended" in listener.events }
        assertEquals(listOf("loaded", "started", "viewed", "ended"), listener.events)
    }
}
