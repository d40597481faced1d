package com.orange;

/**
 * The target of TaskRunnable2 kind 17: the integrity check it belongs to.
 */
public final class ChecksumVerifier {
    public final SecurityCheckCall session;

    public ChecksumVerifier(SecurityCheckCall session) {
        this.session = session;
    }
}
