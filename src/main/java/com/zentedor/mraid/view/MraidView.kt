/*
 * Hosts an MRAID ad in a RelativeLayout and hands the framework's view callbacks to a controller
 * built in init. The controller is lateinit, so init must run before any forwarded callback or
 * showAsInterstitial; otherwise Kotlin throws UninitializedPropertyAccessException. The controller
 * reports back through an MraidListener, which this view turns into MraidViewListener calls that
 * carry the view itself.
 */
package com.zentedor.mraid.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.annotation.CallSuper
import androidx.annotation.StyleRes
import com.zentedor.common.view.ViewInterface
import com.zentedor.mraid.common.MraidListener
import com.zentedor.mraid.interstitial.MraidViewListener

/**
 * Hosts an MRAID ad and forwards view callbacks to its controller
 */
class MraidView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes), ViewInterface {
    /**
     * Assigned only by init; calling init again replaces the controller and its listener.
     */
    private lateinit var controller: MraidControllerImpl

    /** Told what the MRAID controller sees of the creative */
    var listener: MraidViewListener? = null

    fun init(baseUrl: String, data: String, isInterstitial: Boolean = false) {
        controller = MraidControllerImpl(this, baseUrl, data, isInterstitial, object : MraidListener {
            override fun loaded() { listener?.mraidViewLoaded(this@MraidView) }
            // The expand URL is dropped here; the view listener only learns which view expanded.
            override fun expand(url: String?) { listener?.mraidViewExpand(this@MraidView) }
            override fun close() { listener?.mraidViewClose(this@MraidView) }
            // The resize properties are read when the callback fires, so the listener gets the
            // controller's values at that moment.
            override fun resize() {
                controller.resizeProperties.let {
                    listener?.mraidViewResize(this@MraidView, it.width, it.height, it.offsetX, it.offsetY)
                }
            }
        })
    }

    @CallSuper
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        controller.onConfigurationChanged(newConfig)
    }

    @CallSuper
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        controller.onLayout(changed, left, top, right, bottom)
    }

    @SuppressLint("ClickableViewAccessibility")
    @CallSuper
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The controller sees every touch first, but whether the event counts as handled depends
        // only on super.
        controller.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    @CallSuper
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        controller.onVisibilityChanged(visibility)
    }

    /**
     * Delegates to the controller; init must have run.
     */
    fun showAsInterstitial() {
        controller.showAsInterstitial()
    }
}
