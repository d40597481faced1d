package com.orange;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Observes the boundary source of a WindowBoundaryObserver: each item closes the current window
 * and opens the next; its end ends the main stream. kind tells the boundary observers apart.
 */
public final class InnerBoundaryObserver extends DisposableObserver {
    public final WindowBoundaryObserver parent;
    public final int kind;
    public boolean done;

    public InnerBoundaryObserver(WindowBoundaryObserver parent, int kind) {
        this.parent = parent;
        this.kind = kind;
    }

    @Override
    public void onNext(Object t) {
        if (!done) {
            parent.queue.offer(WindowBoundaryObserver.SENTINEL);
            parent.drain();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (done) {
            RxJavaPlugins.onError(e);
            return;
        }
        done = true;
        DisposableHelper.dispose(parent.upstream);
        if (parent.errors.addThrowable(e)) {
            parent.done = true;
            parent.drain();
        } else {
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    public void onComplete() {
        if (!done) {
            done = true;
            DisposableHelper.dispose(parent.upstream);
            parent.done = true;
            parent.drain();
        }
    }
}
