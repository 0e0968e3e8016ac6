/*
 * Connection kinds reported in the "network" field of requests.
 */
package com.zentedor.base.network.model

enum class NetworkType {
    Unknown,
    WiFi,
    Ethernet,
    Cellular,
    Cellular2G,
    Cellular3G,
    Cellular4G
}
