/*
 * Carries out native feature requests by first asking the feature manager, then starting an
 * activity or calling the helper. A refused request is dropped with only the manager's logging,
 * and opening the browser is never gated.
 */
package com.zentedor.mraid.nativefeature

import android.content.Context
import android.content.Intent
import android.net.Uri

class MraidNativeFeatureProvider(
    private val context: Context,
    private val featureManager: MraidNativeFeatureManager
) : MraidNativeFeatureListener {

    override fun mraidNativeFeatureCallTel(url: String) {
        if (featureManager.isTelSupported()) {
            startIntent(Intent.ACTION_DIAL, url)
        }
    }

    override fun mraidNativeFeatureCreateCalendarEvent(eventJSON: String) {
        if (featureManager.isCalendarSupported()) {
            MraidNativeFeatureHelper.createCalendarEvent(context, eventJSON)
        }
    }

    /**
     * Video is handed to whichever app views the URL instead of being played here.
     */
    override fun mraidNativeFeaturePlayVideo(url: String) {
        if (featureManager.isInlineVideoSupported()) {
            startViewIntent(url)
        }
    }

    override fun mraidNativeFeatureOpenBrowser(url: String) {
        startViewIntent(url)
    }

    override fun mraidNativeFeatureStorePicture(url: String) {
        if (featureManager.isStorePictureSupported()) {
            MraidNativeFeatureHelper.storePicture(context, url)
        }
    }

    override fun mraidNativeFeatureSendSms(url: String) {
        if (featureManager.isSmsSupported()) {
            startIntent(Intent.ACTION_SENDTO, url)
        }
    }

    /**
     * Uri.parse does not validate the string; its scheme, such as tel: for dialing or sms: for
     * SENDTO, selects the app that handles it.
     */
    private fun startIntent(action: String, url: String) {
        context.startActivity(
            Intent(action, Uri.parse(url))
        )
    }

    private fun startViewIntent(url: String) {
        startIntent(Intent.ACTION_VIEW, url)
    }
}
