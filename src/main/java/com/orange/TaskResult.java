package com.orange;

/**
 * The result of a call to the credential server.
 */
public class TaskResult {
    /** What made the call fail, or null. */
    public Exception exception;
}
