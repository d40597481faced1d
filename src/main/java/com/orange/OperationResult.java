package com.orange;

import com.brivono.fs.trframework.TRError;

/**
 * The outcome of a device operation: 0 for success or a device result code, the error when it is
 * already mapped, and how long the session took.
 */
public class OperationResult {
    public int code;
    public TRError error;
    public long sessionTime;
}
