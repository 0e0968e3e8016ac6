/*
 * Common error contract that exposes only a human-readable message.
 */
package com.zentedor.common.common

interface AdError {
    val message: String
}
