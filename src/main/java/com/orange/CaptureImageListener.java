/*
 * Routes the newest image from a reader to a CaptureResultHolder, choosing main-capture or
 * postview handling by the mode fixed at construction. Main images go to handleImage. When no
 * image can be acquired, or acquiring throws IllegalStateException, the pending request's callback
 * gets an ImageCaptureException, but only if that same request is still current. Postview images
 * are wrapped with the current request in a PostviewPacket and given to the postview consumer, or
 * closed when no request is pending. Postview failures are only logged.
 */
package com.orange;

import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Logger;
import androidx.camera.core.impl.ImageReaderProxy;
import androidx.camera.core.impl.utils.Threads;

import java.util.Objects;

public final class CaptureImageListener implements ImageReaderProxy.OnImageAvailableListener {
    public final CaptureResultHolder processor;
    public final int mode;

    public CaptureImageListener(CaptureResultHolder captureResultHolder, int i) {
        this.mode = i;
        this.processor = captureResultHolder;
    }

    @Override // androidx.camera.core.impl.ImageReaderProxy.OnImageAvailableListener
    public final void onImageAvailable(ImageReaderProxy imageReaderProxy) {
        int i = this.mode;
        CaptureResultHolder captureResultHolder = this.processor;
        // Mode 0 handles the main capture images, any other mode the postview images.
        switch (i) {
            case 0:
                try {
                    ImageProxy acquireLatestImage = imageReaderProxy.acquireLatestImage();
                    if (acquireLatestImage != null) {
                        captureResultHolder.handleImage(acquireLatestImage);
                    } else {
                        // The request is read once to remember its id and read again after the
                        // main-thread check. A failure is therefore never delivered to a different
                        // request that has become current in between.
                        PendingCapture request = captureResultHolder.currentRequest;
                        if (request != null) {
                            int requestId = request.requestId;
                            // Unlike the catch branch, no cause is attached, because nothing was
                            // thrown; the reader simply had no image.
                            ImageCaptureException exception = new ImageCaptureException(2, "Failed to acquire latest image", null);
                            // Threads.checkMainThread throws when called off the main thread, so
                            // failures reach a callback only when this listener runs on the main
                            // thread.
                            Threads.checkMainThread();
                            PendingCapture current = captureResultHolder.currentRequest;
                            if (current != null && current.requestId == requestId) {
                                current.callback.onCaptureFailure(exception);
                            }
                        }
                    }
                } catch (IllegalStateException e) {
                    PendingCapture request = captureResultHolder.currentRequest;
                    if (request != null) {
                        ImageCaptureException exception = new ImageCaptureException(2, "Failed to acquire latest image", e);
                        Threads.checkMainThread();
                        PendingCapture current = captureResultHolder.currentRequest;
                        if (current != null && current.requestId == request.requestId) {
                            current.callback.onCaptureFailure(exception);
                        }
                    }
                }
                return;
            default:
                try {
                    ImageProxy acquireLatestImage = imageReaderProxy.acquireLatestImage();
                    if (acquireLatestImage != null) {
                        // With no request pending, no packet can be built, so the image is closed
                        // to release it.
                        if (captureResultHolder.currentRequest == null) {
                            acquireLatestImage.close();
                        } else {
                            PostviewOutput postviewOutput = captureResultHolder.postviewOutput;
                            // A missing postviewOutput throws NullPointerException here, which the
                            // IllegalStateException handler below does not catch.
                            Objects.requireNonNull(postviewOutput);
                            PostviewPacket packet = new PostviewPacket(captureResultHolder.currentRequest, acquireLatestImage);
                            postviewOutput.consumer.accept(packet);
                        }
                    }
                } catch (IllegalStateException e) {
                    // A postview failure does not fail the capture request; it is only logged
                    // under the CaptureNode tag.
                    Logger.e("CaptureNode", "Failed to acquire latest image of postview", e);
                }
                return;
        }
    }
}
