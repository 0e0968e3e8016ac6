package com.zentedor.base.network.model

/**
 * Where the ad server places an ad; AdResponse carries it as "pos".
 */
enum class Position {
    Footer,
    Fullscreen,
    Header,
    Sidebar
}
