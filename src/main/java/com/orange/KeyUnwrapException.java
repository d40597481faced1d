/*
 * InvalidKeyException with the fixed message "unable to unwrap". Its overridden getCause returns
 * the BadPaddingException kept in its own field, since the superclass constructor used here takes
 * no cause.
 */
package com.orange;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;

public final class KeyUnwrapException extends InvalidKeyException {
    public final BadPaddingException cause;

    public KeyUnwrapException(BadPaddingException badPaddingException) {
        super("unable to unwrap");
        this.cause = badPaddingException;
    }

    @Override // java.lang.Throwable
    public final synchronized Throwable getCause() {
        return this.cause;
    }
}
