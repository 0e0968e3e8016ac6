/*
 * Small extensions for strings, views and web views, plus coroutine helpers that launch on the
 * main thread or turn cancellation into a null result.
 */
package com.zentedor.base.util

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import com.zentedor.base.logging.SdkEvents

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

// Returns the text between the first and the second occurrence of the delimiter.
fun String.substringBetween(delimiter: Char): String {
    // For "a|b|c" and '|', start is 2 and the second delimiter sits at 3, giving "b".
    val start = indexOf(delimiter) + 1
    return substring(start, indexOf(delimiter, start))
}

fun View.getViewGroup(): ViewGroup? = parent as? ViewGroup

fun WebView.setContent(content: String) {
    loadDataWithBaseURL("", content, "text/html; charset=utf-8", "UTF-8", "")
}

// Cancellation is reported and turned into a null result instead of being rethrown.
internal suspend inline fun <T> suspendCancellableCoroutineSafely(crossinline block: (CancellableContinuation<T>) -> Unit): T? {
    return try {
        suspendCancellableCoroutine {
            block(it)
        }
    }
    catch (e: CancellationException){
        SdkEvents.HandleException(e)
        null
    }
}

fun onUiThread(block: suspend CoroutineScope.() -> Unit): Job {
    // The job belongs to GlobalScope and no lifecycle, so only the returned Job can cancel it.
    return GlobalScope.launch(Dispatchers.Main) {
        block()
    }
}
