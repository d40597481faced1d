/*
 * Overrides applyAttributes to hand the window's current layout attributes to
 * WindowAttributesHelper.setAttributes.
 */
package com.orange

import android.view.Window

import androidx.annotation.DoNotInline

class WindowApi28Impl : WindowApiBase() {
    @DoNotInline
    override fun applyAttributes(window: Window) {
        WindowAttributesHelper.setAttributes(window.attributes)
    }
}
