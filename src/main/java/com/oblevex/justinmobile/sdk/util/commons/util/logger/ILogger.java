package com.oblevex.justinmobile.sdk.util.commons.util.logger;

/**
 * A logger of the lock SDK.
 */
public interface ILogger {
    void debug(String message);
}
