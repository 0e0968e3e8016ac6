package com.zentedor.mraid.view

import android.app.Activity
import android.content.res.Configuration
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zentedor.base.util.getViewGroup
import com.zentedor.common.view.ViewInterface
import com.zentedor.mraid.common.JSInjector
import com.zentedor.mraid.common.MRAID_BRIDGE
import com.zentedor.mraid.common.MraidCommander
import com.zentedor.mraid.common.MraidFeatures
import com.zentedor.mraid.common.MraidInjector
import com.zentedor.mraid.common.MraidListener
import com.zentedor.mraid.models.MraidOrientationProperties
import com.zentedor.mraid.models.MraidResizeProperties
import com.zentedor.mraid.models.MraidState
import com.zentedor.mraid.nativefeature.MraidNativeFeatureManager
import com.zentedor.mraid.nativefeature.MraidNativeFeatureProvider

/**
 * Shows an MRAID creative in an MraidWebView inside its host view, tells the page about the host
 * through MraidInjector and carries out the creative's commands.
 */
internal class MraidControllerImpl(
    private val view: ViewInterface,
    private val baseUrl: String,
    data: String,
    private val isInterstitial: Boolean,
    private val listener: MraidListener? = null
) : MraidController, MraidListener, JSInjector, MraidWebView.LayoutListener {

    private val featureManager = MraidNativeFeatureManager(view.getContext(), MraidFeatures.values())
    private val featureProvider = MraidNativeFeatureProvider(view.getContext(), featureManager)
    private val commander = MraidCommander(this)
    private val injector = MraidInjector(view.getContext(), this)
    private val webView = MraidWebView(view.getContext())

    /**
     * False from setContent until onPageFinished. It keeps size and viewability scripts away from
     * a page that is still loading.
     */
    private var loaded = false

    /**
     * Changed only by setOrientationProperties, which the commander calls for the creative.
     */
    var orientationProperties = MraidOrientationProperties()
        private set
    var resizeProperties = MraidResizeProperties()
        private set

    init {
        webView.init(this, MraidWebChromeClient(), object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                when {
                    url.startsWith("mraid://") -> onMraidEvent(url)
                    url.startsWith("tel:") -> featureProvider.mraidNativeFeatureCallTel(url)
                    url.startsWith("sms:") -> featureProvider.mraidNativeFeatureSendSms(url)
                    else -> featureProvider.mraidNativeFeatureOpenBrowser(url)
                }
                // Returning true tells the WebView that the URL was handled, so the creative page
                // is never navigated away from.
                return true
            }

            override fun onPageFinished(view: WebView, url: String?) = onPageLoaded()
        })
        // The web view consumes the taps on the ad; the host sees them too, for click reporting.
        webView.setOnTouchListener { _, event ->
            (view as View).onTouchEvent(event)
            // Returning false leaves the event unconsumed, so the web view's own touch handling
            // still runs after the host has seen it.
            false
        }
        view.addView(webView)
        // With empty data nothing is loaded until setContent is called later.
        if (data.isNotEmpty()) setContent(data)
    }

    /**
     * Moves the host from its current parent into the activity's content at full size. This
     * requires the view to be a View whose context is an Activity; otherwise the casts throw
     * ClassCastException.
     */
    fun showAsInterstitial() {
        val host = view as View
        host.getViewGroup()?.removeView(host)
        (host.context as Activity).addContentView(
            host, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        host.visibility = View.VISIBLE
    }

    override fun setContent(content: String) {
        loaded = false
        // The bridge script comes first, so window.mraid exists before any script in the creative
        // runs.
        webView.loadDataWithBaseURL(baseUrl, "<script>$MRAID_BRIDGE</script>$content", "text/html", "UTF-8", null)
    }

    private fun onPageLoaded() {
        loaded = true
        injector.setPlacementType(isInterstitial)
        // One setSupports call per feature, each using the manager's answer for that feature.
        MraidFeatures.values().forEach { injector.setFeature(it, isSupported(it)) }
        updateSizes()
        // The default position is captured once per page load, from the web view's bounds at that
        // moment.
        injector.setDefaultPosition(webView.left, webView.top, webView.width, webView.height)
        setState(MraidState.Default)
        // Ready fires only after state, sizes and features are set, so the creative's ready
        // handler reads complete values.
        injector.fireReadyEvent()
        listener?.loaded()
    }

    private fun isSupported(feature: MraidFeatures) = when (feature) {
        MraidFeatures.Calendar -> featureManager.isCalendarSupported()
        MraidFeatures.InlineVideo -> featureManager.isInlineVideoSupported()
        MraidFeatures.SMS -> featureManager.isSmsSupported()
        MraidFeatures.StorePicture -> featureManager.isStorePictureSupported()
        MraidFeatures.Telephone -> featureManager.isTelSupported()
    }

    private fun updateSizes() {
        if (!loaded) return
        val metrics = view.getResources().displayMetrics
        injector.setScreenSize(metrics.widthPixels, metrics.heightPixels)
        val root = view.getRootView()
        // The max size is the root view's size, not the screen size sent above it.
        injector.setMaxSize(root.width, root.height)
        injector.setCurrentPosition(webView.left, webView.top, webView.width, webView.height)
    }

    private fun setState(state: MraidState) = injector.fireStateChangeEvent(state)

    override fun injectJS(js: String) = webView.evaluateJavascript(js, null)

    override fun onMraidEvent(event: String) = commander.handleEvent(event)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) = updateSizes()

    override fun onMraidLayout(webView: WebView, changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) =
        updateSizes()

    override fun onConfigurationChanged(newConfig: Configuration) = updateSizes()

    override fun onTouchEvent(event: MotionEvent) = Unit

    override fun onVisibilityChanged(visibility: Int) {
        // The page hears only VISIBLE as viewable; INVISIBLE and GONE both send false.
        if (loaded) injector.fireViewableChangeEvent(visibility == View.VISIBLE)
    }

    /**
     * A zoom of 0.5 becomes an initial scale of 50 percent.
     */
    override fun setZoom(value: Float) = webView.setInitialScale((value * 100).toInt())

    /**
     * The web view is detached from the host before it is destroyed.
     */
    override fun onDestroy() {
        view.removeView(webView)
        webView.destroy()
    }

    //region MraidListener: the creative's commands
    override fun close() {
        // The page receives the Hidden state before the listener is told to close.
        setState(MraidState.Hidden)
        listener?.close()
    }

    override fun open(url: String) = featureProvider.mraidNativeFeatureOpenBrowser(url)

    override fun playVideo(url: String) = featureProvider.mraidNativeFeaturePlayVideo(url)

    override fun storePicture(url: String) = featureProvider.mraidNativeFeatureStorePicture(url)

    override fun createCalendarEvent(eventJson: String) =
        featureProvider.mraidNativeFeatureCreateCalendarEvent(eventJson)

    override fun expand(url: String?) {
        // The creative sees the new state first; the expand itself is left to the listener.
        setState(MraidState.Expanded)
        listener?.expand(url)
    }

    override fun resize() {
        setState(MraidState.Resized)
        listener?.resize()
    }

    override fun setOrientationProperties(orientationProperties: MraidOrientationProperties) {
        this.orientationProperties = orientationProperties
        listener?.setOrientationProperties(orientationProperties)
    }

    override fun setResizeProperties(resizeProperties: MraidResizeProperties) {
        this.resizeProperties = resizeProperties
        listener?.setResizeProperties(resizeProperties)
    }
    //endregion
}
