/*
 * Holds a platform and a compat cancellation signal, plus a tagged cancel action built with this
 * helper.
 */
package com.orange;

import android.os.CancellationSignal;

public final class CancellationHelper {
  public CancellationSignal platformSignal;
  public androidx.core.os.CancellationSignal compatSignal;

  public final TaggedHolder cancelAction = new TaggedHolder(this, 5);
}
