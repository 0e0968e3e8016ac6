/*
 * Extends Cache with context, flags and coroutine helpers, and the companion delegates everything
 * to one RepositoryImpl, so Repository itself serves as the instance.
 */
package com.zentedor.base.repository

import android.content.Context

internal interface Repository : Cache {

    var context: Context
    var test: Boolean
    var debug: Boolean

    fun init(context: Context)

    suspend fun <R> get(block: suspend Repository.() -> R): R

    fun <R> async(block: suspend Repository.() -> R, callback: ((result: R) -> Unit)? = null)

    companion object : Repository by RepositoryImpl()
}
