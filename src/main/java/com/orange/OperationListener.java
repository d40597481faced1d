package com.orange;

/**
 * Told about an operation on a device; OperationCallback is one.
 */
public interface OperationListener {
}
