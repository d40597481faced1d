/*
 * Runs one step of a ContentLoadingProgressBar's show and hide handling, the step being fixed by
 * mode at construction, so one Runnable type serves both direct requests and the callbacks the bar
 * posts. Modes 0 and 1 update the bar's flags and pending callbacks, while the remaining modes
 * change visibility directly.
 */
package com.orange;

import androidx.core.widget.ContentLoadingProgressBar;

public final class ProgressBarUpdater implements Runnable {
    public final ContentLoadingProgressBar bar;
    public final int mode;

    // 0: request show, 1: request hide, 2: delayed hide, other: delayed show
    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                bar.a = -1L;
                bar.d = false;
                bar.removeCallbacks(bar.e);
                bar.b = false;
                if (!bar.c) {
                    // Posting only while bar.c is false, then setting it, keeps repeated show
                    // requests from queuing a second delayed callback.
                    bar.postDelayed(bar.f, 500L);
                    bar.c = true;
                }
                break;
            }
            case 1:
                bar.d = true;
                bar.removeCallbacks(bar.f);
                bar.c = false;
                long now = System.currentTimeMillis();
                long startTime = bar.a;
                long diff = now - startTime;
                // Example: if 200 ms have passed since bar.a, the hide is posted for 300 ms later.
                // Once 500 ms have passed, or bar.a holds the -1 written by modes 0 and 2, the bar
                // is hidden at once.
                if (diff < 500L && startTime != -1L) {
                    if (!bar.b) {
                        bar.postDelayed(bar.e, 500L - diff);
                        bar.b = true;
                    }
                } else {
                    bar.setVisibility(8);
                }
                break;
            case 2:
                bar.b = false;
                bar.a = -1L;
                bar.setVisibility(8);
                break;
            default:
                bar.c = false;
                // Mode 1 sets bar.d, so a hide request made before this delayed show runs keeps
                // the bar hidden; 0 is View.VISIBLE.
                if (!bar.d) {
                    bar.a = System.currentTimeMillis();
                    bar.setVisibility(0);
                }
        }
    }

    public ProgressBarUpdater(ContentLoadingProgressBar bar, int mode) {
        this.mode = mode;
        this.bar = bar;
    }
}
