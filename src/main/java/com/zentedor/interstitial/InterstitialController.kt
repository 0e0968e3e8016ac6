/*
 * Declares what the interstitial wrapper needs from its controller besides AdController: a config,
 * a loaded flag, and visibility and touch hooks.
 */
package com.zentedor.interstitial

import android.view.MotionEvent

import com.zentedor.base.common.AdController
import com.zentedor.interstitial.model.InterstitialAdConfig

internal interface InterstitialController : AdController {

  val config: InterstitialAdConfig
  val isLoaded: Boolean

  fun onVisibilityChanged(visibility: Int)
  fun onTouchEvent(event: MotionEvent)

}
