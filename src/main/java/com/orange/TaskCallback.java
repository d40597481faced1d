package com.orange;

/**
 * The owner of a ListenerState.
 */
public interface TaskCallback {
}
