/*
 * Semaphore with a fixed permit count that grants permits without FIFO ordering.
 */
package com.orange;

import java.util.concurrent.Semaphore;

public final class NonFairSemaphore
extends Semaphore {
    public NonFairSemaphore(int permits) {
        super(permits, false);
    }
}
