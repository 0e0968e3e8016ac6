/*
 * Callbacks an MraidView sends to its listener; resize returns a Boolean, and MraidInterstitial
 * answers it with false and ignores expand.
 */
package com.zentedor.mraid.interstitial

import com.zentedor.mraid.view.MraidView

interface MraidViewListener {
    fun mraidViewLoaded(mraidView: MraidView)
    fun mraidViewExpand(mraidView: MraidView)
    fun mraidViewClose(mraidView: MraidView)
    fun mraidViewResize(
        mraidView: MraidView,
        width: Int,
        height: Int,
        offsetX: Int,
        offsetY: Int
    ): Boolean
}
