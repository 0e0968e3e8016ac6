package com.zentedor.banner

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import com.zentedor.RecordingListener
import com.zentedor.TestServer
import com.zentedor.base.repository.Repository
import com.zentedor.core.AdsConfig
import com.zentedor.core.ZenteDor
import com.zentedor.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdBannerViewTest {
    private lateinit var activity: Activity
    private val listener = RecordingListener()

    @Before
    fun setUp() {
        TestServer.reset()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ZenteDor.init(activity, AdsConfig(test = true))
        Repository.session = null
    }

    private fun loadBanner(): AdBannerView = AdBannerView(activity).apply {
        init("banner-unit")
        addToActivity(activity)
        listener = this@AdBannerViewTest.listener
        loadAd()
    }

    @Test
    fun loadAdShowsTheAdAndReportsItsImpression() {
        val banner = loadBanner()
        waitFor { "ad/event/imp" in TestServer.paths() }

        val request = TestServer.bodies("ad/req").single()
        assertTrue(request, request.contains("\"plc\":\"banner-unit\"") && request.contains("\"test\":true"))
        assertTrue(request, request.contains("\"os\":") && request.contains("\"devicetype\":\"Phone\""))
        assertEquals(listOf("loaded"), listener.events.take(1))
        assertTrue(listener.onMain)
        val webView = banner.getChildAt(0) as WebView
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("<p>creative</p>"))
    }
}
