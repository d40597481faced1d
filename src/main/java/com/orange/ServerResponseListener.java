package com.orange;

/**
 * Receives the body of a card-server answer that RequestTask2 fetched.
 */
public interface ServerResponseListener {
    void onServerResponseReceived(String response);
}
