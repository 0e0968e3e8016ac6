/*
 * Exercises the SDK's entry point and what it sets up: the stored settings and the consent prompt,
 * the network callback, the consent activity and its links, the storage file read on the next
 * start, and debug-only logging. Before each test the test server is reset, Repository is
 * initialised and the consent answer is cleared, so a test's first init starts with no answer.
 */
package com.zentedor.core

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.util.Log
import android.webkit.WebView
import com.zentedor.TestServer
import com.zentedor.base.logging.SdkEvents
import com.zentedor.base.network.model.NetworkType
import com.zentedor.base.repository.Cache
import com.zentedor.base.repository.Repository
import com.zentedor.base.repository.Session
import com.zentedor.base.repository.Storage
import com.zentedor.base.repository.StorageImpl
import com.zentedor.common.model.Gender
import com.zentedor.core.regulation.RegulationsActivity
import com.zentedor.followLink
import com.zentedor.waitFor
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class ZenteDorTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestServer.reset()
        Repository.init(app)
        // Null means no answer yet. The first test needs it to get the consent screen, and
        // clearing it keeps one test's answer from reaching the next.
        Repository.canCollectPrivacyInfo = null
    }

    /**
     * Peeks without popping, so repeated calls inside waitFor keep seeing the same start; gives
     * null when nothing was started.
     */
    private fun startedActivity(): String? = shadowOf(app).peekNextStartedActivity()?.component?.className

    @Test
    fun initStoresTheConfigAndAsksForConsentOnce() {
        // Gender.Other is stored as "O", and a year of birth of 0 is stored as null, that is, as
        // not given.
        ZenteDor.init(app, AdsConfig(test = true, debug = true, gender = Gender.Other, yearOfBirth = 0))
        assertTrue(Repository.test && Repository.debug)
        assertEquals("O", Repository.gender)
        assertNull(Repository.yearOfBirth)
        waitFor { startedActivity() == RegulationsActivity::class.java.name }

        shadowOf(app).clearNextStartedActivities()
        Repository.canCollectPrivacyInfo = false
        // Each init replaces the earlier settings: flags left out fall back to false, and a null
        // gender clears the "O" stored above.
        ZenteDor.init(app, AdsConfig(gender = null, yearOfBirth = 1990))
        assertFalse(Repository.test || Repository.debug)
        assertNull(Repository.gender)
        assertEquals(1990, Repository.yearOfBirth)
        // The pause and the trivial wait give a late consent screen time to be started before the
        // check that none was.
        Thread.sleep(200)
        waitFor { true }
        assertNull(startedActivity())
    }

    @Test
    fun networkChangesClearTheCachedNetworkType() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Without ACCESS_NETWORK_STATE, init registers no network callback.
        val before = shadowOf(connectivity).networkCallbacks.size
        ZenteDor.init(app, AdsConfig())
        assertEquals(before, shadowOf(connectivity).networkCallbacks.size)

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        ZenteDor.init(app, AdsConfig())
        val callback = shadowOf(connectivity).networkCallbacks.last()
        for (change in listOf<(ConnectivityManager.NetworkCallback) -> Unit>(
            { it.onAvailable(ShadowNetwork.newInstance(1)) }, { it.onLost(ShadowNetwork.newInstance(1)) }
        )) {
            // Setting WiFi first makes the null afterwards show that onAvailable and onLost each
            // drop the cached type.
            Repository.networkType = NetworkType.WiFi
            change(callback)
            assertNull(Cache.getInstance().networkType)
        }
    }

    @Test
    fun regulationsActivityStoresTheAnswerAndClosesOnItsLink() {
        ZenteDor.init(app, AdsConfig())
        val intent = Intent(app, RegulationsActivity::class.java).putExtra("HTML_DATA", "<p>consent</p>")
        val activity = Robolectric.buildActivity(RegulationsActivity::class.java, intent).setup().get()
        val view = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals("<p>consent</p>", shadowOf(view).lastLoadDataWithBaseURL.data)

        followLink(view, "zentedor://regulations?yes")
        assertEquals(true, Repository.canCollectPrivacyInfo)
        // The answer is written to the storage file, in the cache dir of the first context given.
        assertTrue((Storage.getInstance(app) as File).readText().contains("\"canCollectPrivacyInfo\":true"))
        // A later answer overwrites the earlier one. Neither answer closes the screen; only the
        // close link does.
        followLink(view, "zentedor://regulations?no")
        assertEquals(false, Repository.canCollectPrivacyInfo)
        assertFalse(activity.isFinishing)
        followLink(view, "zentedor://close")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun storageFileKeepsTheAnswerAndTheSessionForTheNextStart() {
        StorageImpl(app).apply {
            canCollectPrivacyInfo = true
            session = Session("s-restart", "u-restart")
        }
        // A fresh instance reads the file, as the SDK does when the app starts again; both ids are
        // still within their timeouts.
        val restored = StorageImpl(app)
        assertEquals(true, restored.canCollectPrivacyInfo)
        assertEquals(listOf("s-restart", "u-restart"), listOf(restored.session?.sessionId, restored.session?.userId))
        // Unparsable content is not an error on read: the answer simply comes back unknown.
        app.cacheDir.resolve("storage").writeText("not json")
        assertNull(StorageImpl(app).canCollectPrivacyInfo)
    }

    @Test(expected = NullPointerException::class)
    fun regulationsActivityWithoutItsPageThrows() {
        Robolectric.buildActivity(RegulationsActivity::class.java).setup()
    }

    @Test
    fun eventsReachLogcatOnlyInDebug() {
        // With debug off, nothing goes out under the ZenteDor tag. Constructing an event is what
        // logs it.
        Repository.debug = false
        ShadowLog.clear()
        SdkEvents.UnableToConnect("adserver.example")
        assertTrue(ShadowLog.getLogsForTag("ZenteDor").isEmpty())

        Repository.debug = true
        SdkEvents.UnableToConnect("adserver.example")
        SdkEvents.LocationPermissionsNotGranted()
        val logs = ShadowLog.getLogsForTag("ZenteDor")
        // A failed connection logs as an error and missing location permissions as a warning, in
        // the order they were raised.
        assertEquals(listOf(Log.ERROR, Log.WARN), logs.map { it.type })
        assertEquals("Unable to connect to host: \"adserver.example\"", logs[0].msg)
    }
}
