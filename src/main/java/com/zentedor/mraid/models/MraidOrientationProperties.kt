/*
 * Mutable orientation settings: change allowed and no forced orientation by default.
 */
package com.zentedor.mraid.models

class MraidOrientationProperties(
    var allowOrientationChange: Boolean = true,
    var forceOrientation: MraidOrientation = MraidOrientation.None
)
