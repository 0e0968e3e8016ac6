/*
 * Starts the SDK in test and debug mode, then loads a footer banner and an interstitial, both
 * reporting every callback as a console line through PrintingListener. The interstitial shows
 * itself from its own loaded callback. After that, the activity is handed to the Unity player, and
 * a separate thread drives the Unity wrappers the way the C# bridge would: it starts the SDK again
 * and loads a header banner. ZenteDor.init runs before any ad object is built on the main thread.
 */
package com.zentedor.example

import android.app.Activity
import android.os.Bundle
import com.unity3d.player.UnityPlayer
import com.zentedor.banner.AdBannerView
import com.zentedor.banner.model.BannerPosition
import com.zentedor.common.AdListener
import com.zentedor.common.common.AdError
import com.zentedor.core.AdsConfig
import com.zentedor.core.ZenteDor
import com.zentedor.interstitial.InterstitialAd
import com.zentedor.unity.UnityAdBanner
import com.zentedor.unity.UnityZenteDor
import kotlin.concurrent.thread

/** One app screen that uses the SDK as an app, and then as Unity's C# bridge, would. */
class ExampleActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZenteDor.init(this, AdsConfig(test = true, debug = true))

        AdBannerView(this).apply {
            init("example-banner")
            addToActivity(this@ExampleActivity)
            // The position is set after the view is added to the activity and before loadAd, so
            // the first ad is placed with it.
            config.position = BannerPosition.Footer
            listener = PrintingListener("banner")
            loadAd()
        }

        val interstitial = InterstitialAd(this)
        interstitial.init("example-interstitial")
        interstitial.listener = object : PrintingListener("interstitial") {
            override fun onAdLoaded() {
                super.onAdLoaded()
                // Showing from inside onAdLoaded means showAd only runs once an ad has arrived;
                // the call to super keeps the printed "loaded" line.
                interstitial.showAd()
            }
        }
        interstitial.loadAd()

        // Unity's part: the player sets its activity, and the C# bridge calls from its own thread.
        UnityPlayer.currentActivity = this
        thread {
            // This runs off the main thread, as calls from the C# side do.
            UnityZenteDor.init(true, true, "Other", 0)
            UnityAdBanner().apply {
                init("example-unity-banner")
                setListener(PrintingListener("unity banner"))
                setPosition("Header")
                loadAd()
            }
        }
    }

    /**
     * Open so that the interstitial's listener can subclass it and still print each event through
     * super.
     */
    open class PrintingListener(private val name: String) : AdListener {
        override fun onAdLoaded() = println("$name: loaded")
        override fun onAdStarted() = println("$name: started")
        override fun onAdViewed() = println("$name: viewed")
        override fun onAdEnded() = println("$name: ended")
        override fun onAdClicked() = println("$name: clicked")
        override fun onAdError(error: AdError) = println("$name: error ${error.message}")
    }
}
