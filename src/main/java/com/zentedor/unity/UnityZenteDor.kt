/*
 * Entry point for Unity that starts the SDK with Unity's current activity and an AdsConfig built
 * from the given flags, gender name and year of birth.
 */
package com.zentedor.unity

import com.zentedor.common.model.Gender
import com.zentedor.core.AdsConfig
import com.zentedor.core.ZenteDor
import com.unity3d.player.UnityPlayer

object UnityZenteDor {
    @JvmStatic
    fun init(
        test: Boolean,
        debug: Boolean,
        gender: String,
        yearOfBirth: Int
    ) {
        val currentActivity = UnityPlayer.currentActivity
        ZenteDor.init(
            currentActivity,
            AdsConfig(
                test,
                debug,
                parseGender(gender),
                yearOfBirth
            )
        )
    }

    /**
     * The name must match a Gender constant exactly, case included. Any other string gives null,
     * which goes into AdsConfig unchanged.
     */
    private fun parseGender(name: String): Gender? {
        return Gender.values().find { it.name == name }
    }
}
