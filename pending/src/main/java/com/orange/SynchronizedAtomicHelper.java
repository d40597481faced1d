/*
 * Compare-and-set helper for AbstractFuture that gets its atomicity from the future's own monitor.
 * Each cas method locks the future, swaps the field only if it still holds expected by reference,
 * and returns whether the swap happened.
 */
package com.orange;

import androidx.work.impl.utils.futures.AbstractFuture;

public final class SynchronizedAtomicHelper extends AtomicHelper {
  public SynchronizedAtomicHelper() {
    super(0);
  }

  @Override
  public final boolean casListeners(AbstractFuture future, ExecutorPair expected, ExecutorPair update) {
    synchronized(future) {
      if(future.b == expected) {
        future.b = update;
        return true;
      }
    }
    return false;
  }

  @Override
  public final boolean casValue(AbstractFuture future, Object expected, Object update) {
    synchronized(future) {
      if(future.a == expected) {
        future.a = update;
        return true;
      }
    }
    return false;
  }

  @Override
  public final boolean casWaiters(AbstractFuture future, Waiter expected, Waiter update) {
    synchronized(future) {
      if(future.c == expected) {
        future.c = update;
        return true;
      }
    }
    return false;
  }

  /**
   * Waiter fields are set by plain assignment, with no lock taken.
   */
  @Override
  public final void setNextWaiter(Waiter waiter, Waiter next) {
    waiter.next = next;
  }

  @Override
  public final void setWaiterThread(Waiter waiter, Thread thread) {
    waiter.thread = thread;
  }
}
