/*
 * Declares the two calls an ad view supports: loading an ad and setting its content.
 */
package com.zentedor.core.common

interface AdView {
    fun loadAd()
    fun setContent(content: String)
}
