package com.orange;

/**
 * Receives a boundary source's signals: next() closes the current section and opens the next.
 */
public interface BoundaryObserver {
    void next();

    void onError(Throwable error);

    void onComplete();
}
