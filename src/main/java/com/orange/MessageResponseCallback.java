package com.orange;

/**
 * Told the answer to a message sent to a lock: 0 and the answer's bytes, or an error code.
 */
public interface MessageResponseCallback {
    void onMessageResponse(int code, byte[] response);
}
