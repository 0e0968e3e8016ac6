/*
 * Holds mutable banner settings: a refresh time and a screen position.
 */
package com.zentedor.banner.model

interface AdBannerConfig {
    var refreshTime: Long

    var position: BannerPosition
}
