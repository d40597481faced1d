/*
 * Filters a reactive stream by a predicate. onNext and tryOnNext pass matching items downstream,
 * and in fused mode poll applies the same predicate while draining the upstream queue.
 */
package com.orange;

import io.reactivex.functions.Predicate;
import io.reactivex.internal.fuseable.ConditionalSubscriber;
import io.reactivex.internal.fuseable.QueueSubscription;
import io.reactivex.internal.subscribers.BasicFuseableSubscriber;

import org.reactivestreams.Subscriber;

public final class FilterSubscriber2 extends BasicFuseableSubscriber<Object, Object> implements ConditionalSubscriber<Object> {
    public final Predicate filter;

    public FilterSubscriber2(Subscriber actual, Predicate predicate) {
        super(actual);
        this.filter = predicate;
    }

    @Override
    public final void onNext(Object o) {
        // A rejected item used up one unit of demand without being delivered, so one more item is
        // requested to keep the downstream count right.
        if (!this.tryOnNext(o)) {
            this.upstream.request(1);
        }
    }

    @Override
    public final int requestFusion(int mode) {
        return transitiveBoundaryFusion(mode);
    }

    @Override
    public final Object poll() throws Exception {
        QueueSubscription qs = this.qs;
        Object o;
        do {
            o = qs.poll();
            if (o == null) return null;
            // In ASYNC mode each dropped item is replaced with request(1). In SYNC mode nothing is
            // requested, because the queue already holds every item.
            if (this.filter.test(o)) return o;
            else if (this.sourceMode == QueueSubscription.ASYNC) qs.request(1);
        } while (true);
    }

    @Override
    public final boolean tryOnNext(Object obj) {
        if (this.done) {
            return false;
        } else if (sourceMode != 0) {
            // in fused mode only signal that items are available
            downstream.onNext(null);
            return true;
        } else {
            boolean test;
            try {
                test = this.filter.test(obj);
            } catch (Throwable e) {
                // fail cancels upstream and signals onError. Returning true keeps onNext from
                // requesting a replacement item.
                this.fail(e);
                return true;
            }
            if (test) {
                this.downstream.onNext(obj);
            }
            return test;
        }
    }
}
