package com.orange;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.subscribers.SinglePostCompleteSubscriber;

import org.reactivestreams.Subscriber;

public final class ErrorMappingSubscriber extends SinglePostCompleteSubscriber {
    private static final long serialVersionUID = -3740826063558713822L;
    public final Function mapper;

    public ErrorMappingSubscriber(Subscriber subscriber, Function function) {
        super(subscriber);
        this.mapper = function;
    }

    @Override
    public final void onComplete() {
        this.downstream.onComplete();
    }

    /**
     * The mapped value is emitted as a last item and the stream then completes. If the mapper
     * throws or returns null, the original error and the new one are sent downstream together as a
     * CompositeException.
     */
    @Override
    public final void onError(Throwable th) {
        Object obj;
        Function function = this.mapper;
        try {
            Object apply = function.apply(th);
            ObjectHelper.requireNonNull(apply, "The valueSupplier returned a null value");
            obj = apply;
        } catch (Throwable th2) {
            Exceptions.throwIfFatal(th2);
            this.downstream.onError(new CompositeException(th, th2));
            return;
        }
        complete(obj);
    }

    /**
     * produced is counted so that complete can work out how much request is left for the final
     * item.
     */
    @Override
    public final void onNext(Object obj) {
        this.produced++;
        this.downstream.onNext(obj);
    }
}
