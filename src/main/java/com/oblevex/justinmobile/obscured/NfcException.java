package com.oblevex.justinmobile.obscured;

import au.com.ds.ef.err.LogicViolationError;

/** An event that the state machine's graph does not allow in the current state. */
public class NfcException extends LogicViolationError {
    public NfcException(String message) {
        super(message);
    }
}
