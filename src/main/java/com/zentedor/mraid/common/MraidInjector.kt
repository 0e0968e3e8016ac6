/*
 * Builds MRAID JavaScript statements as strings and passes each one to a JSInjector. Positions and
 * sizes arrive in pixels and are scaled to dp by a factor fixed from the screen density at
 * construction.
 */
package com.zentedor.mraid.common

import android.content.Context
import android.util.DisplayMetrics

import com.zentedor.mraid.models.MraidLogLevel
import com.zentedor.mraid.models.MraidState

class MraidInjector(context: Context, private val jsInjector: JSInjector) {

  // 160 dpi is the baseline density where one dp equals one px
  private val dpInPx = DisplayMetrics.DENSITY_DEFAULT / context.resources.displayMetrics.densityDpi.toFloat()

  fun fireReadyEvent() = callJS("mraid.fireReadyEvent();")

  fun fireStateChangeEvent(state: MraidState) =
      callJS("mraid.fireStateChangeEvent('${state.value}');")

  fun fireViewableChangeEvent(isViewable: Boolean) =
      callJS("mraid.fireViewableChangeEvent($isViewable);")

  fun setCurrentPosition(x: Int, y: Int, width: Int, height: Int) =
      callJS("mraid.setCurrentPosition(${pxToDp(x)}, ${pxToDp(y)}, ${pxToDp(width)}, ${pxToDp(height)});")

  fun setDefaultPosition(x: Int, y: Int, width: Int, height: Int) =
      callJS("mraid.setDefaultPosition(${pxToDp(x)}, ${pxToDp(y)}, ${pxToDp(width)}, ${pxToDp(height)});")

  /**
   * The feature's value selects the property, so Calendar produces
   * mraid.SUPPORTED_FEATURES.CALENDAR.
   */
  fun setFeature(feature: MraidFeatures, value: Boolean) =
      callJS("mraid.setSupports(mraid.SUPPORTED_FEATURES.${feature.value}, $value);")

  fun setLogLevel(logLevel: MraidLogLevel) =
      callJS("mraid.logLevel = mraid.LogLevelEnum.${logLevel.value};")

  fun setMaxSize(width: Int, height: Int) =
      callJS("mraid.setMaxSize(${pxToDp(width)}, ${pxToDp(height)});")

  /**
   * The flag chooses between the 'interstitial' and 'inline' placement strings.
   */
  fun setPlacementType(isInterstitial: Boolean) =
      callJS("mraid.setPlacementType('${if (isInterstitial) "interstitial" else "inline"}');")

  fun setScreenSize(width: Int, height: Int) =
      callJS("mraid.setScreenSize(${pxToDp(width)}, ${pxToDp(height)});")

  private fun callJS(js: String) = jsInjector.injectJS(js)

  /**
   * At 320 dpi the factor is 0.5, so 1080 px becomes 540 dp; toInt truncates, so 3 px becomes 1
   * dp.
   */
  private fun pxToDp(value: Int): Int = (value * dpInPx).toInt()

}
