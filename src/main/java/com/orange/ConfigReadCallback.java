package com.orange;

import com.brivono.fs.trframework.TRBrokerConfig;

/**
 * Told the configuration read from a lock, with the result code.
 */
public interface ConfigReadCallback {
    void onConfigRead(TRBrokerConfig config, int code);
}
