/*
 * Writes one integer option into a CacheBuilderSpec. Mode 0 sets the concurrency level in field d,
 * and any other mode sets the initial capacity in field a.
 */
package com.orange;

import com.google.common.base.Preconditions;
import com.google.common.cache.CacheBuilderSpec;

public final class CacheBuilderSpecSetter extends SpecSetter {
  public final int mode;
  public CacheBuilderSpecSetter(int mode) {
    super(1);
    this.mode = mode;
  }

  @Override
  public final void apply(CacheBuilderSpec target, int input) {
    boolean allowed = true;
    switch (this.mode) {
     case 0:
      Integer concurrencyLevel = target.d;
      // Each option can be set only once. A non-null earlier value makes checkArgument throw
      // IllegalArgumentException, and the message names that value.
      Preconditions.checkArgument(concurrencyLevel == null ? allowed : false, "concurrency level was already set to ", concurrencyLevel);
      target.d = input;
      break;
     default:
      Integer initialCapacity = target.a;
      Preconditions.checkArgument(initialCapacity == null ? allowed : false, "initial capacity was already set to ", initialCapacity);
      target.a = input;
    }

  }
}
