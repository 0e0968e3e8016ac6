/*
 * Decides whether a native feature may run: it must be in the enabled list and, for calendar, SMS
 * and telephone, the matching permission must also be granted. A failed check logs why.
 */
package com.zentedor.mraid.nativefeature

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import com.zentedor.base.logging.MraidEvents
import com.zentedor.mraid.common.MraidFeatures

class MraidNativeFeatureManager(
    private val context: Context,
    val supportedNativeFeatures: Array<MraidFeatures>
) {
    fun isCalendarSupported(): Boolean {
        return isSupported(MraidFeatures.Calendar, Manifest.permission.WRITE_CALENDAR)
    }

    fun isInlineVideoSupported(): Boolean {
        return isSupported(MraidFeatures.InlineVideo)
    }

    fun isSmsSupported(): Boolean {
        return isSupported(MraidFeatures.SMS, Manifest.permission.SEND_SMS)
    }

    fun isStorePictureSupported(): Boolean {
        return isSupported(MraidFeatures.StorePicture)
    }

    fun isTelSupported(): Boolean {
        return isSupported(MraidFeatures.Telephone, Manifest.permission.CALL_PHONE)
    }

    /**
     * Logs FeatureIsDisabled when the feature is not in the list.
     */
    private fun isSupported(feature: MraidFeatures): Boolean {
        val result = supportedNativeFeatures.contains(feature)
        if (!result) MraidEvents.FeatureIsDisabled(feature)
        return result
    }

    /**
     * Both checks must pass; a feature missing from the list logs FeatureIsDisabled and then
     * FeatureIsNotSupported, while a missing permission logs only the latter.
     */
    private fun isSupported(feature: MraidFeatures, permission: String): Boolean {
        val result = isSupported(feature) && hasPermission(context, permission)
        if (!result) MraidEvents.FeatureIsNotSupported(feature)
        return result
    }

    /**
     * checkCallingOrSelfPermission also counts permissions held by this app itself.
     */
    private fun hasPermission(context: Context, permission: String) =
        context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}
