package com.zentedor.base.logging

import android.util.Log

/**
 * Writes to logcat under one fixed tag, at the matching level, including any throwable.
 */
class AndroidLogger : AdLogger {

    private companion object {
        const val TAG = "ZenteDor"
    }

    override fun log(message: String, type: LogType, debug: Boolean, throwable: Throwable?) {
        // Messages are dropped entirely when debug is false, whatever their level.
        if (debug) {
            when (type) {
                LogType.Info -> Log.i(TAG, message, throwable)
                LogType.Warn -> Log.w(TAG, message, throwable)
                LogType.Error -> Log.e(TAG, message, throwable)
            }
        }
    }
}
