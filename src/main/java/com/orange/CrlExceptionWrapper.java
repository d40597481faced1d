/*
 * CRLException whose cause lives in its own field and is returned by getCause. The int argument is
 * ignored, and the IOException constructor leaves the message null.
 */
package com.orange;

import java.io.IOException;
import java.security.cert.CRLException;

/**
 * CRLException portant une cause explicite
 */
public final class CrlExceptionWrapper extends CRLException
{
    public final Throwable cause;

    public CrlExceptionWrapper(int kind, String message, Exception cause) {
        super(message);
        this.cause = cause;
    }

    public CrlExceptionWrapper(IOException cause) {
        this.cause=cause;
    }

    public @Override Throwable getCause() {
        return cause;
    }
}
