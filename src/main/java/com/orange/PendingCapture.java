package com.orange;

import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;

/** A still capture that waits for its image, with the callback that hears how it ends. */
public final class PendingCapture {
    public final int requestId;
    public final Callback callback;

    public PendingCapture(int requestId, Callback callback) {
        this.requestId = requestId;
        this.callback = callback;
    }

    public interface Callback {
        void onCaptureSuccess(ImageProxy image);

        void onCaptureFailure(ImageCaptureException exception);
    }
}
