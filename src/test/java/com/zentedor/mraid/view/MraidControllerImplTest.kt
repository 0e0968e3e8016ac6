/*
 * Runs real banner and interstitial loads against the test server and checks the MRAID controller
 * behind them: closing from the creative, the scripts injected once the page finishes, tap
 * reporting, link routing and storing pictures. RecordingWebView shadows every WebView, so
 * evaluated scripts can be read back. Each test starts the SDK on a fresh activity.
 */
package com.zentedor.mraid.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.zentedor.RecordingListener
import com.zentedor.RecordingWebView
import com.zentedor.TestServer
import com.zentedor.banner.AdBannerView
import com.zentedor.base.network.retrofit.RetrofitRequestProcessor
import com.zentedor.followLink
import com.zentedor.interstitial.InterstitialAd
import com.zentedor.startSdk
import com.zentedor.waitFor
import java.io.ByteArrayOutputStream
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
class MraidControllerImplTest {
    private lateinit var activity: Activity
    private val listener = RecordingListener()

    @Before
    fun setUp() {
        activity = startSdk()
    }

    /**
     * Adds a banner to the activity and returns only once the server has seen its impression, so
     * the creative is loaded before the test goes on.
     */
    private fun loadedBanner(): AdBannerView = AdBannerView(activity).apply {
        init(TestServer.unit)
        addToActivity(activity)
        listener = this@MraidControllerImplTest.listener
        loadAd()
        waitFor { "ad/event/imp" in TestServer.paths() }
    }

    @Test
    fun creativeCloseHidesTheInterstitial() {
        val interstitial = InterstitialAd(activity)
        interstitial.init(TestServer.unit)
        interstitial.loadAd()
        waitFor { "ad/event/imp" in TestServer.paths() }
        interstitial.showAd()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The interstitial's host is the last child of the content frame and holds the creative's
        // WebView as its first child.
        val host = content.getChildAt(content.childCount - 1) as ViewGroup
        assertEquals(View.VISIBLE, host.visibility)

        followLink(host.getChildAt(0) as WebView, "mraid://close")
        assertEquals(View.GONE, host.visibility)
    }

    @Test
    fun pageLoadInjectsTheHostStateThenReady() {
        val webView = loadedBanner().getChildAt(0) as WebView
        val page = shadowOf(webView).lastLoadDataWithBaseURL.data
        // The MRAID script is prepended to the served creative, which stays at the very end of the
        // loaded data.
        assertTrue(page.contains("window.mraid") && page.endsWith("<p>creative</p>"))

        shadowOf(webView).webViewClient.onPageFinished(webView, null)
        val scripts = Shadow.extract<RecordingWebView>(webView).scripts
        // The placement type is sent first. The state change and the ready event are sent last,
        // after every host value has been set.
        assertEquals("mraid.setPlacementType('inline');", scripts.first())
        assertTrue(scripts.contains("mraid.setSupports(mraid.SUPPORTED_FEATURES.INLINEVIDEO, true);"))
        // Telephone needs CALL_PHONE, which the app lacks.
        assertTrue(scripts.contains("mraid.setSupports(mraid.SUPPORTED_FEATURES.TEL, false);"))
        assertTrue(scripts.any { it.startsWith("mraid.setScreenSize(") })
        assertTrue(scripts.any { it.startsWith("mraid.setMaxSize(") })
        assertTrue(scripts.any { it.startsWith("mraid.setDefaultPosition(") })
        assertTrue(scripts.any { it.startsWith("mraid.setCurrentPosition(") })
        assertEquals(listOf("mraid.fireStateChangeEvent('default');", "mraid.fireReadyEvent();"), scripts.takeLast(2))
    }

    @Test
    fun tapOnTheBannerIsReportedAsAClick() {
        val banner = loadedBanner()
        // Android routes a tap on the ad to the web view that fills it, which consumes it.
        val webView = banner.getChildAt(0)
        val time = SystemClock.uptimeMillis()
        // A short press that moves 2 pixels in 50 ms is still reported as a click.
        webView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        webView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 12f, 10f, 0))
        waitFor { "ad/event/click" in TestServer.paths() && "clicked" in listener.events }
    }

    @Test
    fun linksGoToTheBrowserAndGatedNativeFeatures() {
        val webView = loadedBanner().getChildAt(0) as WebView
        val app = shadowOf(activity.application)
        // Drains the starts recorded during loading, because nextStartedActivity pops one per
        // call, so the checks below see only what each link starts.
        while (app.nextStartedActivity != null) Unit

        followLink(webView, "tel:123")
        // Telephone links are gated: without CALL_PHONE, nothing is started.
        assertNull(app.nextStartedActivity)
        followLink(webView, "mraid://open?url=https%3A%2F%2Fexample.org")
        assertEquals(Intent.ACTION_VIEW, app.nextStartedActivity.action)
        followLink(webView, "https://example.org/page")
        assertEquals("https://example.org/page", app.nextStartedActivity.dataString)
    }

    @Test
    fun storedPictureGoesIntoTheGalleryAsAPng() {
        // The server answers picture.png with fixed bytes and serves every other request as the
        // normal ad.
        TestServer.reset { if (it.path.endsWith("picture.png")) MockResponse().setBody("picture bytes") else TestServer.serveAd(it) }
        val webView = loadedBanner().getChildAt(0) as WebView
        val resolver = shadowOf(activity.contentResolver)
        val gallery = ByteArrayOutputStream()
        // The stream is registered on the images URI with row id 1 appended. The bytes the SDK
        // writes for its inserted row show up in it.
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), gallery)

        val url = System.getProperty(RetrofitRequestProcessor.SERVER_PROPERTY) + "picture.png"
        // Encoding keeps the whole picture URL as a single url parameter for the commander to
        // decode.
        followLink(webView, "mraid://storePicture?url=" + Uri.encode(url))
        waitFor { gallery.size() > 0 }
        assertEquals("picture bytes", gallery.toString())
        val values = resolver.insertStatements.single().contentValues
        assertEquals("image/png", values.getAsString(MediaStore.Images.Media.MIME_TYPE))
        // The inserted row marks the picture as a PNG under the Pictures directory.
        assertEquals(Environment.DIRECTORY_PICTURES, values.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
    }
}
