package com.zentedor.mraid.common

import com.zentedor.mraid.models.MraidOrientationProperties
import com.zentedor.mraid.models.MraidResizeProperties

/**
 * Every callback defaults to a no-op, so implementers override only the commands they handle.
 * Unhandled commands are silently ignored.
 */
interface MraidListener {
  /** The creative's page has loaded and was told that the bridge is ready. */
  fun loaded() {}
  fun close() {}
  fun createCalendarEvent(eventJson: String) {}
  fun expand(url: String?) {}
  fun open(url: String) {}
  fun playVideo(url: String) {}
  fun resize() {}
  fun setOrientationProperties(orientationProperties: MraidOrientationProperties) {}
  fun setResizeProperties(resizeProperties: MraidResizeProperties) {}
  fun storePicture(url: String) {}
}
