/*
 * One process-wide ConcurrentHashMap held in a static field, open to any caller.
 */
package com.orange;

import java.util.concurrent.ConcurrentHashMap;

public abstract class Registry {
    public static final ConcurrentHashMap cache = new ConcurrentHashMap();
}
