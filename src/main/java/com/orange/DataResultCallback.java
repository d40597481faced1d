package com.orange;

import com.brivono.fs.trframework.TRError;

/**
 * Told the outcome of a command: its error or null, and the bytes it answered.
 */
public interface DataResultCallback {
    void onComplete(TRError error, byte[] data);
}
