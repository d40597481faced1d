/*
 * Supplies a fixed Rect as the epicenter of every transition that asks.
 */
package com.orange;

import android.graphics.Rect;
import android.transition.Transition;

public final class EpicenterRectCallback extends Transition.EpicenterCallback {
    public final int mode;
    public final Rect epicenter;

    public EpicenterRectCallback(Rect epicenter, int mode) {
        this.mode = mode;
        this.epicenter = epicenter;
    }

    @Override
    public final Rect onGetEpicenter(Transition transition) {
        // Mode 0 returns the rect as it is. Other modes return null in place of a null or empty
        // rect, for example one of width 0.
        switch (mode) {
            case 0: {
                return epicenter;
            }

            default: {
                return epicenter != null && !epicenter.isEmpty() ? epicenter : null;
            }
        }
    }
}
