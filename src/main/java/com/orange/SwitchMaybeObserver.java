/*
 * Listens to the inner Maybe for a SwitchSubscriber and keeps its own Disposable through setOnce.
 * The subscriber's atomic counter serializes delivery, and whichever call raises it from 0 runs
 * drain. otherState is 1 while a value waits in item for demand, and 2 once it was emitted or the
 * source completed empty. An error cancels the main upstream, or goes to RxJavaPlugins if errors
 * already terminated.
 */
package com.orange;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicReference;

public final class SwitchMaybeObserver extends AtomicReference implements MaybeObserver {
    private static final long serialVersionUID = -2935427570954647017L;
    public final SwitchSubscriber subscriber;

    public SwitchMaybeObserver(SwitchSubscriber switchSubscriber) {
        this.subscriber = switchSubscriber;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public final void onSuccess(Object r) {
        SwitchSubscriber switchSubscriber = this.subscriber;
        // This is the fast path when no drain is running: the value goes straight downstream if
        // requested exceeds emitted. Otherwise it is stored, and drain runs only if other work
        // arrived before the counter drops back to 0.
        if (switchSubscriber.compareAndSet(0, 1)) {
            long producedCount = switchSubscriber.emitted;
            if (switchSubscriber.requested.get() != producedCount) {
                switchSubscriber.emitted = producedCount + 1;
                switchSubscriber.downstream.onNext(r);
                switchSubscriber.otherState = 2;
            } else {
                switchSubscriber.item = r;
                switchSubscriber.otherState = 1;
                if (switchSubscriber.decrementAndGet() == 0) {
                    return;
                }
            }
        } else {
            switchSubscriber.item = r;
            switchSubscriber.otherState = 1;
            // Another thread holds the counter, so the stored value is left for that thread's
            // drain.
            if (switchSubscriber.getAndIncrement() != 0) {
                return;
            }
        }
        switchSubscriber.drain();
    }

    @Override
    public final void onError(Throwable e) {
        SwitchSubscriber switchSubscriber = this.subscriber;
        if (switchSubscriber.errors.addThrowable(e)) {
            SubscriptionHelper.cancel(switchSubscriber.upstream);
            if (switchSubscriber.getAndIncrement() == 0) {
                switchSubscriber.drain();
                return;
            }
            return;
        }
        RxJavaPlugins.onError(e);
    }

    @Override
    public final void onComplete() {
        SwitchSubscriber switchSubscriber = this.subscriber;
        switchSubscriber.otherState = 2;
        if (switchSubscriber.getAndIncrement() == 0) {
            switchSubscriber.drain();
        }
    }
}
