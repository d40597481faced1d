package com.orange;

/**
 * An animation of a view's layout that takes a new target layout while it runs.
 */
public interface LayoutHandlingAnimation {
    void onLayoutUpdate(int x, int y, int width, int height);
}
