/*
 * Single-method source of an untyped value, read on demand through getValue.
 */
package com.orange;

public interface ValueSupplier {
    Object getValue();
}
