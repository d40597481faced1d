package com.orange;

/**
 * Told the result of a request to the credential server.
 */
public interface RequestCallback {
    void processRequest(TaskResult result);
}
