/*
 * Declares the callbacks an MRAID controller takes: view layout, configuration, touch and
 * visibility changes, teardown, MRAID events, new content and a zoom factor.
 */
package com.zentedor.mraid.view

import android.content.res.Configuration
import android.view.MotionEvent

internal interface MraidController {
    fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int)
    fun onConfigurationChanged(newConfig: Configuration)
    fun onTouchEvent(event: MotionEvent)
    fun onVisibilityChanged(visibility: Int)
    fun onDestroy(): Unit
    fun onMraidEvent(event: String)
    fun setContent(content: String)
    fun setZoom(value: Float)
}
