/*
 * Splits an upstream sequence into consecutive windows, each a UnicastSubject emitted downstream.
 * Items and the SENTINEL boundary marker share one queue, and drain alone moves them out: a
 * regular item goes to the open window, while SENTINEL completes that window and opens the next
 * one. The AtomicInteger this class extends counts pending drain requests, so only one thread
 * drains at a time. windowCount counts this observer plus every open window, and the upstream is
 * disposed only once it falls to zero. Errors gather in errors and end the open window and the
 * downstream together.
 */
package com.orange;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.queue.MpscLinkedQueue;
import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subjects.UnicastSubject;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class WindowBoundaryObserver
	extends AtomicInteger
	implements Observer, Disposable, Runnable {
	
	private static final long serialVersionUID = 2233020065421370272L;
	public final Observer downstream;
	public final MpscLinkedQueue queue;
	public final int bufferSize;
	public final AtomicBoolean cancelled;
	public final AtomicReference upstream;
	public final InnerBoundaryObserver boundary;
	public final AtomicInteger windowCount;
	public final AtomicThrowable errors;
	/**
	 * A boundary marker; equality is by reference, so no upstream item can be mistaken for it.
	 */
	public static final Object SENTINEL = new Object();
	public volatile boolean done;
	public UnicastSubject window;

	public WindowBoundaryObserver(
		final Observer observer, final int bufferSize) {
		this.downstream = observer;
		this.bufferSize = bufferSize;
		this.boundary = new InnerBoundaryObserver(this, 1);
		this.upstream = new AtomicReference();
		// Starts at 1 for this observer; each opened window adds 1, and dispose and run each
		// remove 1.
		this.windowCount = new AtomicInteger(1);
		
		this.queue = new MpscLinkedQueue();
		this.errors = new AtomicThrowable();
		this.cancelled = new AtomicBoolean();
	}

	@Override
    public final void run() {
        // Runs when a window terminates, because this observer is passed to each subject as its
        // terminate action.
        if (this.windowCount.decrementAndGet() == 0) {
            DisposableHelper.dispose(this.upstream);
        }
    }
	
	@Override
	public final void dispose() {
		// The compare-and-set lets only the first dispose call release this observer's count.
		if (this.cancelled.compareAndSet(false, true)) {
			this.boundary.dispose();
			if (this.windowCount.decrementAndGet() == 0) {
				DisposableHelper.dispose(this.upstream);
			}
		}
	}

	@Override
	public final boolean isDisposed() {
		return this.cancelled.get();
	}

	@Override
	public final void onSubscribe(Disposable s) {
		if (DisposableHelper.setOnce(this.upstream, s)) {
			// Queuing SENTINEL first makes drain open the first window as soon as the subscription
			// exists.
			this.queue.offer(SENTINEL);
			drain();
		}
	}

	@Override
	public final void onNext(Object t) {
		MpscLinkedQueue queue = this.queue;
		
		queue.offer(t);
		drain();
	}

	@Override
	public final void onError(Throwable t) {
		this.boundary.dispose();
		// addThrowable returns false once errors has been terminated; such a late error goes to
		// the global handler instead.
		if (this.errors.addThrowable(t)) {
			this.done = true;
			drain();
			return;
		}
		RxJavaPlugins.onError(t);
	}

	@Override
	public final void onComplete() {
		this.boundary.dispose();
		this.done = true;
		drain();
	}

	public final void drain() {
		// Only the caller that raises the counter from 0 drains; later callers just bump it so the
		// active loop runs again.
		if (getAndIncrement() != 0) {
			return;
		}
		Observer observer = this.downstream;
		MpscLinkedQueue queue = this.queue;
		AtomicThrowable atomicThrowable = this.errors;
		int missed = 1;
		UnicastSubject subject;
		boolean d = true;
		while (this.windowCount.get() != 0) {
			subject = this.window;
			boolean d2 = this.done;
			if (d2) {
				// Once done, a stored error wins over queued items: the queue is dropped, and the
				// error goes to the open window and then downstream.
				if (atomicThrowable.get() != null) {
					queue.clear();
					Throwable terminate = atomicThrowable.terminate();
					if (subject != null) {
						this.window = null;
						subject.onError(terminate);
					}
					observer.onError(terminate);
					return;
				}
			}
			
			Object poll = queue.poll();
			if (poll == null) {
				d = true;
			} else {
				d = false;
			}
			// Done with an empty queue ends everything, with an error if one arrived after done
			// was set.
			if (d2 && d) {
				Throwable terminate2 = atomicThrowable.terminate();
				if (terminate2 == null) {
					if (subject != null) {
						this.window = null;
						subject.onComplete();
					}
					observer.onComplete();
					return;
				}
				if (subject != null) {
					this.window = null;
					subject.onError(terminate2);
				}
				observer.onError(terminate2);
				return;
			}
			if (d) {
				// For example, two calls during this pass leave the counter at 3; subtracting 1
				// leaves 2, so the loop runs again instead of returning.
				missed = addAndGet(-missed);
				if (missed != 0) {
					continue;
				}
				return;
			} else if (poll != SENTINEL) {
				subject.onNext(poll);
			} else {
				if (subject != null) {
					this.window = null;
					subject.onComplete();
				}
				// After dispose the old window is still completed, but no new one is opened or
				// counted.
				if (!this.cancelled.get()) {
					subject = UnicastSubject.create(this.bufferSize, this);
					this.window = subject;
					// The count rises before the window is emitted, so its own termination cannot
					// bring the count to zero first.
					this.windowCount.getAndIncrement();
					observer.onNext(subject);
				}
			}
		}
		// Reached when windowCount hits zero; leftover items are dropped and no window stays
		// referenced.
		queue.clear();
		this.window = null;
	}
}
