package com.zentedor.example

import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs the example screen under Robolectric for a few seconds of main-looper time. Start it with
 * the README's example command, which points the SDK at the stand-in ad server in stubs/.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleLauncher {
    @Test
    fun run() {
        Robolectric.buildActivity(ExampleActivity::class.java).setup()
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
