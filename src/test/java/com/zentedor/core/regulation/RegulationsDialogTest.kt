/*
 * Follows the consent dialog from ticked boxes to the next ad request. The callback gets the
 * checked regulations, and the banner's request body carries them as flags.
 */
package com.zentedor.core.regulation

import android.app.AlertDialog
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.CheckBox
import com.zentedor.TestServer
import com.zentedor.banner.AdBannerView
import com.zentedor.common.regulation.Regulations
import com.zentedor.core.AdsConfig
import com.zentedor.core.R
import com.zentedor.startSdk
import com.zentedor.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class RegulationsDialogTest {
    @Test
    fun okStoresTheCheckedRegulationsForTheNextAdRequest() {
        val activity = startSdk(AdsConfig())
        var result: Regulations? = null
        val dialog = RegulationsDialog.show(activity) { result = it }

        val coppa = dialog.findViewById<CheckBox>(R.id.coppa)
        assertEquals("COPPA. More info.", coppa.text.toString())
        // The COPPA label has exactly one clickable span, its "More info." part, and clicking it
        // opens an alert with the COPPA message.
        val moreInfo = (coppa.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }
        moreInfo.onClick(coppa)
        assertEquals(
            activity.getString(R.string.coppaMessage),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        )

        coppa.isChecked = true
        dialog.findViewById<CheckBox>(R.id.gdpr).isChecked = true
        // Pressing OK hands the callback a Regulations with COPPA and GDPR ticked and DNT left
        // unticked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { true }
        assertEquals(Regulations(coppa = true, dnt = false, gdpr = true), result)

        AdBannerView(activity).apply { init(TestServer.unit) }.loadAd()
        waitFor { TestServer.bodies("ad/req").isNotEmpty() }
        // The flags appear in the body in coppa, gdpr, dnt order, so this substring check depends
        // on that order.
        assertTrue(TestServer.bodies("ad/req").single().contains("\"coppa\":true,\"gdpr\":true,\"dnt\":false"))
    }
}
