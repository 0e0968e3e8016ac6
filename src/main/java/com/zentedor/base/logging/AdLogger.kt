package com.zentedor.base.logging

/**
 * Receives each message, its level, the debug flag and an optional cause.
 */
interface AdLogger {
    fun log(message: String, type: LogType, debug: Boolean, throwable: Throwable? = null)
}
