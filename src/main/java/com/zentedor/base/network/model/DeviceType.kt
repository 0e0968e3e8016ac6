/*
 * Device class sent in ad requests as "devicetype", e.g. "Phone".
 */
package com.zentedor.base.network.model

enum class DeviceType {
    Phone,
    Tablet,
    TV
}
