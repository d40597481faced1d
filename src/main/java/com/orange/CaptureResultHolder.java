package com.orange;

import androidx.camera.core.ImageProxy;

/** The capture that waits for an image, and where its postview images go. */
public final class CaptureResultHolder {
    public PendingCapture currentRequest;
    public PostviewOutput postviewOutput;

    /** Gives the image to the waiting capture; with none waiting, the image is closed. */
    public void handleImage(ImageProxy image) {
        PendingCapture request = currentRequest;
        if (request == null) {
            image.close();
            return;
        }
        currentRequest = null;
        request.callback.onCaptureSuccess(image);
    }
}
