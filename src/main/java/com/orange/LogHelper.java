package com.orange;

import com.oblevex.justinmobile.sdk.util.commons.util.logger.ILogger;

/** Logs a label and a value as one debug line. */
public final class LogHelper {
    private LogHelper() {
    }

    public static void logValue(String label, String value, ILogger logger) {
        logger.debug(label + value);
    }
}
