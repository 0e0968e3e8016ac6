package com.zentedor.base.logging

import com.zentedor.base.repository.Repository

/**
 * Sends each info, warn or error message to every registered logger, together with
 * Repository.debug. That flag is read on each call, so a change to it takes effect on the next
 * message.
 */
object AdLog {

    /**
     * AndroidLogger is the only sink registered here.
     */
    private val loggers = setOf<AdLogger>(
        AndroidLogger(),
    )

    fun info(message: String) = log(message, LogType.Info)

    fun warn(message: String) = log(message, LogType.Warn)

    fun error(message: String, throwable: Throwable? = null) =
        log(message, LogType.Error, throwable)

    private fun log(message: String, logType: LogType, throwable: Throwable? = null) {
        loggers.forEach {
            it.log(message, logType, Repository.debug, throwable)
        }
    }
}
