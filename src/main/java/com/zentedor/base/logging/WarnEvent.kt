package com.zentedor.base.logging

import java.text.MessageFormat

/**
 * Formats the message with its arguments and logs it at warn level.
 */
internal data class WarnEvent(private val message: String) : Event {

    override fun invoke(vararg args: Any?) {
        AdLog.warn(MessageFormat.format(message, *args))
    }
}
