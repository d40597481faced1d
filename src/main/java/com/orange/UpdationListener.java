package com.orange;

/**
 * The steps of an update run (UpdationJobService), as ServiceNotifier and DelayedAction report them.
 */
public interface UpdationListener {
    void onCompleteUpdationEnded();

    void onPartUpdationEnded();

    void onRevokeCheckEnded();

    void onTransferableCheckEnded();
}
