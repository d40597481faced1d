package com.orange;

/**
 * Why a GATT operation or connection failed (a BleStatus carries one).
 */
public enum ConnectionState {
    Disconnected,
    NotConnected,
    OperationFailed,
    Timeout
}
