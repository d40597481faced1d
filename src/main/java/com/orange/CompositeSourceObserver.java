package com.orange;

import io.reactivex.Observer;
import io.reactivex.internal.disposables.SequentialDisposable;

/**
 * One downstream fed by two sources, primary and secondary; emit passes a value on, and the end
 * of the stream disposes both sources.
 */
public final class CompositeSourceObserver {
    public final Observer downstream;
    public final SequentialDisposable primary = new SequentialDisposable();
    public final SequentialDisposable secondary = new SequentialDisposable();

    public CompositeSourceObserver(Observer downstream) {
        this.downstream = downstream;
    }

    public void emit(Object value) {
        downstream.onNext(value);
    }

    public void onError(Throwable error) {
        downstream.onError(error);
    }

    public void onComplete() {
        primary.dispose();
        secondary.dispose();
        downstream.onComplete();
    }
}
