/*
 * Runs one interstitial ad from request to end. loadAd asks RequestManager for an ad. onAdLoaded
 * marks it loaded and hands Repository.async both the session built from the response's ids and
 * updateContent, which puts the first tag into the AdView. Visibility changes start and pause a
 * timer whose end reports a view event, and touches that ClickDetector accepts report a click.
 * onDestroy stops requests, pauses the timer, ends any shown ad and drops the view.
 */
package com.zentedor.interstitial

import android.view.MotionEvent
import android.view.View

import com.zentedor.base.logging.AdEvents
import com.zentedor.base.network.RequestManager
import com.zentedor.base.network.model.AdResponse
import com.zentedor.base.repository.Repository
import com.zentedor.base.repository.Session
import com.zentedor.base.util.ClickDetector
import com.zentedor.base.util.PauseableTimer
import com.zentedor.common.AdListener
import com.zentedor.common.common.AdError
import com.zentedor.core.common.AdView
import com.zentedor.interstitial.model.InterstitialAdConfig
import com.zentedor.mraid.view.MraidController

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class InterstitialAdController(adView: AdView?) : InterstitialController, AdListener {
    companion object {
        /**
         * Period of the view timer in milliseconds: 2 * 1000 = 2000.
         */
        private const val VIEW_EVENT_DELAY = 2 * 1000L
    }

    override lateinit var adUnit: String

    override val config: InterstitialAdConfig = object : InterstitialAdConfig {
        override var refreshTime: Long = BuildConfig.DEFAULT_REFRESH_TIME
    }

    private val clickDetector = ClickDetector()
    private val viewEventTimer = ViewEventTimer()

    /**
     * Set true in onAdLoaded and false in onAdEnded; while it is true, loadAd sends no new
     * request.
     */
    override var isLoaded = false
        private set
    /**
     * Holds the last visibility, so an ad that arrives while the view is already visible can start
     * its timer at once.
     */
    private var visible = false

    override var listener: AdListener? = null

    /**
     * Non-null only while content is shown; it gates the timer start and whether onDestroy ends an
     * ad.
     */
    override var currentAdId: String? = null

    override var mraidController: MraidController? = null

    private var adView: AdView? = adView

    override fun loadAd() {
        if (!isLoaded) {
            AdEvents.AdLoadingStarted()
            RequestManager.requestAd(this)
        }
    }

    override fun onAdLoaded(adResponse: AdResponse) {
        isLoaded = true
        AdEvents.AdLoadingFinished()
        onAdLoaded()
        Repository.async(
            { session = Session(adResponse.sessionId, adResponse.userId) },
            { updateContent(adResponse) }
        )
    }

    /**
     * Shows the first tag of the response in the [AdView], or reports that the view is already gone.
     */
    private fun updateContent(ad: AdResponse) {
        // An empty tags list shows nothing, reports nothing and leaves isLoaded true.
        ad.tags.getOrNull(0)?.let { tag ->
            val view = adView
            if (view != null) {
                currentAdId = tag.adId
                view.setContent(tag.content)
                RequestManager.reportImpressionEvent(this)
                // Each new ad needs its own full visible period before its view event is reported; an
                // ad that is already shown starts it now.
                viewEventTimer.reset()
                if (visible) viewEventTimer.start()
            } else {
                AdEvents.OnShowFailedViewDestroyed()
            }
        }
    }

    override fun onDestroy() {
        RequestManager.stopAdControllerRequests(this)
        viewEventTimer.pause()

        // onAdEnded fires only if an ad was shown, and clearing the id first means a second
        // onDestroy does not end it again.
        currentAdId?.let {
            currentAdId = null
            onAdEnded()
        }
        // Once this is cleared, a later updateContent takes the else branch and only logs a failed
        // show.
        adView = null
    }

    override fun onError(error: AdError) {
        onAdError(error)
    }

    override fun onVisibilityChanged(visibility: Int) {
        // The view timer runs only while the view is visible and an ad is showing, so not after
        // onDestroy; any other visibility pauses it.
        if (visibility == View.VISIBLE) {
            visible = true
            if (currentAdId != null) viewEventTimer.start()
        } else {
            visible = false
            viewEventTimer.pause()
        }
    }

    override fun onTouchEvent(event: MotionEvent) {
        // The listener hears of the click before the click is reported to RequestManager.
        if (clickDetector.detect(event)) {
            onAdClicked()
            RequestManager.reportClickEvent(this)
        }
    }

    override fun onAdEnded() {
        // Clearing this lets a later loadAd request a new ad.
        isLoaded = false
        GlobalScope.launch(Dispatchers.Main) {
            listener?.onAdEnded()
        }
    }

    override fun onAdLoaded() {
        GlobalScope.launch(Dispatchers.Main) {
            listener?.onAdLoaded()
        }
    }

    override fun onAdStarted() {
        GlobalScope.launch(Dispatchers.Main) {
            listener?.onAdStarted()
        }
    }

    override fun onAdViewed() {
        GlobalScope.launch(Dispatchers.Main) {
            listener?.onAdViewed()
        }
    }

    override fun onAdClicked() {
        GlobalScope.launch(Dispatchers.Main) {
            listener?.onAdClicked()
        }
    }

    override fun onAdError(error: AdError) {
        GlobalScope.launch(Dispatchers.Main) {
            listener?.onAdError(error)
        }
    }

    private inner class ViewEventTimer : PauseableTimer() {
        override val period: Long = VIEW_EVENT_DELAY

        /**
         * The listener gets onAdStarted each time the timer calls onStart.
         */
        override fun onStart(delay: Long) {
            AdEvents.ViewEventTimerStarted(delay)
            onAdStarted()
        }

        override fun onPause(delay: Long) {
            AdEvents.ViewEventTimerPaused(delay)
        }

        override fun onEnd() {
            AdEvents.ViewEventTimerDone()
            // The outer reference is needed because this refers to the timer here.
            RequestManager.reportViewEvent(this@InterstitialAdController)
            onAdViewed()
        }
    }
}
