/*
 * Turns a Maybe into a Single about its outcome. Mode 0 emits 1L on success and 0L on empty
 * completion, acting as a count. Other modes emit FALSE on success and TRUE on empty completion,
 * acting as an isEmpty check. Errors pass through unchanged. Every terminal event sets upstream to
 * DISPOSED before signalling, so a later dispose does nothing to the finished source.
 */
package com.orange;

import io.reactivex.MaybeObserver;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

public final class MaybeToSingleObserver implements MaybeObserver, Disposable {
    public final int mode;
    public final SingleObserver downstream;
    /**
     * Set in onSubscribe, which must come before dispose or isDisposed because both dereference
     * it.
     */
    public Disposable upstream;

    public MaybeToSingleObserver(SingleObserver downstream, int mode) {
        this.mode = mode;
        this.downstream = downstream;
    }

    @Override
    public final void dispose() {
        // Both modes dispose the same way; only the values emitted in the terminal methods differ.
        switch (mode) {
            case 0: {
                this.upstream.dispose();
                // Marking upstream DISPOSED makes isDisposed report true from then on.
                this.upstream = (Disposable)io.reactivex.internal.disposables.DisposableHelper.DISPOSED;
                break;
            }

            default: {
                this.upstream.dispose();
                this.upstream = (Disposable)io.reactivex.internal.disposables.DisposableHelper.DISPOSED;
                break;
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        switch (mode) {
            case 0: {
                return this.upstream.isDisposed();
            }

            default: {
                return this.upstream.isDisposed();
            }
        }
    }

    @Override
    public final void onComplete() {
        switch (mode) {
            case 0: {
                this.upstream = (Disposable)io.reactivex.internal.disposables.DisposableHelper.DISPOSED;
                // Mode 0: an empty Maybe counts as 0.
                this.downstream.onSuccess(0L);
                break;
            }

            default: {
                this.upstream = (Disposable)io.reactivex.internal.disposables.DisposableHelper.DISPOSED;
                // Other modes: completing without a value means empty, so the result is TRUE.
                this.downstream.onSuccess(java.lang.Boolean.TRUE);
                break;
            }
        }
    }

    @Override
    public final void onError(Throwable t) {
        switch (mode) {
            case 0: {
                this.upstream = (Disposable)io.reactivex.internal.disposables.DisposableHelper.DISPOSED;
                this.downstream.onError(t);
                break;
            }

            default: {
                this.upstream = (Disposable)io.reactivex.internal.disposables.DisposableHelper.DISPOSED;
                this.downstream.onError(t);
                break;
            }
        }
    }

    @Override
    public final void onSubscribe(Disposable d) {
        switch (mode) {
            case 0: {
                // validate rejects a null or second subscription, disposing the extra one, so
                // upstream is set only once.
                if (io.reactivex.internal.disposables.DisposableHelper.validate(this.upstream, d)) {
                    this.upstream = d;
                    // Downstream receives this object rather than the upstream, so its dispose
                    // goes through this wrapper.
                    this.downstream.onSubscribe((Disposable)this);
                }
                break;
            }

            default: {
                if (io.reactivex.internal.disposables.DisposableHelper.validate(this.upstream, d)) {
                    this.upstream = d;
                    this.downstream.onSubscribe((Disposable)this);
                }
                break;
            }
        }
    }

    @Override
    public final void onSuccess(Object object) {
        switch (mode) {
            case 0: {
                this.upstream = (Disposable)io.reactivex.internal.disposables.DisposableHelper.DISPOSED;
                // The value itself is ignored; any present value counts as 1.
                this.downstream.onSuccess(1L);
                break;
            }

            default: {
                this.upstream = (Disposable)io.reactivex.internal.disposables.DisposableHelper.DISPOSED;
                // A value means the Maybe was not empty, hence FALSE.
                this.downstream.onSuccess(java.lang.Boolean.FALSE);
                break;
            }
        }
    }
}
