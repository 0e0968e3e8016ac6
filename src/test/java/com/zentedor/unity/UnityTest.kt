/*
 * Drives the Unity bridge from worker threads and checks the effects on the banner view and on
 * Repository. UnityPlayer.currentActivity is set to a started SDK activity before any bridge call.
 */
package com.zentedor.unity

import android.view.View
import com.unity3d.player.UnityPlayer
import com.zentedor.RecordingListener
import com.zentedor.TestServer
import com.zentedor.banner.model.BannerPosition
import com.zentedor.base.repository.Repository
import com.zentedor.startSdk
import com.zentedor.waitFor
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnityTest {
    @Test
    fun bridgeCallsFromAWorkerThreadDriveTheBanner() {
        UnityPlayer.currentActivity = startSdk()
        val listener = RecordingListener()
        var banner: UnityAdBanner? = null
        thread {
            // The gender name "Female" maps to "F". A name that does not match, such as the
            // lowercase "female" further down, gives null.
            UnityZenteDor.init(true, false, "Female", 1990)
            banner = UnityAdBanner().apply {
                init(TestServer.unit)
                setListener(listener)
                setRefreshTime(60_000)
                setPosition("Header")
                loadAd()
            }
        }
        waitFor { "loaded" in listener.events }
        assertEquals("F", Repository.gender)
        assertEquals(1990, Repository.yearOfBirth)
        val view = banner!!.banner
        assertEquals(BannerPosition.Header, view.config.position)
        // a name that no position has is left alone, and crashes nothing on the main thread
        val crashes = mutableListOf<Throwable>()
        // Collects any exception thrown on the test thread while the posted work runs.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        // Lowercase "footer" matches no position, so Header stays in place.
        thread { banner!!.setPosition("footer") }.join()
        waitFor { true }
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(listOf<Throwable>(), crashes)
        assertEquals(BannerPosition.Header, view.config.position)
        // The refresh time passes through unchanged as a Long.
        assertEquals(60_000L, view.config.refreshTime)

        thread { banner!!.setVisibility(false) }.join()
        // Visibility changes requested off the main thread take effect later, which is why the
        // test waits for them.
        waitFor { view.visibility == View.GONE }
        thread { banner!!.setVisibility(true) }.join()
        waitFor { view.visibility == View.VISIBLE }

        UnityZenteDor.init(false, false, "female", 0)
        assertNull(Repository.gender)
    }
}
