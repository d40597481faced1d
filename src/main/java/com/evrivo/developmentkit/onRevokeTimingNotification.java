package com.evrivo.developmentkit;

/**
 * Listener of the timing of revoke requests, registered with onRevokeTimingSubject: told when a
 * request starts (with its URL) and when its response arrives.
 */
public interface onRevokeTimingNotification {
    void onRequestStart(int opcode, String url);

    void onResponseStart(int opcode, String response);
}
