package com.zentedor.base.util

import java.util.Date
import java.util.Timer
import java.util.TimerTask

import kotlin.concurrent.schedule

abstract class PauseableTimer {
    private var delay = 0L

    private var task: TimerTask? = null
    // One thread, made at the first start, serves every start, so start and pause cycles add no
    // threads and a timer that never starts makes none.
    private val scheduler by lazy { Timer() }
    abstract val period: Long

    fun reset() {
        delay = period
        task?.cancel()
        task = null
    }

    fun start() {
        // Zero means finished or never reset, so start does nothing until reset loads the period.
        if (delay == 0L) {
            return
        }
        onStart(delay)
        // onEnd runs on the scheduler's background thread, not the caller's.
        task = scheduler.schedule(delay) {
            delay = 0L
            task = null
            onEnd()
        }
    }

    // Cancels the running task and keeps the remaining time for the next start.
    fun pause() {
        task?.apply {
            cancel()
            // For a one-shot task this is the planned run time, so the difference is the remaining
            // milliseconds.
            delay = scheduledExecutionTime() - Date().time
            task = null
            onPause(delay)
        }
    }

    abstract fun onPause(delay: Long)

    abstract fun onStart(delay: Long)

    abstract fun onEnd()
}
