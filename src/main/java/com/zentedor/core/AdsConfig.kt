package com.zentedor.core

import com.zentedor.common.model.Gender

data class AdsConfig(
    val test: Boolean = false,
    val debug: Boolean = false,
    val gender: Gender? = null, // If gender was not passed we use null
    val yearOfBirth: Int? = null // If yearOfBirth was not passed we use null
)
