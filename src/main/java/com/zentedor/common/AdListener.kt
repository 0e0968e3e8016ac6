/*
 * Ad lifecycle callbacks with empty default bodies, so implementers override only the events they
 * need.
 */
package com.zentedor.common

import com.zentedor.common.common.AdError

interface AdListener {
    fun onAdLoaded() {}
    fun onAdStarted() {}
    fun onAdViewed() {}
    fun onAdEnded() {}

    fun onAdClicked() {}
    fun onAdError(error: AdError) {}
}
