/*
 * Web view for MRAID ad HTML that reports each layout pass to a listener and sets third-party
 * cookies on attach. init wires the listener and the chrome and page clients; destroy clears the
 * listener. Layout passes before init or after destroy reach no one.
 */
package com.zentedor.mraid.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.AttrRes
import androidx.annotation.CallSuper
import androidx.annotation.StyleRes
import com.zentedor.base.util.PrivacyHelper
import com.zentedor.common.common.BaseWebView

/**
 * Contains the HTML which makes up an MRAID ad
 */
internal class MraidWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : BaseWebView(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Null until init and again after destroy; every use is null-safe.
     */
    private var layoutListener: LayoutListener? = null

    fun init(layoutListener: LayoutListener, mraidWebChromeClient: WebChromeClient, mraidWebViewClient: WebViewClient) {
        this.layoutListener = layoutListener
        webChromeClient = mraidWebChromeClient
        webViewClient = mraidWebViewClient
    }

    /**
     * The cookie setting is applied on every attach, so a change in the privacy helper's answer
     * takes effect the next time the view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        initThirdPartyCookies()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Called after super.onLayout, so the listener sees the bounds this pass has already
        // applied.
        layoutListener?.onMraidLayout(this, changed, left, top, right, bottom)
    }

    @CallSuper
    override fun destroy() {
        // Cleared before the WebView is torn down, so no layout during or after teardown reaches
        // the listener.
        layoutListener = null
        super.destroy()
    }

    private fun initThirdPartyCookies() {
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, PrivacyHelper.canCollectPrivacyInfo())
    }

    internal interface LayoutListener {
        fun onMraidLayout(webView: WebView, changed: Boolean, left: Int, top: Int, right: Int, bottom: Int)
    }
}
