/*
 * Decides whether a touch sequence is a click by remembering where the last down event landed and
 * measuring how far the up event strays from it.
 */
package com.zentedor.base.util

import android.view.MotionEvent

import kotlin.math.pow
import kotlin.math.sqrt

class ClickDetector {
    companion object {
        private const val MAX_DISTANCE = 100f
    }

    private var x = Float.NaN
    private var y = Float.NaN

    // A click is an up event that lands close to the preceding down event.
    fun detect(event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                x = event.x
                y = event.y
                false
            }
            MotionEvent.ACTION_UP -> {
                // NaN coordinates, left by a cancel or by no down yet, make the distance NaN and
                // the result false; a down at (0,0) and an up at (60,80) give exactly 100, also
                // false.
                val distance = sqrt((event.x - x).pow(2) + (event.y - y).pow(2))
                distance < MAX_DISTANCE
            }
            MotionEvent.ACTION_CANCEL -> {
                x = Float.NaN
                y = Float.NaN
                false
            }
            else -> false
        }
    }
}
