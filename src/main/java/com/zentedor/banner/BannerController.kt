/*
 * Extends the ad controller contract with banner configuration and with the touch and visibility
 * events that the banner view forwards.
 */
package com.zentedor.banner

import android.view.MotionEvent
import com.zentedor.banner.model.AdBannerConfig
import com.zentedor.base.common.AdController

internal interface BannerController : AdController {

    val config: AdBannerConfig

    fun onTouchEvent(event: MotionEvent)
    fun onVisibilityChanged(visibility: Int)
}
