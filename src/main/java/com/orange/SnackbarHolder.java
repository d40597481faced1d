/*
 * Holds one BaseTransientBottomBar, set once at construction.
 */
package com.orange;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class SnackbarHolder {
  public final BaseTransientBottomBar bar;

  public SnackbarHolder(BaseTransientBottomBar bar) {
    this.bar = bar;
  }
}
