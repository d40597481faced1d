package com.orange;

/**
 * A step that a deferred lifecycle runs once its delegate exists: its state, and the view it makes.
 */
public interface ViewCreator {
    int getState();

    void inflateView();
}
