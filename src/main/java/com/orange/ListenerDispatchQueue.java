package com.orange;

import com.google.common.collect.Queues;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A queue of listeners, each run on its own executor.
 */
public final class ListenerDispatchQueue {
  public static final Logger LOGGER = Logger.getLogger(ListenerDispatchQueue.class.getName());

  public final ConcurrentLinkedQueue listeners = Queues.newConcurrentLinkedQueue();

  public final ReentrantLock lock = new ReentrantLock();

  /**
   * Enqueues a listener to be run on the given executor.
   *
   * @param listener the listener to run
   * @param executor the executor that will run this listener
   */
  public void enqueue(Runnable listener, Executor executor) {
    ListenerCall listenerCall = new ListenerCall(this, listener, executor);
    listeners.add(listenerCall);
  }

  /**
   * Dispatches all listeners {@linkplain #enqueue enqueued} prior to this point.
   */
  public void dispatch() {
    // The iterator over the concurrent queue is weakly consistent, so calls enqueued during this
    // pass may also run.
    for (Iterator i = listeners.iterator(); i.hasNext();) {
      ListenerCall listener = (ListenerCall) i.next();
      Executor executor = listener.executor;
      ReentrantLock lock = listener.queue.lock;
      // The lock and the executed flag ensure each call is submitted at most once, even when two
      // threads dispatch.
      lock.lock();
      try {
        if (!listener.executed) {
          try {
            executor.execute(listener);
          } catch (Exception e) {
            LOGGER.log(Level.SEVERE,
                "Exception while executing listener " + listener.runnable + " with executor "
                    + executor, e);
          }
        }
      } finally {
        if (lock.isHeldByCurrentThread()) {
          // The flag is set even when execute threw, so a failing call is not retried.
          listener.executed = true;
          lock.unlock();
        }
      }
      // The call is removed only after it is marked, whether it ran or not.
      i.remove();
    }
  }
}
