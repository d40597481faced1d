package com.orange;

import android.view.WindowManager;

import androidx.annotation.RequiresApi;

/** Window attributes that API 28 adds: the content may extend into a short-edge display cutout. */
@RequiresApi(28)
public abstract class WindowAttributesHelper {
    public static void setAttributes(WindowManager.LayoutParams attributes) {
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
