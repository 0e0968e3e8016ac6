/*
 * Exposes a single mutable refresh-time setting for interstitial ads.
 */
package com.zentedor.interstitial.model

interface InterstitialAdConfig {

  var refreshTime: Long

}
