package com.zentedor.base.logging

import java.text.MessageFormat

/**
 * Formats the message with its arguments and logs it as an error. The first Throwable argument is
 * used as the cause.
 */
internal data class ErrorEvent(private val message: String) : Event {

    override fun invoke(vararg args: Any?) {
        var throwable: Throwable? = null
        // Only the first Throwable is taken. It still also fills its own placeholder in the text.
        for (arg in args) {
            if (arg is Throwable) {
                throwable = arg
                break
            }
        }
        AdLog.error(MessageFormat.format(message, *args), throwable)
    }
}
