package com.orange;

import android.graphics.Bitmap;

import com.facebook.common.references.ResourceReleaser;

/**
 * Stateless, so INSTANCE is shared. A non-Bitmap argument still fails the cast.
 */
public final class BitmapReleaser implements ResourceReleaser {
    public static final BitmapReleaser INSTANCE = new BitmapReleaser();

    @Override
    public final void release(Object obj) {
        // Nothing is freed here; the value is only cast to a Bitmap.
        Bitmap bitmap = (Bitmap) obj;
    }
}
