package com.zentedor.common.model

/**
 * ZenteDor.init sends these as "M", "F" and "O"; null sends null.
 */
enum class Gender {
    Male, Female, Other
}
