package com.orange;

/**
 * The state of one BLE exchange with a reader.
 */
public final class ProtocolState {
}
