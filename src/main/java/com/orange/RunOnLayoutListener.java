/*
 * Global layout listener that runs its action one time and then stops listening.
 */
package com.orange;

import android.view.View;
import android.view.ViewTreeObserver;

public final class RunOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int mode;
    public final Runnable action;
    public final View view;

    public RunOnLayoutListener(View view, Runnable action, int mode) {
        this.mode = mode;
        this.view = view;
        this.action = action;
    }

    @Override  // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        // Mode 0 fires on the first layout pass; any other mode waits for a pass where the view is
        // at least 1×1, so a zero-sized layout leaves it registered. Removal comes before the
        // action, so layouts the action causes don't run it again.
        switch(this.mode) {
            case 0:
                this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                this.action.run();
                return;
            default:
                if(this.view.getHeight() > 0 && this.view.getWidth() > 0) {
                    this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    this.action.run();
                }
        }
    }
}
