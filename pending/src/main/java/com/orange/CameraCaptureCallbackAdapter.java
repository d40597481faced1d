/*
 * Adapts capture callbacks to a target chosen by mode. In mode 1, capture-start and progress
 * events are reposted onto the main thread. In mode 0, completed results are recorded in a
 * MetadataImageReader. In mode 3, each completed result is passed to the repeating callbacks of a
 * set of use cases. Every other pairing of mode and event runs only the base CameraCaptureCallback
 * behavior.
 */
package com.orange;

import androidx.camera.core.MetadataImageReader;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.core.internal.CameraCaptureResultImageInfo;
import androidx.camera.core.streamsharing.VirtualCameraCaptureResult;

import java.util.Iterator;
import java.util.Set;

public final class CameraCaptureCallbackAdapter extends CameraCaptureCallback {
    public final int mode;
    /**
     * The target's type depends on mode: a MetadataImageReader for mode 0 and a UseCaseHolder for
     * mode 3.
     */
    public final Object target;

    public CameraCaptureCallbackAdapter(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCaptureStarted(int captureId) {
        switch (this.mode) {
         case 1:
          CameraXExecutors.mainThreadExecutor().execute(new RunnableDispatcher(this, 16));
          break;
         default:
          super.onCaptureStarted(captureId);
        }

    }

    @Override
    public final void onCaptureProcessProgressed(int captureId, int progress) {
        switch (this.mode) {
         case 1:
          CameraXExecutors.mainThreadExecutor().execute(new CallbackRunnable(progress, 2, this));
          break;
         default:
          super.onCaptureProcessProgressed(captureId, progress);
        }

    }

    @Override
    public final void onCaptureCompleted(int captureId, CameraCaptureResult cameraCaptureResult) {
        switch (this.mode) {
         case 0:
          super.onCaptureCompleted(captureId, cameraCaptureResult);
          MetadataImageReader reader = (MetadataImageReader) this.target;
          // The reader's lock a is held while flag e is checked, so the put into map i and the
          // call to d happen as one step. Results that arrive while e is set are dropped.
          synchronized (reader.a) {
            if (!reader.e) {
               reader.i.put(cameraCaptureResult.getTimestamp(), new CameraCaptureResultImageInfo(cameraCaptureResult));
               reader.d();
            }
            // This break leaves the whole switch, so mode 0 never falls into the mode 3 loop.
            break;
          }
         case 3:
          super.onCaptureCompleted(captureId, cameraCaptureResult);
          Iterator useCaseIterator = ((Set<UseCase>) ((UseCaseHolder)this.target).useCases).iterator();

          while(useCaseIterator.hasNext()) {
             SessionConfig sessionConfig = ((UseCase)useCaseIterator.next()).getSessionConfig();
             Iterator callbackIterator = sessionConfig.getRepeatingCameraCaptureCallbacks().iterator();

             while(callbackIterator.hasNext()) {
                 CameraCaptureCallback cameraCaptureCallback = (CameraCaptureCallback)callbackIterator.next();
                 // Each callback gets a new wrapper that pairs the raw result with that use case's
                 // repeating tag bundle. Listeners therefore see their own tags, not those of the
                 // shared capture.
                 cameraCaptureCallback.onCaptureCompleted(captureId, new VirtualCameraCaptureResult(sessionConfig.getRepeatingCaptureConfig().getTagBundle(), cameraCaptureResult));
             }
         }
         break;
         default:
          super.onCaptureCompleted(captureId, cameraCaptureResult);
        }

    }
}
