package com.zentedor

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.zentedor.base.network.retrofit.RetrofitRequestProcessor
import com.zentedor.common.AdListener
import com.zentedor.common.common.AdError
import com.zentedor.core.AdsConfig
import com.zentedor.core.ZenteDor
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * One local ad server for the whole run: the SDK reads its address once. It keeps the requests of
 * the current test's ad unit and the client logs; ads of earlier tests may still run their timers.
 */
object TestServer {
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    @Volatile
    var unit = "unit"

    /** Answers each path; the default serves an ad, its events and logs. */
    @Volatile
    var answer: (RecordedRequest) -> MockResponse = ::serveAd

    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val body = request.body.clone().readUtf8()
                if (body.contains("\"plc\":\"$unit\"") || body.contains("\"plc\":\"\"")) requests.add(request)
                return answer(request)
            }
        }
        start()
        System.setProperty(RetrofitRequestProcessor.SERVER_PROPERTY, url("/api/v1/").toString())
    }

    fun reset(answer: (RecordedRequest) -> MockResponse = ::serveAd) {
        this.answer = answer
        requests.clear()
    }

    fun serveAd(request: RecordedRequest, pos: String = "Footer", width: Int = 320, height: Int = 50) =
        if (request.path.endsWith("ad/req")) MockResponse().setBody(
            """{"uid":"user-1","sid":"session-${requests.size}","w":$width,"h":$height,"pos":"$pos",""" +
                """"tags":[{"adid":"ad-${requests.size}","adm":"<p>creative</p>"}]}"""
        ) else MockResponse().setBody("""{"uid":"user-1","sid":"session-event"}""")

    fun paths() = requests.map { it.path.removePrefix("/api/v1/") }

    fun bodies(path: String) = requests.filter { it.path.endsWith(path) }.map { it.body.clone().readUtf8() }
}

/** An app's screen with the SDK started on it, against a fresh local ad server. */
fun startSdk(config: AdsConfig = AdsConfig(test = true)): Activity {
    TestServer.unit = "unit-" + System.nanoTime()
    TestServer.reset()
    return Robolectric.buildActivity(Activity::class.java).setup().get().also { ZenteDor.init(it, config) }
}

/** Runs the main looper until condition holds, while the SDK's background work goes on. */
fun waitFor(timeoutMs: Long = 5_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(10)
    }
}

/** Records each callback with the thread it arrived on. */
open class RecordingListener : AdListener {
    val events = CopyOnWriteArrayList<String>()
    var onMain = true

    private fun record(event: String) {
        onMain = onMain && Looper.myLooper() == Looper.getMainLooper()
        events.add(event)
    }

    override fun onAdLoaded() = record("loaded")
    override fun onAdStarted() = record("started")
    override fun onAdViewed() = record("viewed")
    override fun onAdEnded() = record("ended")
    override fun onAdClicked() = record("clicked")
    override fun onAdError(error: AdError) = record("error:" + error.message)
}

/** Follows a link in the page, as the web view hands it to its client. */
fun followLink(webView: WebView, url: String) = shadowOf(webView).webViewClient.shouldOverrideUrlLoading(
    webView,
    object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
)

/** Keeps every script that the SDK evaluates in a web view, and consumes touches as a real one does. */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    val scripts = CopyOnWriteArrayList<String>()
    var scale = 0

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts.add(script)
        super.evaluateJavascript(script, callback)
    }

    @Implementation
    protected fun setInitialScale(scale: Int) {
        this.scale = scale
    }

    @Implementation
    @JvmName("onTouchEvent")
    protected fun consumeTouch(event: MotionEvent) = true
}
