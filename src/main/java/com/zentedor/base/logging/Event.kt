package com.zentedor.base.logging

/**
 * A loggable SDK event; its arguments fill the placeholders of its message.
 */
interface Event {
    operator fun invoke(vararg args: Any?)
}
