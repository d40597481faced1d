package com.orange;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Frame layout starting visible with auto-hide on; progress stays null and the ratio 0.0 until
 * set.
 */
public final class ProgressFrameLayout extends FrameLayout {

    public boolean autoHide = true;
    public Integer progress;
    public double progressRatio;
    public ProgressBar progressBar;
    public boolean visible = true;

    public ProgressFrameLayout(Context context) {
        super(context);
    }
}
