/*
 * Groovy Closure with no owner that ignores its arguments and returns the value given at
 * construction on every call.
 */
package com.orange;

import groovy.lang.Closure;

public final class ConstantClosure extends Closure {
    private static final long serialVersionUID = 1313135457715304501L;
    public final Object value;

    public ConstantClosure(Object value) {
        super(null);
        this.value = value;
    }

    @Override
    public final Object call(Object... args) {
        return this.value;
    }
}
