/*
 * An AbsSavedState that only carries the parent's saved state and adds no fields of its own.
 */
package com.orange;

import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class SavedState extends AbsSavedState {
    public SavedState(Parcelable superState) {
        super(superState);
    }
}
