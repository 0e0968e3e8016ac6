/*
 * Checks what the SDK's requests carry and how their failures surface, using TestServer and
 * Robolectric. Each test starts the SDK with gender Female and birth year 1990, then clears the
 * stored session, regulations and consent, so every body depends only on what the test sets. The
 * banner helper builds a fresh banner for the current unit that reports to the shared
 * RecordingListener. The cases cover session reuse, consent-gated privacy fields, location with a
 * country code, status-to-error mapping with retry counts, a 401 followed by a retry, unknown
 * hosts, requests after onDestroy, and posting a client log.
 */
package com.zentedor.base.network

import android.Manifest
import android.app.Activity
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.view.View
import com.zentedor.RecordingListener
import com.zentedor.TestServer
import com.zentedor.banner.AdBannerView
import com.zentedor.base.common.AdController
import com.zentedor.base.logging.LogType
import com.zentedor.base.network.model.LogRequest
import com.zentedor.base.repository.Repository
import com.zentedor.common.model.Gender
import com.zentedor.common.regulation.Regulations
import com.zentedor.core.AdsConfig
import com.zentedor.interstitial.InterstitialAd
import com.zentedor.startSdk
import com.zentedor.waitFor
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@RunWith(RobolectricTestRunner::class)
class RequestManagerTest {
    private lateinit var activity: Activity
    private val listener = RecordingListener()

    @Before
    fun setUp() {
        // These values should appear in the body as "yob":1990 and "gender":"F", but only once
        // consent is given.
        activity = startSdk(AdsConfig(test = true, gender = Gender.Female, yearOfBirth = 1990))
        Repository.session = null
        Repository.regulations = null
        Repository.canCollectPrivacyInfo = false
    }

    private fun banner() = AdBannerView(activity).apply {
        init(TestServer.unit)
        addToActivity(activity)
        listener = this@RequestManagerTest.listener
    }

    @Test
    fun interstitialLoadAdKeepsTheSessionForTheNextRequest() {
        val interstitial = InterstitialAd(activity)
        interstitial.init(TestServer.unit)
        interstitial.listener = listener
        interstitial.loadAd()
        waitFor { "ad/event/imp" in TestServer.paths() }
        assertTrue(interstitial.isLoaded)
        // The interstitial is loaded but never shown, so "loaded" is its only callback.
        assertEquals(listOf("loaded"), listener.events)

        banner().loadAd()
        waitFor { TestServer.bodies("ad/req").size == 2 }
        // serveAd numbers its sessions by request count, so only the "session-" prefix is checked.
        // It proves the second request reused the sid that the first response returned.
        assertTrue(TestServer.bodies("ad/req")[1].contains("\"sid\":\"session-"))
    }

    @Test
    fun privacyFieldsAreSentOnlyOnceConsentIsYes() {
        Repository.regulations = Regulations(coppa = true, dnt = false, gdpr = true)
        banner().loadAd()
        waitFor { TestServer.bodies("ad/req").size == 1 }
        // Consent flips between the two loads, so the first body is built without it and the
        // second with it.
        Repository.canCollectPrivacyInfo = true
        banner().loadAd()
        waitFor { TestServer.bodies("ad/req").size == 2 }

        val (withoutConsent, withConsent) = TestServer.bodies("ad/req")
        for (body in listOf(withoutConsent, withConsent)) {
            // Regulations are sent in both bodies, whatever the consent.
            assertTrue(body, body.contains("\"coppa\":true,\"gdpr\":true,\"dnt\":false"))
        }
        // Birth year, gender, user agent and network appear only in the body sent with consent.
        for (field in listOf("\"yob\":1990", "\"gender\":\"F\"", "\"ua\":", "\"network\":")) {
            assertFalse(withoutConsent, withoutConsent.contains(field))
            assertTrue(withConsent, withConsent.contains(field))
        }
    }

    @Test
    @Config(shadows = [OneAddressGeocoder::class])
    fun locationGoesWithoutAPostalCodeAndStaysOutWithoutAKnownCountry() {
        // Location permissions and an enabled GPS provider let the SDK read a location at all.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(activity.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.5; longitude = 13.4 }
        Repository.canCollectPrivacyInfo = true
        // A known two-letter code such as DE is sent as its three-letter form DEU with the
        // coordinates. A null code or an unknown one keeps the location out.
        for ((country, sent) in listOf("DE" to true, null to false, "XK" to false)) {
            // Clearing the stored geo info makes each round geocode again with the new address.
            Repository.geoInfo = null
            OneAddressGeocoder.address = Address(Locale.US).apply { countryCode = country }
            val requests = TestServer.bodies("ad/req").size
            banner().loadAd()
            // The location is simulated on every poll, so a fix reaches the SDK whenever it starts
            // listening.
            waitFor { locations.simulateLocation(location); TestServer.bodies("ad/req").size > requests }
            val body = TestServer.bodies("ad/req").last()
            assertEquals(body, sent, body.contains("\"lat\":52.5,\"long\":13.4,\"country\":\"DEU\""))
            // No postal code is ever sent, even when the address lookup succeeds.
            assertFalse(body, body.contains("zip"))
        }
    }

