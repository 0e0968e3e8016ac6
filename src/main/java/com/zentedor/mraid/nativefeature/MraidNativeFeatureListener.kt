/*
 * Native actions a page can request, each receiving a URL or, for calendar events, a JSON string.
 */
package com.zentedor.mraid.nativefeature

interface MraidNativeFeatureListener {
    fun mraidNativeFeatureCallTel(url: String)
    fun mraidNativeFeatureCreateCalendarEvent(eventJSON: String)
    fun mraidNativeFeaturePlayVideo(url: String)
    fun mraidNativeFeatureOpenBrowser(url: String)
    fun mraidNativeFeatureStorePicture(url: String)
    fun mraidNativeFeatureSendSms(url: String)
}
