/*
 * Keeps a camera capture session, a sequence id and a frame number from construction, so that a
 * capture-sequence-completed notification can be run later as a Runnable, for example on an
 * executor.
 */
package com.orange;

import android.hardware.camera2.CameraCaptureSession;

import androidx.camera.camera2.internal.compat.a_2;

/** Dispatches a capture sequence completed callback.*/
public final class CaptureSequenceRunnable implements Runnable {
    public final a_2 callback;
    public final CameraCaptureSession session;
    public final int sequenceId;
    public final long frameNumber;

    public CaptureSequenceRunnable(a_2 callback,
                            CameraCaptureSession session,
                            int sequenceId,
                            long frameNumber) {
        this.callback = callback;
        this.session = session;
        this.sequenceId = sequenceId;
        this.frameNumber = frameNumber;
    }
    @Override
    public final void run() {
        // Passes the three stored values through unchanged, in the order the completion method
        // takes them.
        this.callback.a.onCaptureSequenceCompleted(this.session, this.sequenceId, this.frameNumber);
    }
}
