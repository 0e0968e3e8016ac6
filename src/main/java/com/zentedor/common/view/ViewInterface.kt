/*
 * Container operations whose signatures mirror ViewGroup's own methods, so a ViewGroup subclass
 * can satisfy the interface without extra code.
 */
package com.zentedor.common.view

import android.content.Context
import android.content.res.Resources
import android.view.View

interface ViewInterface {

    fun getContext(): Context
    fun getResources(): Resources
    fun getRootView(): View

    fun addView(view: View)
    fun removeView(view: View)
    fun removeAllViews()

    fun post(action: Runnable): Boolean
}
