/*
 * Holds a session id and a user id, each of which reads as null once its timeout has passed since
 * the Session was created.
 */
package com.zentedor.base.repository

import java.util.Date

import kotlin.reflect.KProperty

internal class Session(
    sessionId: String,
    userId: String
) {
    private val updated: Long = getTime()
    private fun getTime() = Date().time

    val sessionId by SessionProperty(sessionId, SESSION_TIMEOUT)
    val userId by SessionProperty(userId, USER_TIMEOUT)

    private class SessionProperty<T>(
        val value: T,
        val timeout: Long
    ) {
        // The age is the current time minus the creation time, so 301,000 ms after creation
        // sessionId is null (limit 300,000) while userId still returns its value.
        operator fun getValue(session: Session, property: KProperty<*>): T? =
            if (session.getTime() - session.updated > timeout) {
                null
            } else {
                value
            }
    }

    companion object {
        // 60 * 5 * 1000 = 5 min
        private const val SESSION_TIMEOUT = 60 * 5 * 1000L

        // 60 * 60 * 24 * 30 * 1000 = 30 days
        private const val USER_TIMEOUT = 60 * 60 * 24 * 30 * 1000L
    }
}
