package com.orange;

import io.reactivex.Observer;
import io.reactivex.internal.observers.DeferredScalarDisposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subjects.AsyncSubject;

public final class AsyncSubjectDisposable extends DeferredScalarDisposable {
    private static final long serialVersionUID = 5629876084736248016L;
    public final AsyncSubject subject;

    public AsyncSubjectDisposable(Observer observer, AsyncSubject subject) {
        super(observer);
        this.subject = subject;
    }

    /**
     * Only the call that wins tryDispose removes this observer from the subject, so disposing
     * twice does nothing more.
     */
    @Override
    public final void dispose() {
        if (super.tryDispose()) {
            this.subject.d(this);
        }
    }

    @Override
    public final void onComplete() {
        if (!isDisposed()) {
            this.downstream.onComplete();
        }
    }

    /**
     * An error that arrives after disposal goes to the global RxJava handler, so it is not
     * silently lost.
     */
    @Override
    public final void onError(Throwable th) {
        if (isDisposed()) {
            RxJavaPlugins.onError(th);
        } else {
            this.downstream.onError(th);
        }
    }
}
