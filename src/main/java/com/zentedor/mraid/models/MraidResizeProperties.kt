/*
 * Mutable resize size and offsets, zero by default, with offscreen allowed.
 */
package com.zentedor.mraid.models

data class MraidResizeProperties(
    var width: Int = 0,
    var height: Int = 0,
    var offsetX: Int = 0,
    var offsetY: Int = 0,
    var allowOffscreen: Boolean = true,
)
