/*
 * Provides a banner ad view that passes its lifecycle, touch, visibility and layout events to two
 * collaborators: a banner controller created with the view, and an MRAID controller built during
 * construction and also handed to the banner controller. Calls such as init, loadAd and onDestroy
 * go to the banner controller, while setContent goes only to the MRAID controller. Configuration
 * and listener are read and written straight through to the banner controller, so the view keeps
 * no copy of them.
 */
package com.zentedor.banner

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.annotation.CallSuper
import androidx.annotation.StyleRes
import com.zentedor.banner.model.AdBannerConfig
import com.zentedor.base.util.getViewGroup
import com.zentedor.common.AdListener
import com.zentedor.common.view.ViewInterface
import com.zentedor.mraid.view.MraidController
import com.zentedor.mraid.view.MraidControllerImpl
import kotlin.math.max

open class AdBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes), BannerView, ViewInterface {
    /**
     * Created as a property initializer, so it already exists when the init block below runs
     * internalInit and hands it the MRAID controller.
     */
    private val bannerController: BannerController = AdBannerController(this)

    /**
     * A reference [com.zentedor.banner.model.AdBannerConfig]
     */
    val config: AdBannerConfig get() = bannerController.config

    /**
     * A reference [com.zentedor.common.AdListener] which will report back events related to this View
     */
    var listener: AdListener?
        get() = bannerController.listener
        set(value) { bannerController.listener = value }

    /**
     * Starts null and is filled by the init block. This declaration must stay above the init
     * block, because Kotlin runs initializers in textual order and would otherwise reset the
     * controller to null after construction.
     */
    private var mraidController: MraidController? = null

    /**
     * Sets the ad unit used for the Ad request
     *
     * @param adUnit the unique id to identify the Ad request
     */
    fun init(adUnit: String) {
        bannerController.adUnit = adUnit
    }

    init {
        internalInit("", "")
    }


    override val view: View
        get() = this

    fun addToActivity(activity: Activity) {
        // Detach from the current parent before adding the view to the activity's content
        this.getViewGroup()?.removeView(this)
        // The view is added with zero width and height.
        activity.addContentView(this, LayoutParams(0, 0))
    }

    override fun loadAd() {
        bannerController.loadAd()
    }

    /**
     * Called when destroying this View.
     *
     */
    fun onDestroy() {
        bannerController.onDestroy()
        mraidController?.onDestroy()
    }

    //region ViewInterface
    @CallSuper
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mraidController?.onConfigurationChanged(newConfig)
    }

    @CallSuper
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        mraidController?.onLayout(changed, l, t, r, b)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        bannerController.onTouchEvent(event)
        mraidController?.onTouchEvent(event)
        // The controllers only observe the event. Whether it is consumed is left to the default
        // RelativeLayout handling.
        return super.onTouchEvent(event)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        // Report the least visible of the changed view's and this view's visibility
        val vis = max(visibility, this.visibility)
        // With VISIBLE 0, INVISIBLE 4 and GONE 8, a visible child inside an invisible banner
        // reports max(0, 4) = 4.
        bannerController.onVisibilityChanged(vis)
        mraidController?.onVisibilityChanged(vis)
    }

    override fun setContent(content: String) {
        mraidController?.setContent(content)
    }

    //endregion

    private fun internalInit(baseUrl: String, data: String) {
        // Built with an empty base URL and empty data as a non-interstitial ad. The same instance
        // is then shared with the banner controller.
        mraidController = MraidControllerImpl(
            view = this,
            baseUrl = baseUrl,
            data = data,
            isInterstitial = false
        )
        bannerController.mraidController = mraidController
    }
}
