package com.orange;

import bolts.Continuation;
import bolts.Task;

import com.facebook.cache.common.CacheKey;
import com.facebook.datasource.SimpleDataSource;
import com.facebook.imagepipeline.core.ImagePipeline;

/**
 * Continuation for cache lookups: mode 0 publishes the result to a data source, any other mode
 * queries another cache when the previous query didn't find anything.
 */
public final class CacheCheckContinuation implements Continuation<Boolean, Task<Boolean>> {
  public final int mode;
  public final ImagePipeline pipeline;
  public final Object target;

  public CacheCheckContinuation(ImagePipeline pipeline, Object target, int mode) {
    this.mode = mode;
    this.pipeline = pipeline;
    this.target = target;
  }

  @Override
  public final Task<Boolean> then(Task<Boolean> task) {
    switch (mode) {
      // A cancelled or faulted lookup counts as false; getResult is read only after both checks
      // pass.
      case 0:
        ((SimpleDataSource) target).setResult(
          !task.isCancelled() && !task.isFaulted() && task.getResult().booleanValue());
        return null;

      default:
        // A hit short-circuits to true; otherwise the next cache lookup's task becomes the result.
        if (!task.isCancelled() && !task.isFaulted() && task.getResult().booleanValue()) {
          return Task.forResult(Boolean.TRUE);
        }
        // target must be a CacheKey here, but a SimpleDataSource in mode 0.
        return pipeline.h.contains((CacheKey) target);
    }
  }
}
