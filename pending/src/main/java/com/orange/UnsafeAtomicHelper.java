/*
 * Updates fields of zzec and Waiter objects through sun.misc.Unsafe, using field offsets resolved
 * once at class load. The cas methods pass the object, an offset and the expected and new values
 * to zzef.zza. clearState and clearHead retry on a false result until the field holds their
 * sentinel, and return the earlier value. putNext and putThread write Waiter fields directly,
 * without comparing.
 */
package com.orange;

import com.google.android.gms.internal.mlkit_vision_barcode.zzec;
import com.google.android.gms.internal.mlkit_vision_barcode.zzef;

import java.security.AccessController;
import java.security.PrivilegedActionException;

import sun.misc.Unsafe;

public final class UnsafeAtomicHelper extends ServiceNotifier {
  public static final long aOffset;
  public static final long bOffset;
  public static final long cOffset;
  public static final Unsafe unsafe;
  public static final long nextOffset;
  public static final long threadOffset;

  public UnsafeAtomicHelper() {
    super(0);
  }

  @Override
  public final WaiterState clearState(zzec atomicControl) {
    WaiterState cleared = WaiterState.CLEARED;
    WaiterState current;
    do {
      // Each pass rereads the state. If it is already CLEARED, the loop exits without writing and
      // returns CLEARED. A false from casState starts another pass.
      current = atomicControl.b;
      if (cleared == current) {
        break;
      }
    } while (!this.casState(atomicControl, current, cleared));

    return current;
  }

  @Override
  public final Waiter clearHead(zzec atomicControl) {
    // Same loop as clearState, but it installs Waiter.TOMBSTONE in field c.
    Waiter tombstone = Waiter.TOMBSTONE;
    Waiter current;
    do {
      current = atomicControl.c;
      if (tombstone == current) {
        break;
      }
    } while (!this.casHead(atomicControl, current, tombstone));

    return current;
  }

  @Override
  public final void putNext(Waiter next, Waiter value) {
    unsafe.putObject(next, nextOffset, value);
  }

  @Override
  public final void putThread(Waiter waiter, Thread thread) {
    unsafe.putObject(waiter, threadOffset, thread);
  }

  @Override
  public final boolean casState(zzec atomicControl, WaiterState oldValue, WaiterState newValue) {
    return zzef.zza(unsafe, atomicControl, bOffset, oldValue, newValue);
  }

  @Override
  public final boolean casObject(zzec atomicControl, Object oldValue, Object newValue) {
    return zzef.zza(unsafe, atomicControl, aOffset, oldValue, newValue);
  }

  @Override
  public final boolean casHead(zzec atomicControl, Waiter oldValue, Waiter newValue) {
    return zzef.zza(unsafe, atomicControl, cOffset, oldValue, newValue);
  }

  static {
    Unsafe instance;
    try {
      // getUnsafe throws SecurityException for callers outside the bootstrap class path, so the
      // fallback gets the instance through a privileged UnsafeAction.
      instance = Unsafe.getUnsafe();
    } catch (SecurityException securityException) {
      try {
        instance = (Unsafe) AccessController.doPrivileged(new UnsafeAction());
      } catch (PrivilegedActionException privilegedException) {
        throw new RuntimeException("Could not initialize intrinsics", privilegedException.getCause());
      }
    }

    try {
      // The zzec fields must be named exactly c, b and a, and the Waiter fields a and b. A missing
      // name aborts class initialization with a RuntimeException.
      cOffset = instance.objectFieldOffset(zzec.class.getDeclaredField("c"));
      bOffset = instance.objectFieldOffset(zzec.class.getDeclaredField("b"));
      aOffset = instance.objectFieldOffset(zzec.class.getDeclaredField("a"));
      threadOffset = instance.objectFieldOffset(Waiter.class.getDeclaredField("a"));
      nextOffset = instance.objectFieldOffset(Waiter.class.getDeclaredField("b"));
      unsafe = instance;
    } catch (NoSuchFieldException fieldException) {
      throw new RuntimeException(fieldException);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    }
  }
}
