/*
 * Severity of a client log entry; sent as "type".
 */
package com.zentedor.base.logging

enum class LogType {
    Info,
    Warn,
    Error
}
