package com.orange;

/**
 * Base of the values that the room-control SDK writes into a command payload; ByteHelper picks the
 * encoding by the subclass (IntInstallTimeStore, FloatInstallTimeStore).
 */
public abstract class InstallTimeStore {
}
