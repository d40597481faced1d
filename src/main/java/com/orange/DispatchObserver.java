package com.orange;

import com.polidea.rxandroidble2.exceptions.BleException;
import com.polidea.rxandroidble2.internal.serialization.ConnectionOperationQueueImpl;

import io.reactivex.ObservableEmitter;
import io.reactivex.internal.observers.QueueDrainObserver;
import io.reactivex.observers.DisposableObserver;

/**
 * One observer serves four kinds of target. Every callback casts target by kind, so the two must
 * be paired at construction or a ClassCastException follows.
 */
public final class DispatchObserver extends DisposableObserver {
   public final int kind;
   public final Object target;

   public DispatchObserver(QueueDrainObserver observer, int kind) {
      super();
      this.kind = kind;
      this.target = observer;
   }

   public DispatchObserver(Object target, int kind) {
      super();
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onComplete() {
      int kind = this.kind;
      Object target = this.target;
      switch (kind) {
         case 0:
            // completion is ignored for the operation queue
            return;
         case 1:
            ((ObservableEmitter)target).onComplete();
            return;
         case 2:
            ((BoundaryObserver)target).onComplete();
            return;
         default:
            ((CompositeSourceObserver)target).onComplete();
      }
   }

   @Override
   public final void onError(Throwable error) {
      int kind = this.kind;
      Object target = this.target;
      switch (kind) {
         case 0:
            // errors are ignored for the operation queue
            return;
         case 1:
            ((ObservableEmitter)target).tryOnError(error);
            return;
         case 2:
            ((BoundaryObserver)target).onError(error);
            return;
         default:
            // Both of the composite's sources are disposed before the error is forwarded, so
            // neither can emit after the failure.
            CompositeSourceObserver observer = (CompositeSourceObserver)target;
            observer.secondary.dispose();
            observer.primary.dispose();
            observer.onError(error);
      }
   }

   @Override
   public final void onNext(Object value) {
      int kind = this.kind;
      Object target = this.target;
      switch (kind) {
         // Kind 0 treats each value as a BleException that terminates the operation queue, so any
         // other value type fails the cast.
         case 0:
            ((ConnectionOperationQueueImpl)target).terminate((BleException)value);
            return;
         case 1:
            ((ObservableEmitter)target).onNext(value);
            return;
         case 2:
            ((BoundaryObserver)target).next();
            return;
         default:
            ((CompositeSourceObserver)target).emit(value);
      }
   }
}
