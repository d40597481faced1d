/*
 * Rounded bitmap drawable that places its bitmap with Gravity.apply, outlines itself as a rounded
 * rectangle with the current corner radius, and forwards mip-map flags to its bitmap.
 */
package com.orange;

import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.Gravity;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

public final class RoundedDrawable extends RoundedBitmapDrawable {
  @Override
  public final void a(int gravity, int w, int h, Rect container, Rect outRect) {
    Gravity.apply(gravity, w, h, container, outRect, 0);
  }

  @Override
  public final void getOutline(Outline outline) {
    b();
    outline.setRoundRect(h, getCornerRadius());
  }

  @Override
  public final boolean hasMipMap() {
    // With no bitmap, hasMipMap reports false, and setMipMap does nothing, not even invalidate.
    Bitmap bitmap = this.a;
    return bitmap != null && bitmap.hasMipMap();
  }

  @Override
  public final void setMipMap(boolean mipMap) {
    Bitmap bitmap = this.a;
    if (bitmap != null) {
      bitmap.setHasMipMap(mipMap);
      invalidateSelf();
    }
  }

  protected RoundedDrawable() {
    // Starts with null resources and a null bitmap, the case the mip-map methods guard against.
    super(null, (Bitmap) null);
  }
}
