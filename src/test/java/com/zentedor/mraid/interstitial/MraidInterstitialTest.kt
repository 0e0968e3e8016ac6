/*
 * Checks MraidInterstitial's lifecycle on a plain activity. Show does nothing until the page has
 * finished loading; after that it attaches the MRAID view to the activity's content frame, and the
 * creative's close link hides the view. The listener's calls are recorded in order.
 */
package com.zentedor.mraid.interstitial

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.zentedor.followLink
import com.zentedor.mraid.view.MraidView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MraidInterstitialTest {
    @Test
    fun showsOnceLoadedAndHidesOnTheCreativesClose() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val calls = mutableListOf<String>()
        val interstitial = MraidInterstitial(activity, "https://creative.example/", "<p>ad</p>", object : MraidInterstitialListener {
            override fun mraidInterstitialLoaded(mraidInterstitial: MraidInterstitial) { calls.add("loaded") }
            override fun mraidInterstitialShow(mraidInterstitial: MraidInterstitial) { calls.add("show") }
            override fun mraidInterstitialHide(mraidInterstitial: MraidInterstitial) { calls.add("hide") }
        })
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The MRAID view is private, so the test reads it by reflection and breaks if that field
        // is renamed.
        val mraidView = MraidInterstitial::class.java.getDeclaredField("mraidView")
            .apply { isAccessible = true }.get(interstitial) as MraidView
        val webView = mraidView.getChildAt(0) as WebView

        interstitial.show()
        assertFalse(mraidView.parent == content)
        assertEquals(emptyList<String>(), calls)

        // Finishing the page is what marks the interstitial as loaded.
        shadowOf(webView).webViewClient.onPageFinished(webView, null)
        interstitial.show()
        assertEquals(content, mraidView.parent)
        assertEquals(View.VISIBLE, mraidView.visibility)

        followLink(webView, "mraid://close")
        assertEquals(View.GONE, mraidView.visibility)
        // Each stage reports once: loaded when the page finishes, show on the second show call,
        // and hide on close.
        assertEquals(listOf("loaded", "show", "hide"), calls)
    }
}
