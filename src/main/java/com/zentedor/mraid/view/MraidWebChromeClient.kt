/*
 * Handles JavaScript alerts, prompts, confirms and before-unload dialogs from ad content. Each one
 * is logged and then confirmed, so the user never sees a dialog.
 */
package com.zentedor.mraid.view

import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.zentedor.base.logging.NetworkEvents

/**
 * Reports JavaScript dialogs from the ad content and confirms them without showing any UI
 */
internal class MraidWebChromeClient : WebChromeClient() {
    override fun onJsAlert(view: WebView, url: String?, message: String?, result: JsResult): Boolean {
        return onJsMessage(url, message, result)
    }

    override fun onJsPrompt(
        view: WebView,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult
    ): Boolean {
        return onJsMessage(url, message, result)
    }

    override fun onJsConfirm(view: WebView, url: String?, message: String?, result: JsResult): Boolean {
        return onJsMessage(url, message, result)
    }

    override fun onJsBeforeUnload(view: WebView, url: String?, message: String?, result: JsResult): Boolean {
        return onJsMessage(url, message, result)
    }

    /**
     * NetworkEvents.JsMessage gets the page URL and message. Returning true tells WebView the
     * dialog was handled, so it shows none. confirm() resumes the script as if OK were pressed, so
     * a before-unload lets the navigation go on.
     */
    private fun onJsMessage (url: String?, message: String?, result: JsResult): Boolean {
        NetworkEvents.JsMessage(url, message)

        result.confirm()
        return true
    }
}
