/*
 * Names the MRAID supported-feature constants that MraidInjector.setFeature writes into script.
 */
package com.zentedor.mraid.common

enum class MraidFeatures(val value: String) {
  Calendar("CALENDAR"),
  InlineVideo("INLINEVIDEO"),
  SMS("SMS"),
  StorePicture("STOREPICTURE"),
  Telephone("TEL")
}
