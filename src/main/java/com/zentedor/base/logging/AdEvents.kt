package com.zentedor.base.logging

/**
 * Lists the log events for reporting, loading, showing and timers. Each constant delegates invoke
 * to its wrapped Event, so calling one with arguments fills the MessageFormat placeholders {0},
 * {1} and so on, and logs at that event's level.
 */
internal enum class AdEvents(val event: Event) : Event by event {

    ReportImpression(InfoEvent("Report impression ad event")),

    ReportView(InfoEvent("Report view ad event")),

    ReportClick(InfoEvent("Report click ad event")),

    ReportAdEventSuccess(InfoEvent("Report ad event \"{0}\" success")),

    /**
     * Takes three arguments. Because it wraps an ErrorEvent, a Throwable among them is also passed
     * to the logger as the cause.
     */
    ReportAdEventError(ErrorEvent("Report ad event \"{0}\" failed: [{1}] {2}")),

    AdLoadingStarted(InfoEvent("Ad loading started")),

    AdLoadingFinished(InfoEvent("Ad loading finished")),

    AdLoadingFailed(ErrorEvent("Ad loading failed: [{0}] {1}")),

    AdRequestResultIsNull(ErrorEvent("Ad loading error: result is null")),

    OnShowFailedViewDetached(WarnEvent("Ad showing failed: view is detached")),

    OnShowFailedViewDestroyed(WarnEvent("Ad showing failed: view is destroyed")),

    /**
     * The delay is filled in by MessageFormat, so a number gets locale grouping: in an English
     * locale 30000 prints as "30,000".
     */
    AdRefreshTimerStarted(InfoEvent("Ad refresh timer started, delay: {0} ms")),

    AdRefreshTimerPaused(InfoEvent("Ad refresh timer paused, delay: {0} ms")),

    AdRefreshTimerDone(InfoEvent("Ad refresh timer iteration done")),

    ViewEventTimerStarted(InfoEvent("View event timer started, delay: {0} ms")),

    ViewEventTimerPaused(InfoEvent("View event timer paused, delay: {0} ms")),

    ViewEventTimerDone(InfoEvent("View event timer done")),
}
