package com.orange;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.subscribers.SubscriberResourceWrapper;

/**
 * Passes every Disposable it receives on to the wrapper as its resource.
 */
public final class ResourceSetter implements Consumer {
    public final SubscriberResourceWrapper wrapper;

    public ResourceSetter(SubscriberResourceWrapper subscriberResourceWrapper) {
        this.wrapper = subscriberResourceWrapper;
    }

    @Override
    public final void accept(Object obj) {
        Disposable disposable = (Disposable) obj;
        this.wrapper.setResource(disposable);
    }
}
