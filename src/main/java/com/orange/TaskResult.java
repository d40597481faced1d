package com.orange;

/**
 * The result of a call to the credential server.
 */
public class TaskResult {
}
