package com.orange;

import com.brivono.fs.trframework.DKTracking;
import com.brivono.fs.trframework.TRBrokerConfig;
import com.brivono.fs.trframework.TRError;

/**
 * Told that a firmware flash ended: the lock's configuration after it, the error or null, and the
 * operation's tracking.
 */
public interface FlashCompleteListener {
    void onFlashComplete(TRBrokerConfig config, TRError error, DKTracking tracking);
}
