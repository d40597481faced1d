package com.orange;

/**
 * Releases what a stream held once the stream is over.
 */
public interface Disposer {
    void dispose();
}
