/*
 * Creates objects through a stored Method, invoked with the requested class and Object.class after
 * the class has been passed to UnsafeAllocator.a.
 */
package com.orange;

import com.google.gson.internal.UnsafeAllocator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveUnsafeAllocator extends UnsafeAllocator {
    public final Method allocateMethod;

    public ReflectiveUnsafeAllocator(Method method) {
        this.allocateMethod = method;
    }

    @Override // com.google.gson.internal.UnsafeAllocator
    public final Object newInstance(Class cls) throws IllegalAccessException, InvocationTargetException {
        UnsafeAllocator.a(cls);
        // The null receiver works only if the stored method is static; otherwise invoke throws
        // NullPointerException.
        return this.allocateMethod.invoke(null, cls, Object.class);
    }
}
