/*
 * Checks that a native MRAID feature counts as supported only when it is in the enabled list and,
 * where it needs one, its permission has been granted.
 */
package com.zentedor.mraid.nativefeature

import android.Manifest
import org.robolectric.RuntimeEnvironment
import com.zentedor.mraid.common.MraidFeatures
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MraidNativeFeatureManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun supported(manager: MraidNativeFeatureManager) = listOf(
        manager.isCalendarSupported(), manager.isInlineVideoSupported(), manager.isSmsSupported(),
        manager.isStorePictureSupported(), manager.isTelSupported()
    )

    @Test
    fun featuresNeedToBeEnabledAndTheirPermissionGranted() {
        val all = MraidNativeFeatureManager(app, MraidFeatures.values())
        // The order is calendar, inline video, SMS, store picture, telephone. Inline video and
        // store picture come out true with no permission granted.
        assertEquals(listOf(false, true, false, true, false), supported(all))

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.SEND_SMS, Manifest.permission.CALL_PHONE)
        assertEquals(listOf(true, true, true, true, true), supported(all))

        val some = MraidNativeFeatureManager(app, arrayOf(MraidFeatures.SMS, MraidFeatures.StorePicture))
        // The permissions granted above are still in place, so here only the enabled list decides.
        assertEquals(listOf(false, false, true, true, false), supported(some))
    }
}
