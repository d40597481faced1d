/*
 * Handles tasks that a thread pool refuses by logging an error under the CameraExecutor tag; the
 * refused task is neither run nor rethrown.
 */
package com.orange;

import androidx.camera.core.Logger;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class LoggingRejectedExecutionHandler implements RejectedExecutionHandler {
  @Override
  public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
    Logger.e("CameraExecutor", "A rejected execution occurred in CameraExecutor!");
  }
}
