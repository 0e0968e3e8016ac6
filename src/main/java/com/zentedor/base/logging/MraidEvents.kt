package com.zentedor.base.logging

/**
 * Log events for MRAID feature checks, event handling, saved pictures and unknown commands. Each
 * constant delegates invoke to its wrapped event.
 */
internal enum class MraidEvents(val event: Event) : Event by event {

    FeatureIsDisabled(ErrorEvent("MRAID error: feature \"{0}\" is disabled")),

    /**
     * The doubled apostrophe is needed because MessageFormat treats a single quote as an escape,
     * so "isn''t" prints as "isn't".
     */
    FeatureIsNotSupported(ErrorEvent("MRAID error: feature \"{0}\" isn''t supported")),

    HandleEvent(InfoEvent("Handle MRAID event \"{0}\"")),

    PictureStoredSuccessfully(InfoEvent("MRAID saved picture to \"{0}\"")),

    UnknownCommand(ErrorEvent("MRAID error: unknown command \"{0}\"")),
}
