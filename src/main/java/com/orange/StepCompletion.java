package com.orange;

/**
 * Told that a session step ended, with its result code.
 */
public interface StepCompletion {
    void onComplete(int code);
}
