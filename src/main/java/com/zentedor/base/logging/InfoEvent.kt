package com.zentedor.base.logging

import java.text.MessageFormat

/**
 * Formats the message with its arguments and logs it at info level.
 */
internal data class InfoEvent(private val message: String) : Event {

    override fun invoke(vararg args: Any?) {
        AdLog.info(MessageFormat.format(message, *args))
    }
}
