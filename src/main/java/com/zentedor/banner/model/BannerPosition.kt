/*
 * Lists the placements a banner can be given in its configuration.
 */
package com.zentedor.banner.model

enum class BannerPosition {
    Custom,
    Footer,
    Fullscreen,
    Header,
    Sidebar,
    Undefined
}
