/*
 * Runs AdBannerView under Robolectric against TestServer, with RecordingWebView shadowing web
 * views so that scripts and initial scale can be read. Each test starts the SDK on a fresh
 * activity with its own ad unit and clears the stored session. loadBanner returns only after the
 * impression has been reported and the banner has a width. The tests cover the request body,
 * placement for each BannerPosition including right-to-left, shrinking wide ads, view-event and
 * refresh timing, replacing a showing ad, and silence after onDestroy. tearDown restores the
 * locale because one test switches to Arabic.
 */
package com.zentedor.banner

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.zentedor.RecordingListener
import com.zentedor.RecordingWebView
import com.zentedor.TestServer
import com.zentedor.banner.model.BannerPosition
import com.zentedor.base.repository.Repository
import com.zentedor.startSdk
import com.zentedor.waitFor
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class AdBannerViewTest {
    private lateinit var activity: Activity
    private val listener = RecordingListener()
    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        activity = startSdk()
        // Without this, the request could carry a session id left by an earlier test.
        Repository.session = null
    }

    @After
    fun tearDown() = Locale.setDefault(locale)

    private fun loadBanner(configure: AdBannerView.() -> Unit = {}): AdBannerView = AdBannerView(activity).apply {
        init(TestServer.unit)
        addToActivity(activity)
        listener = this@AdBannerViewTest.listener
        configure()
        loadAd()
        // Both are needed: the impression proves the ad was shown, and the width proves the layout
        // was applied.
        waitFor { "ad/event/imp" in TestServer.paths() && currentWidth() > 0 }
    }

    private fun AdBannerView.currentWidth() = layoutParams.width

    @Test
    fun loadAdShowsTheAdAndReportsItsImpression() {
        val banner = loadBanner()

        val request = TestServer.bodies("ad/req").single()
        // The body of the single ad request must name this test's unit and carry the test flag
        // from AdsConfig(test = true).
        assertTrue(request, request.contains("\"plc\":\"${TestServer.unit}\"") && request.contains("\"test\":true"))
        assertTrue(request, request.contains("\"dw\":320") && request.contains("\"devicetype\":\"Phone\""))
        assertEquals("loaded", listener.events.first())
        assertTrue(listener.onMain)
        val webView = banner.getChildAt(0) as WebView
        // The web view's HTML ends with the creative's markup from the response.
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.endsWith("<p>creative</p>"))
    }

    @Test
    fun positionPlacesTheBannerInTheContentRoot() {
        TestServer.reset { TestServer.serveAd(it, pos = "Header", width = 200) }
        val banner = loadBanner()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        fun place(position: BannerPosition) = banner.apply { config.position = position }
            .let { listOf(it.x.toInt(), it.y.toInt(), it.layoutParams.width, it.layoutParams.height) }

        // Undefined takes the response's position.
        assertEquals(listOf(60, 0, 200, 50), place(BannerPosition.Undefined))
        assertEquals(listOf(60, content.height - 50, 200, 50), place(BannerPosition.Footer))
        assertEquals(listOf(60, 0, 200, 50), place(BannerPosition.Header))
        // Sidebar sits at the left edge and is centred vertically: y = (height − 50) / 2.
        assertEquals(listOf(0, (content.height - 50) / 2, 200, 50), place(BannerPosition.Sidebar))
        assertEquals(listOf(0, 0, content.width, content.height), place(BannerPosition.Fullscreen))
        banner.x = 7f
        // Custom keeps the x that the app set and leaves the size from the previous placement in
        // place.
        assertEquals(listOf(7, 0, content.width, content.height), place(BannerPosition.Custom))
        Locale.setDefault(Locale("ar"))
        // Under a right-to-left locale, Sidebar moves to the right edge: 320 − 200 = 120.
        assertEquals(listOf(120, (content.height - 50) / 2, 200, 50), place(BannerPosition.Sidebar))
    }

    @Test
    fun adWiderThanTheScreenShrinksAndItsContentZooms() {
        TestServer.reset { TestServer.serveAd(it, width = 640, height = 100) }
        val banner = loadBanner()
        // A 640×100 ad is halved to fit the 320-wide screen, and the web view's zoom of 0.5 gives
        // an initial scale of 50.
        assertEquals(listOf(320, 50), listOf(banner.layoutParams.width, banner.layoutParams.height))
        assertEquals(50, Shadow.extract<RecordingWebView>(banner.getChildAt(0)).scale)
    }

    @Test
    fun viewEventComesAfterTwoVisibleSecondsThenTheAdRefreshes() {
        val banner = loadBanner { config.refreshTime = 3_000 }
        assertEquals(listOf("loaded", "started"), listener.events)
        Thread.sleep(1_000)
        banner.visibility = View.GONE
        // The banner was visible for one second and then hidden past the two-second mark, so no
        // view event may come.
        Thread.sleep(1_500)
        waitFor { true }
        assertFalse("viewed" in listener.events)

        banner.visibility = View.VISIBLE
        // Becoming visible again starts the ad again; viewed and its report must follow within 1.5
        // s.
        waitFor(1_500) { "viewed" in listener.events && "ad/event/view" in TestServer.paths() }
        // refreshTime of 3 000 ms triggers a second ad load without any call from the test.
        waitFor(2_500) { listener.events.count { it == "loaded" } == 2 }
        assertEquals(2, TestServer.bodies("ad/req").size)
        // The second "started" comes from showing the banner again; "ended" closes the first ad
        // before the refreshed one loads.
        assertEquals(listOf("loaded", "started", "started", "viewed", "ended", "loaded"), listener.events.take(6))
    }

    @Test
    fun aSecondLoadAdReplacesTheTimersOfTheShowingAd() {
        val banner = loadBanner { config.refreshTime = 3_000 }
        banner.loadAd()
        waitFor { TestServer.paths().count { it == "ad/event/imp" } == 2 }
        // The view event arrives once the second ad has been visible for two seconds.
        waitFor(2_500) { "ad/event/view" in TestServer.paths() }
        Thread.sleep(300)
        waitFor { true }
        // Only the second ad was seen for two seconds.
        assertEquals(listOf("viewed"), listener.events.filter { it == "viewed" })
        // The first ad's view timer was dropped, so only one view report reaches the server.
        assertEquals(1, TestServer.bodies("ad/event/view").size)

        banner.onDestroy()
        val requests = TestServer.requests.size
        Thread.sleep(1_500)
        waitFor { true }
        // After onDestroy, neither the view timer nor the refresh timer may send anything during
        // the next 1.5 s.
        assertEquals(emptyList<String>(), TestServer.paths().drop(requests))
    }
}
