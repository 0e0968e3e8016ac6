/*
 * Wrapper called from Unity that drives one AdBannerView attached to Unity's current activity.
 * Config and load calls go straight to the banner on the calling thread. Position and visibility
 * changes are posted to the main thread and return at once.
 */
package com.zentedor.unity

import android.view.View
import com.zentedor.banner.AdBannerView
import com.zentedor.banner.model.BannerPosition
import com.zentedor.common.AdListener
import com.unity3d.player.UnityPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class UnityAdBanner {
    /**
     * Built when the wrapper is created: the calling thread blocks until the main dispatcher has
     * made the banner and added it to the current activity.
     */
    internal val banner = runBlocking {
        val currentActivity = UnityPlayer.currentActivity
        withContext(Dispatchers.Main) {
            AdBannerView(currentActivity).also { it.addToActivity(currentActivity) }
        }
    }

    fun init(adUnit: String) {
        banner.init(adUnit)
    }

    fun loadAd() {
        banner.loadAd()
    }

    fun setListener(listener: AdListener?) {
        banner.listener = listener
    }

    fun setRefreshTime(refreshTime: Long) {
        banner.config.refreshTime = refreshTime
    }

    fun setPosition(position: String) {
        GlobalScope.launch(Dispatchers.Main) {
            // Exact, case-sensitive match on the constant name; any other name is ignored.
            BannerPosition.values().find { it.name == position }?.let { banner.config.position = it }
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden banner takes no layout space.
     */
    fun setVisibility(visible: Boolean) {
        GlobalScope.launch(Dispatchers.Main) {
            banner.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
