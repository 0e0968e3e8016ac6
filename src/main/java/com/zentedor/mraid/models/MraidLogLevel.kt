/*
 * Log levels, each paired with the uppercase string it stands for.
 */
package com.zentedor.mraid.models

enum class MraidLogLevel(val value: String) {
    Debug("DEBUG"),
    Info("INFO"),
    Warning("WARNING"),
    Error("ERROR"),
    None("NONE")
}
