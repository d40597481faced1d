package com.orange

import android.view.Window

/** Window setup for the oldest API level; each newer level's variant overrides what it adds. */
open class WindowApiBase {
  open fun applyAttributes(window: Window) {}
}
