package com.orange;

/** Brings the pages' lifecycles in line with the pager's current page. */
public interface PageLifecycleUpdater {
    void update(boolean force);
}
