/*
 * Resolver for CallbackToFutureAdapter whose type picks one of two jobs. Type 0 starts a focus and
 * metering run by handing a FocusMeteringTask, bound to the completer, to second's field b. Any
 * other type links the completer to an existing future and arms a timeout on a scheduled executor.
 * The returned string becomes the adapter's debug label.
 */
package com.orange;

import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ResolverTask implements CallbackToFutureAdapter.Resolver {
    public final int type;
    public final long delay;
    public final Object first;
    public final Object second;

    /**
     * Arguments are stored crosswise: obj becomes second and obj2 becomes first, so type 0 expects
     * (control, action) and other types expect (future, executor).
     */
    public ResolverTask(Object obj, Object obj2, long j, int i) {
        this.type = i;
        this.first = obj2;
        this.second = obj;
        this.delay = j;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (this.type) {
            case 0:
                androidx.camera.camera2.internal.j control = (androidx.camera.camera2.internal.j) this.second;
                control.b.execute(new FocusMeteringTask(this.delay, control, (FocusMeteringAction) this.first, completer));
                return "startFocusAndMetering";
            default:
                ListenableFuture future = (ListenableFuture) this.second;
                ScheduledExecutorService scheduledExecutorService = (ScheduledExecutorService) this.first;
                Futures.propagate(future, completer);
                if (!future.isDone()) {
                    // Only an unfinished future gets a timeout. The FutureTimeoutTask fires after
                    // delay milliseconds, for example 5000 for a five-second limit. The listener
                    // added on the future holds the scheduled handle and runs directly on the
                    // thread that completes the future.
                    ScheduledFuture<?> schedule = scheduledExecutorService.schedule(new FutureTimeoutTask(completer, future, this.delay), this.delay, TimeUnit.MILLISECONDS);
                    future.addListener(new FutureCancelListener(schedule, 0), CameraXExecutors.directExecutor());
                }
                return "TimeoutFuture[" + future + "]";
        }
    }
}
