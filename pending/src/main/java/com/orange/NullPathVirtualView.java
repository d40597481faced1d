/*
 * A VirtualView base with nothing to show: draw does nothing, there is no path, hitTest answers -1
 * and isResponsible is false. Only draw stays overridable.
 */
package com.orange;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.horcrux.svg.VirtualView;

public abstract class NullPathVirtualView extends VirtualView {
  protected NullPathVirtualView() {
    super(null);
  }

  @Override
  public void draw(Canvas canvas, Paint paint, float f) {
  }

  @Override
  public final boolean isResponsible() {
    return false;
  }

  @Override
  public final Path getPath(Canvas canvas, Paint paint) {
    return null;
  }

  @Override
  public final int hitTest(float[] point) {
    return -1;
  }
}
