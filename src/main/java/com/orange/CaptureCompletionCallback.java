/*
 * One-shot capture callback: the first completed capture sets the future to null, then removes
 * this callback from the camera's session capture callbacks so later captures reach it no longer.
 * cameraInfo must be a CameraInfoInternal, or the cast fails after the future has been set.
 */
package com.orange;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class CaptureCompletionCallback extends CameraCaptureCallback {
    public final CameraInfo cameraInfo;
    public final CallbackToFutureAdapter.Completer completer;

    public CaptureCompletionCallback(CallbackToFutureAdapter.Completer completer, CameraInfo cameraInfo) {
        this.completer = completer;
        this.cameraInfo = cameraInfo;
    }

    @Override
    public final void onCaptureCompleted(int i, CameraCaptureResult cameraCaptureResult) {
        this.completer.set(null);
        ((CameraInfoInternal) this.cameraInfo).removeSessionCaptureCallback(this);
    }
}
