/*
 * Collection is allowed only when Repository says so; an unset value counts as no.
 */
package com.zentedor.base.util

import com.zentedor.base.repository.Repository

object PrivacyHelper {

    fun canCollectPrivacyInfo() : Boolean{
        return Repository.canCollectPrivacyInfo ?: false
    }
}
