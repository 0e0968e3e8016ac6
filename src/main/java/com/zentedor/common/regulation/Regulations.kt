/*
 * Holds COPPA, DNT and GDPR flags, all defaulting to false.
 */
package com.zentedor.common.regulation

@Deprecated(message = "Not used")
data class Regulations(
    val coppa: Boolean = false,
    val dnt: Boolean = false,
    val gdpr: Boolean = false
)
