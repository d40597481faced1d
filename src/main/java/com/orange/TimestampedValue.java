/*
 * Pairs a value with a long timestamp in two final fields. The reference slot inherited from
 * AtomicReference is separate from both fields and starts out null.
 */
package com.orange;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds a value together with its timestamp.
 */
public final class TimestampedValue extends AtomicReference<Object> {
  private static final long serialVersionUID = 6404226426336033100L;
  public final Object value;
  public final long timestamp;
  
  public TimestampedValue(long timestamp, Object value) {
    this.value = value;
    this.timestamp = timestamp;
  }
}