    @Test
    fun failingStatusesReachOnAdErrorOnTheMainThread() {
        // status to the error and the number of attempts: a 5xx, sent with a body, is retried four times
        for ((status, error, attempts) in listOf(Triple(204, "No ads", 1), Triple(503, "Server error", 5), Triple(400, "Server error", 1))) {
            listener.events.clear()
            // Only 5xx answers get a body. Here 204 maps to "No ads" after one attempt, and 400 to
            // "Server error" after one attempt.
            TestServer.reset { MockResponse().setResponseCode(status).apply { if (status >= 500) setBody("internal trouble") } }
            banner().loadAd()
            waitFor { listener.events.isNotEmpty() }
            assertEquals(listOf("error:$error"), listener.events)
            // reset has cleared the recorded requests, so their count is the attempts for this
            // status alone.
            assertEquals(attempts, TestServer.requests.size)
        }
        // onMain stays true only if every callback across all three rounds arrived on the main
        // looper.
        assertTrue(listener.onMain)
    }

    @Test
    fun unauthorizedRequestsTheAdAgainThenReportsTheError() {
        // The dispatcher records a request before answering, so the first request sees a size of 1
        // and gets the 401; later requests get an ad.
        TestServer.reset { if (TestServer.requests.size == 1) MockResponse().setResponseCode(401) else TestServer.serveAd(it) }
        banner().loadAd()
        waitFor { "loaded" in listener.events }
        assertEquals(listOf("ad/req", "ad/req"), TestServer.paths().take(2))
        assertEquals(listOf("error:Server error", "loaded"), listener.events.take(2))
    }

    @Test
    fun unknownHostIsNoConnection() {
        val controller = RecordingController(listener)
        val hash = controller.hashCode()
        // The controller is registered under its hash just as launchFor would do, and the failing
        // block then runs directly.
        RequestManager.adControllersMap[hash] = controller
        GlobalScope.launch(Dispatchers.IO) {
            adControllerRequestJob({ throw UnknownHostException("Unable to resolve host \"adserver.example\"") }, hash)
        }
        waitFor { listener.events.isNotEmpty() }
        assertEquals(listOf("error:Cannot connect to Coil Ads server"), listener.events)
    }

    @Test
    fun afterOnDestroyNoRequestGoesOnAndTheAdEndsOnce() {
        val banner = banner()
        banner.loadAd()
        waitFor { "ad/event/imp" in TestServer.paths() }
        // The 300 ms delay keeps the second ad request in flight while the banner is destroyed.
        TestServer.reset { TestServer.serveAd(it).setBodyDelay(300, TimeUnit.MILLISECONDS) }
        banner.loadAd()
        waitFor { TestServer.requests.isNotEmpty() }
        banner.onDestroy()
        // The second onDestroy must not produce a second "ended".
        banner.onDestroy()
        // the app hides and shows the destroyed banner
        banner.visibility = View.GONE
        banner.visibility = View.VISIBLE
        // past the view event's two seconds
        Thread.sleep(2_100)
        waitFor { "ended" in listener.events }
        assertEquals(listOf("loaded", "ended"), listener.events.filter { it != "started" })
        // reset cleared the earlier paths, so only the delayed ad request shows; neither an
        // impression nor a view report followed it.
        assertEquals(listOf("ad/req"), TestServer.paths())
    }

    @Test
    fun reportLogPostsTheLogAndAnswersItsCallback() {
        var answered = false
        runBlocking {
            // The processor is called directly and synchronously. The success lambda sets answered
            // only if the server's reply reached the callback.
            RequestManager.processor.reportLog(
                LogRequest("", null, null, LogType.Error, "log line"),
                RequestManager.createCallback({ _, _ -> }, { answered = true })
            )
        }
        assertTrue(answered)
        // Exactly one log body is recorded, with its type and message serialized side by side.
        assertTrue(TestServer.bodies("ad/client/log").single().contains("\"type\":\"Error\",\"message\":\"log line\""))
    }

    /** A geocoder that finds one address for any place, as the test sets it. */
    @Implements(Geocoder::class)
    class OneAddressGeocoder {
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int) = listOf(address)

        companion object {
            var address = Address(Locale.US)
        }
    }

    /** A controller that passes its errors on, as the SDK's own controllers do. */
    private class RecordingController(private val recorder: RecordingListener) : AdController {
        override var currentAdId: String? = null
        override var adUnit = "unit"
        override var listener: com.zentedor.common.AdListener? = recorder
        override var mraidController: com.zentedor.mraid.view.MraidController? = null
        override fun onDestroy() = Unit
        override fun loadAd() = Unit
        override fun onAdLoaded(adResponse: com.zentedor.base.network.model.AdResponse) = Unit
        /**
         * Errors go to the recording listener, so the test can read the message that the request
         * job produced.
         */
        override fun onError(error: com.zentedor.common.common.AdError) = recorder.onAdError(error)
    }
}
