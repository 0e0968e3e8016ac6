package com.zentedor.mraid.common

/**
 * Runs JavaScript in the page that shows the MRAID creative.
 */
interface JSInjector {
    fun injectJS(js: String)
}
