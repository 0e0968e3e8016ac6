/*
 * Lets callers reach the underlying Android view of a banner.
 */
package com.zentedor.banner

import android.view.View
import com.zentedor.core.common.AdView

interface BannerView : AdView {
    val view: View
}
