/*
 * Wraps an interstitial ad in a full-screen view that is added to the activity when the object is
 * built and stays hidden until shown. Loading, config and the listener go through an
 * InterstitialController, while creative content goes to an MRAID controller bound to the same
 * view. The inner view passes touch, configuration, visibility and layout events on to the
 * controllers. showAd reveals the view only when the controller reports the ad as loaded, and the
 * MRAID close callback hides it again.
 */
package com.zentedor.interstitial

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import androidx.annotation.CallSuper

import com.zentedor.common.AdListener
import com.zentedor.common.view.ViewInterface
import com.zentedor.core.common.AdView
import com.zentedor.interstitial.model.InterstitialAdConfig
import com.zentedor.mraid.common.MraidListener
import com.zentedor.mraid.view.MraidController
import com.zentedor.mraid.view.MraidControllerImpl

class InterstitialAd(activity: Activity) : AdView {

  /**
   * Receives this wrapper as its owner before the view and MRAID controller below exist, since
   * properties initialise in declaration order.
   */
  private val interstitialController: InterstitialController = InterstitialAdController(this)

  private var view: InterstitialView = InterstitialView(activity)

  /**
   * Declared after view so the view already exists when it is passed in; the close callback sets
   * the view to GONE rather than removing it.
   */
  private var mraidController: MraidController? = MraidControllerImpl(view, "", "",
      true, object: MraidListener { override fun close() { view.visibility = View.GONE } })

  val config: InterstitialAdConfig
    get() = interstitialController.config

  var listener: AdListener?
    get() = interstitialController.listener
    set(value) { interstitialController.listener = value }

  val isLoaded: Boolean
    get() = interstitialController.isLoaded

  init {
    interstitialController.mraidController = mraidController
    // Hidden before it is added to the activity, so nothing appears on screen until showAd.
    view.visibility = View.GONE
    activity.addContentView(view, RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT))
  }

  fun init(adUnit: String) { interstitialController.adUnit = adUnit }

  override fun loadAd() = interstitialController.loadAd()

  fun showAd() {
    // When the ad is not loaded the call does nothing.
    if (isLoaded) {
      view.visibility = View.VISIBLE
    }
  }

  fun onDestroy() {
    interstitialController.onDestroy()
    mraidController?.onDestroy()
  }

  override fun setContent(content: String) {
    mraidController?.setContent(content)
  }

  private inner class InterstitialView(context: Context) : RelativeLayout(context), ViewInterface {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
      interstitialController.onTouchEvent(event)
      mraidController?.onTouchEvent(event)
      // Whether the touch is consumed is decided by RelativeLayout, not by either controller.
      return super.onTouchEvent(event)
    }

    @CallSuper
    override fun onConfigurationChanged(newConfig: Configuration) {
      super.onConfigurationChanged(newConfig)
      mraidController?.onConfigurationChanged(newConfig)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
      super.onVisibilityChanged(changedView, visibility)
      // VISIBLE is 0, INVISIBLE 4 and GONE 8, so the larger value is the more hidden one; for
      // example, an ancestor turning VISIBLE (0) while this view is GONE (8) gives 8.
      val combinedVisibility = maxOf(visibility, getVisibility())
      interstitialController.onVisibilityChanged(combinedVisibility)
      mraidController?.onVisibilityChanged(combinedVisibility)
    }

    @CallSuper
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
      super.onLayout(changed, left, top, right, bottom)
      mraidController?.onLayout(changed, left, top, right, bottom)
    }

  }

}
