/*
 * On HTTP 401 the hash's ad controller, if any, is told to load its ad again; every error then
 * reaches onError.
 */
package com.zentedor.base.network

import java.net.HttpURLConnection

internal suspend fun adErrorCallback(hash: Int, onError: suspend (Int, String) -> Unit, code: Int, error: String) {
    if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
        RequestManager.adControllersMap[hash]?.loadAd()
    }
    onError(code, error)
}
