package com.orange;

import com.brivono.fs.trframework.TRBrokerConfig;
import com.brivono.fs.trframework.TRError;

/**
 * Told the configuration a session read from its lock (null when none was read), or the error.
 */
public interface ConfigListener {
    void onConfig(TRError error, TRBrokerConfig config);
}
