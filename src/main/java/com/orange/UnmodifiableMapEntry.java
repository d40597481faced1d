/*
 * Wraps a map entry so that reads go through ForwardingMapEntry to the wrapped entry, while any
 * attempt to set its value throws.
 */
package com.orange;

import com.google.common.base.Preconditions;
import com.google.common.collect.ForwardingMapEntry;

import java.util.Map;

/**
 * An unmodifiable {@code Map.Entry}.
 */
public final class UnmodifiableMapEntry extends ForwardingMapEntry {

  public final Map.Entry entry;

  public UnmodifiableMapEntry(Map.Entry entry) {
    // A null entry is rejected here, so delegate never returns null.
    this.entry = Preconditions.checkNotNull(entry);
  }

  @Override
  public final Map.Entry delegate() {
    return entry;
  }

  @Override
  public final Object setValue(Object newValue) {
    throw new UnsupportedOperationException();
  }
}
