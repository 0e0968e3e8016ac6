package com.zentedor.base.regulation

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.zentedor.common.common.BaseWebView

class RegulationsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : BaseWebView(context, attrs, defStyleAttr, defStyleRes) {

    interface Listener {
        fun onChooseYes()
        fun onChooseNo()
        fun onClose()
    }

    /**
     * Read at the moment a link is followed; when it is null the choice is dropped, but the
     * navigation is still consumed.
     */
    var listener: Listener? = null

    init {
        initWebViewClient()
    }

    private fun initWebViewClient() {
        webViewClient = object : WebViewClient() {
            // Returning true in every branch stops the WebView from loading any URL itself, so the
            // page keeps showing its accept or deny message. Matching is on the whole URL string,
            // so any extra parameter falls to the else branch.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                when(request.url.toString()) {
                    URL_REGULATIONS_YES -> { listener?.onChooseYes(); return true }
                    URL_REGULATIONS_NO -> { listener?.onChooseNo(); return true }
                    URL_CLOSE -> { listener?.onClose(); return true }
                    // Any other link leaves the page and opens in the external browser
                    else -> { openLinkInExternalBrowser(view.context, request.url); return true }
                }
            }
        }
    }

    companion object {
        private const val URL_COIL_ADS: String = "zentedor://"
        private const val URL_CLOSE: String = "${URL_COIL_ADS}close"
        private const val URL_REGULATIONS_YES: String = "${URL_COIL_ADS}regulations?yes"
        private const val URL_REGULATIONS_NO: String = "${URL_COIL_ADS}regulations?no"
    }
}
