package com.orange;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;

import java.util.concurrent.atomic.AtomicLong;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * One subscriber's place in a replay buffer. The inherited long is its outstanding demand
 * (Long.MIN_VALUE once disposed), index the node it reached, totalRequested all it ever asked
 * for; emitting and missed keep replays on one thread at a time.
 */
public final class ReplaySubscription extends AtomicLong implements Subscription, Disposable {
    private static final long serialVersionUID = 1L;
    public final Subscriber downstream;
    public final ReplayBuffer buffer;
    public final AtomicLong totalRequested = new AtomicLong();
    public Object index;
    public boolean emitting;
    public boolean missed;

    public ReplaySubscription(Subscriber downstream, ReplayBuffer buffer) {
        this.downstream = downstream;
        this.buffer = buffer;
    }

    @Override
    public void request(long n) {
        if (SubscriptionHelper.validate(n) && BackpressureHelper.addCancel(this, n) != Long.MIN_VALUE) {
            BackpressureHelper.add(totalRequested, n);
            buffer.replay(this);
        }
    }

    @Override
    public void cancel() {
        dispose();
    }

    @Override
    public void dispose() {
        if (getAndSet(Long.MIN_VALUE) != Long.MIN_VALUE) {
            index = null;
        }
    }

    @Override
    public boolean isDisposed() {
        return get() == Long.MIN_VALUE;
    }
}
