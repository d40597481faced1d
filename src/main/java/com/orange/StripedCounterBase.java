/*
 * Abstract base for a striped numeric counter, holding a base value b, a busy flag c and an array
 * of counter cells. The static initializer obtains Unsafe and the memory offsets of b and c.
 * casBase and tryLockBusy use those offsets for atomic compare-and-swap updates without locks.
 */
package com.orange;

import java.security.AccessController;
import java.security.PrivilegedActionException;

import sun.misc.Unsafe;

public abstract class StripedCounterBase extends Number {
    public static final StripeHashSource spinLimit = new StripeHashSource(9);
    /**
     * Read once when the class loads.
     */
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();

    // b and c are looked up by name in the static initializer
    public transient volatile long b;
    public transient volatile int c; // 1 表示忙, 0 表示空闲;
    public transient volatile CounterCell[] cells;

    public static final Unsafe unsafe;
    public static final long baseOffset;
    public static final long busyOffset;

    static {
        try {
            unsafe = createUnsafe();
            // Renaming b or c without changing these strings makes getDeclaredField throw, and
            // class loading fails with an Error.
            baseOffset =
                    unsafe.objectFieldOffset
                            (StripedCounterBase.class.getDeclaredField("b"));
            busyOffset =
                    unsafe.objectFieldOffset
                            (StripedCounterBase.class.getDeclaredField("c"));
        } catch (Exception ex) {
            throw new Error(ex);
        }
    }

    public static Unsafe getUnsafe() {
        return createUnsafe();
    }

    /**
     * Unsafe.getUnsafe throws SecurityException for callers outside the boot class path; that case
     * falls back to a privileged action, and if that also fails, a RuntimeException is thrown
     * carrying the action's cause.
     */
    public static Unsafe createUnsafe() {
        try {
            return Unsafe.getUnsafe();
        } catch (SecurityException securityException) {
            try {
                return (Unsafe) AccessController.doPrivileged(new UnsafeAccessAction());
            } catch (PrivilegedActionException actionException) {
                throw new RuntimeException("Could not initialize intrinsics", actionException.getCause());
            }
        }
    }

    /**
     * Atomically sets b to val only if it currently equals cmp; false means another thread changed
     * it first and the caller should retry or take another path.
     */
    public final boolean casBase(long cmp, long val) {
        return unsafe.compareAndSwapLong(this, baseOffset, cmp, val);
    }

    /**
     * Moves c from 0 to 1 and returns false if it is already 1; nothing here sets it back to 0, so
     * whoever acquires it must release it by writing 0.
     */
    public final boolean tryLockBusy() {
        return unsafe.compareAndSwapInt(this, busyOffset, 0, 1);
    }
}
