/*
 * Orientations keyed by lowercase string; looking up an unknown or differently cased name yields
 * None.
 */
package com.zentedor.mraid.models

enum class MraidOrientation(val value: String) {
    Portrait("portrait"),
    Landscape("landscape"),
    None("none");

    companion object {
        operator fun get(name: String) =
            values().find { it.value == name } ?: None
    }
}
