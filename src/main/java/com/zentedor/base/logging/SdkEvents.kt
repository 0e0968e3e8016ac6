package com.zentedor.base.logging

/**
 * Log events for SDK start-up, the regulations dialog and its choice, log reporting, exception
 * handling, connection failure and missing permissions. Each constant delegates invoke to its
 * wrapped event, so the level is fixed per constant.
 */
internal enum class SdkEvents(val event: Event) : Event by event {

    InitStarted(InfoEvent("SDK initialization started")),

    InitFinished(InfoEvent("SDK initialization finished")),

    RegulationsOpen(InfoEvent("Regulations dialog opened")),

    RegulationsClose(InfoEvent("Regulations dialog closed")),

    RegulationsChooseYes(InfoEvent("Regulations dialog result YES")),

    RegulationsChooseNo(InfoEvent("Regulations dialog result NO")),

    ReportLogSuccess(InfoEvent("Report log successfully")),

    ReportLogError(ErrorEvent("Report log failed: [{0}] {1}")),

    /**
     * The text has no placeholders, but ErrorEvent still uses a Throwable argument as the cause,
     * so the passed exception is logged with this fixed text.
     */
    HandleException(ErrorEvent("Handle exception!")),

    UnableToConnect(ErrorEvent("Unable to connect to host: \"{0}\"")),

    LocationPermissionsNotGranted(WarnEvent("Location permission not granted!")),

    /**
     * A missing Internet permission is logged as an error, while the location and network-state
     * cases are only warnings.
     */
    NetworkPermissionsNotGranted(ErrorEvent("Internet permission not granted!")),

    NetworkStatePermissionsNotGranted(WarnEvent("Access network state permission not granted!")),
}
