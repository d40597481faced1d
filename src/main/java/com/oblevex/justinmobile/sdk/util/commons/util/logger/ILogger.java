package com.oblevex.justinmobile.sdk.util.commons.util.logger;

/** The SDK's logger. */
public interface ILogger {
    void debug(String message);

    void info(String message);

    void warn(String message);

    void error(String message);

    void error(String message, Throwable error);
}
