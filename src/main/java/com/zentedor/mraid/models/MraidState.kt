/*
 * Display states, each paired with its lowercase string value.
 */
package com.zentedor.mraid.models

enum class MraidState(val value: String) {
    Loading("loading"),
    Default("default"),
    Expanded("expanded"),
    Resized("resized"),
    Hidden("hidden") 
}
