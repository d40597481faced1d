package com.orange;

import android.app.RemoteAction;

import androidx.annotation.DoNotInline;

/** Static helper for the icon visibility methods of {@link RemoteAction}. */
public abstract class RemoteActionHelper {
  /**
   * DoNotInline keeps these platform calls here, so callers are not verified against them.
   */
  @DoNotInline
  public static void setShouldShowIcon(RemoteAction wrapped, boolean b) {
    wrapped.setShouldShowIcon(b);
  }

  @DoNotInline
  public static boolean getShouldShowIcon(RemoteAction wrapped) {
    return wrapped.shouldShowIcon();
  }
}
