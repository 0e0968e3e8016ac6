/*
 * A WebView base class that configures itself entirely during construction. It fills its parent,
 * switches off focus in touch mode, scroll-container behaviour and scrollbars, and enables
 * JavaScript and DOM storage while blocking file and content access. Visibility changes drive its
 * pause and resume, and a helper hands URLs to an external activity.
 */
package com.zentedor.common.common

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.annotation.AttrRes
import androidx.annotation.CallSuper
import androidx.annotation.StyleRes

@Suppress("SetJavaScriptEnabled")
open class BaseWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0

) : WebView(context, attrs, defStyleAttr, defStyleRes) {

    init {
        initView()
        initWebViewSettings()
        // FLAG_DEBUGGABLE is set only for debuggable builds, so DevTools inspection is turned on
        // only there; the call is static and applies to every WebView in the process.
        if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    @CallSuper
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Any non-visible state, INVISIBLE or GONE alike, pauses the view.
        if (visibility == View.VISIBLE) onResume()
        else onPause()
    }

    fun openLinkInExternalBrowser(context: Context, url: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, url)
        context.startActivity(intent)
    }

    private fun initView() {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        isFocusableInTouchMode = false
        isScrollContainer = false
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebViewSettings() {
        settings.run {
            // File and content URLs stay blocked even though JavaScript is enabled.
            allowContentAccess = false
            allowFileAccess = false
            @Suppress("DEPRECATION") allowFileAccessFromFileURLs = false
            @Suppress("DEPRECATION") allowUniversalAccessFromFileURLs = false
            domStorageEnabled = true
            loadsImagesAutomatically = true
            loadWithOverviewMode = true
            javaScriptEnabled = true
            setAppCacheEnabled(true)
            setAppCachePath(context.cacheDir.absolutePath)
            setSupportZoom(false)
        }
        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false
        scrollBarStyle = SCROLLBARS_OUTSIDE_OVERLAY
    }




}
