/*
 * Atomic integer that also carries a second pending counter and two untyped object slots.
 */
package com.orange;

import java.util.concurrent.atomic.AtomicInteger;

public final class WorkState
extends AtomicInteger {
    private static final long serialVersionUID = 473971317683868662L;
    public final AtomicInteger pending = new AtomicInteger();
    public Object payload;
    public Object extra;
}
