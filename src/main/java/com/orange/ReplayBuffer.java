package com.orange;

/**
 * What a replaying source keeps of its signals, and how it plays them back to one subscription.
 */
public interface ReplayBuffer {
    void next(Object value);

    void error(Throwable error);

    void complete();

    void replay(ReplaySubscription subscription);
}
