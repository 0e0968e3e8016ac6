/*
 * Loads banner ad content, places and sizes the banner view inside the activity content root, and
 * drives two pausable timers. loadAd hands this controller to RequestManager, and onAdLoaded
 * stores the session through Repository.async before updateContent shows the first tag, reports an
 * impression and restarts both timers. Visibility changes pause or resume the timers, and when the
 * refresh timer ends it clears the ad and calls loadAd again, repeating until onDestroy. The view
 * timer reports a view once the ad has been on screen for VIEW_EVENT_DELAY, and every listener
 * callback is posted to the main thread.
 */
package com.zentedor.banner

import android.view.MotionEvent
import android.view.View
import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat
import com.zentedor.banner.model.AdBannerConfig
import com.zentedor.banner.model.BannerPosition
import com.zentedor.base.logging.AdEvents
import com.zentedor.base.network.RequestManager
import com.zentedor.base.network.model.AdResponse
import com.zentedor.base.network.model.Position
import com.zentedor.base.repository.Repository
import com.zentedor.base.repository.Session
import com.zentedor.base.util.ClickDetector
import com.zentedor.base.util.PauseableTimer
import com.zentedor.base.util.getViewGroup
import com.zentedor.common.AdListener
import com.zentedor.common.common.AdError
import com.zentedor.mraid.view.MraidController
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class AdBannerController(private var adView: BannerView?) : BannerController, AdListener {

    /**
     * Setting position re-runs layout at once, so a change also applies to a banner already on
     * screen; refreshTime is read through the refresh timer's period getter rather than copied.
     */
    override val config: AdBannerConfig = object : AdBannerConfig {
        override var position: BannerPosition = BannerPosition.Undefined
            set(value) {
                field = value
                updateViewParams()
            }
        override var refreshTime: Long = BuildConfig.DEFAULT_REFRESH_TIME
    }

    private val clickDetector = ClickDetector()
    private val adRefreshTimer = AdRefreshTimer()
    private val viewEventTimer = ViewEventTimer()

    /**
     * Scale factor that shrinks the ad to fit the device; saveLayoutParams sets it and
     * updateViewParams applies it, and 1 means no scaling.
     */
    private var ratio = 1F
    private var originalWidth = 0
    private var originalHeight = 0
    /**
     * Position from the latest response, used only while config.position is Undefined.
     */
    private var originalPosition: Position = Position.Footer

    /**
     * Last reported visibility; tryStart starts a freshly reset timer only when this is true,
     * otherwise the next VISIBLE report starts it.
     */
    private var visible = false

    override var mraidController: MraidController? = null
    override var listener: AdListener? = null
    override lateinit var adUnit: String
    override var currentAdId: String? = null

    /**
     * Request Ad from the server
     */
    override fun loadAd() {
        AdEvents.AdLoadingStarted()
        // Passes this controller so the request can report its outcome back here.
        RequestManager.requestAd(this)
    }

    /**
     * When Ad was loaded from the server show it in the BannerView
     */
    override fun onAdLoaded(adResponse: AdResponse) {
        AdEvents.AdLoadingFinished()

        // The listener hears about the load before the session is saved; the content is shown only
        // in the callback, after the session is set.
        onAdLoaded()
        Repository.async(
            block = {
                session = Session(adResponse.sessionId, adResponse.userId)
            },
            callback = {
                updateContent(adResponse)
            }
        )
    }

    /**
     * Update the content of the ad view - specified part (tag) is displayed
     */
    private fun updateContent(adResponse: AdResponse) {
        // Only the first tag is shown. With no tags nothing is shown and no timer restarts, so
        // after a refresh the reload loop stops here.
        val tag = adResponse.tags.getOrNull(0) ?: return
        val adView = adView ?: run {
            AdEvents.OnShowFailedViewDestroyed()
            return
        }

        // Set before layout because onVisibilityChanged resumes timers only while this is
        // non-null, and onDestroy sends onAdEnded only then.
        currentAdId = tag.adId
        // Sizes must be computed from this response before updateViewParams reads them.
        saveLayoutParams(adResponse)
        updateViewParams()

        adView.setContent(tag.content)

        RequestManager.reportImpressionEvent(this)
        // tryStart resets first, so each new ad gets the full refresh period and view delay.
        tryStart(adRefreshTimer)
        tryStart(viewEventTimer)
    }

    override fun onDestroy() {
        RequestManager.stopAdControllerRequests(this)
        // Stopped timers request no view event and no next ad for a destroyed banner.
        adRefreshTimer.pause()
        viewEventTimer.pause()

        currentAdId?.let {
            // Cleared before onAdEnded, so a second onDestroy sends no second end event.
            currentAdId = null
            onAdEnded()
        }
        // Any later updateContent or updateViewParams then logs OnShowFailedViewDestroyed and
        // returns.
        adView = null
    }

    override fun onError(error: AdError) = onAdError(error)

    /**
     * Called when visibility of the content view changed
     */
    override fun onVisibilityChanged(visibility: Int) {
        // Both INVISIBLE and GONE pause the timers, keeping the time already counted. They resume
        // only while an ad is showing, so not after onDestroy ended it.
        when (visibility) {
            View.VISIBLE -> {
                visible = true
                if (currentAdId != null) {
                    adRefreshTimer.start()
                    viewEventTimer.start()
                }
            }
            else -> {
                visible = false
                adRefreshTimer.pause()
                viewEventTimer.pause()
            }
        }
    }

    /**
     * Pass user touch events to determine click event and report it
     */
    override fun onTouchEvent(event: MotionEvent) {
        // Every touch goes to the detector; only a detected click notifies the listener and is
        // reported.
        if (clickDetector.detect(event)) {
            onAdClicked()
            RequestManager.reportClickEvent(this)
        }
    }

    private fun saveLayoutParams(adResponse: AdResponse) {
        originalPosition = adResponse.position

        // Example: a 320x50 ad at density 3 is 960x150 px; with a 720 px wide device, xRatio is
        // 0.75 and yRatio is 1, so ratio is 0.75. Ratio only ever shrinks, and it keeps its old
        // value if the view or device info is missing.
        adView?.view?.resources?.displayMetrics?.density?.let { density ->
            originalWidth = (adResponse.width * density).toInt()
            originalHeight = (adResponse.height * density).toInt()

            Repository.deviceInfo?.let { deviceInfo ->
                val width = deviceInfo.width
                val height = deviceInfo.height

                val xRatio = if (width < originalWidth) width.toFloat() / originalWidth else 1f
                val yRatio = if (height < originalHeight) height.toFloat() / originalHeight else 1f
                ratio = Math.min(xRatio, yRatio)
            }
        }
    }

    /**
     * Move the ad view into the content root and size/place it for the configured position
     */
    private fun updateViewParams() {
        // Custom leaves the view exactly where the app put it.
        val position = when (config.position) {
            BannerPosition.Fullscreen -> Position.Fullscreen
            BannerPosition.Footer -> Position.Footer
            BannerPosition.Header -> Position.Header
            BannerPosition.Sidebar -> Position.Sidebar
            BannerPosition.Custom -> return
            BannerPosition.Undefined -> originalPosition
        }

        val view = adView?.view ?: run {
            AdEvents.OnShowFailedViewDestroyed()
            return
        }

        val viewGroup = view.getViewGroup() ?: run {
            AdEvents.OnShowFailedViewDetached()
            return
        }

        // Walks up the ancestors to the content root and gives up if any step has no ViewGroup
        // parent; if the direct parent is already the root, the loop does not run.
        var parent = viewGroup
        while (parent.id != android.R.id.content) {
            parent = parent.getViewGroup() ?: run {
                AdEvents.OnShowFailedViewDetached()
                return
            }
        }

        parent.let {
            // Moving the view into the root makes x and y relative to it; it must be removed
            // first, because addView throws if the view still has a parent.
            if (viewGroup != it) {
                viewGroup.removeView(view)
                it.addView(view)
            }
        }
        val parentWidth = parent.width
        val parentHeight = parent.height

        val width: Int
        val height: Int
        val x: Float
        val y: Float
        if (position == Position.Fullscreen) {
            width = parentWidth
            height = parentHeight
            x = 0f
            y = 0f
        } else {
            // Example: 960x150 at ratio 0.75 gives 720x112, since 112.5 is truncated.
            width = (originalWidth * ratio).toInt()
            height = (originalHeight * ratio).toInt()

            mraidController?.setZoom(ratio)

            when (position) {
                Position.Sidebar -> {
                    val isLTR = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_LTR
                    // Sidebar hugs the start edge, left for LTR locales and right otherwise, and
                    // is centred vertically.
                    x = if (isLTR) 0f else (parentWidth - width).toFloat()
                    y = ((parentHeight - height) / 2f)
                }
                else -> {
                    // Centred horizontally. Example: parent width 1080 and width 720 give x 180.
                    // Footer sits at the bottom and Header at the top.
                    x = ((parentWidth - width) / 2f)
                    y = when (position) {
                        Position.Footer -> (parentHeight - height).toFloat()
                        else -> 0f
                    }
                }
            }
        }

        // Assigning layoutParams back, not just mutating them, makes the view request a new
        // layout.
        view.layoutParams = view.layoutParams.also {
            it.height = height
            it.width = width
        }

        view.x = x
        view.y = y
    }

    /**
     * Start timer if ad was loaded and view is visible to the user
     */
    private fun tryStart(timer: PauseableTimer) {
        // Discards time left over from the previous ad before deciding whether to run.
        timer.reset()
        if (visible) timer.start()
    }

    companion object {
        /** How long (ms) ad view need to be visible until it shows counted */
        private const val VIEW_EVENT_DELAY = 2_000L
    }

    override fun onAdLoaded() {
        // The listener is read when the coroutine runs on the main thread, not when the event
        // occurs.
        GlobalScope.launch(Dispatchers.Main) { listener?.onAdLoaded() }
    }

    override fun onAdStarted() {
        GlobalScope.launch(Dispatchers.Main) { listener?.onAdStarted() }
    }

    override fun onAdViewed() {
        GlobalScope.launch(Dispatchers.Main) { listener?.onAdViewed() }
    }

    override fun onAdClicked() {
        GlobalScope.launch(Dispatchers.Main) { listener?.onAdClicked() }
    }

    override fun onAdEnded() {
        GlobalScope.launch(Dispatchers.Main) { listener?.onAdEnded() }
    }

    override fun onAdError(error: AdError) {
        GlobalScope.launch(Dispatchers.Main) { listener?.onAdError(error) }
    }

    private inner class AdRefreshTimer : PauseableTimer() {

        override val period: Long
            get() = config.refreshTime

        override fun onStart(delay: Long) {
            // The listener hears onAdStarted each time this timer reports a start.
            onAdStarted()
            AdEvents.AdRefreshTimerStarted(delay)
        }

        override fun onPause(delay: Long) {
            AdEvents.AdRefreshTimerPaused(delay)
        }

        override fun onEnd() {
            AdEvents.AdRefreshTimerDone()
            // Cleared before reloading, so visibility changes during the reload do not restart
            // timers for the ended ad.
            currentAdId = null
            onAdEnded()
            loadAd()
        }
    }

    private inner class ViewEventTimer : PauseableTimer() {

        override val period = VIEW_EVENT_DELAY

        override fun onStart(delay: Long) {
            AdEvents.ViewEventTimerStarted(delay)
        }

        override fun onPause(delay: Long) {
            AdEvents.ViewEventTimerPaused(delay)
        }

        override fun onEnd() {
            AdEvents.ViewEventTimerDone()
            // The view is reported at most once per timer run; the reset in tryStart arms it again
            // for the next ad.
            RequestManager.reportViewEvent(this@AdBannerController)
            onAdViewed()
        }
    }
}
