package com.orange;

/**
 * Told about the outcome of an operation on a device; DeviceResultCallback is one.
 */
public interface DeviceOperationListener {
}
