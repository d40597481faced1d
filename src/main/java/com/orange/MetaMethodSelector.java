/*
 * Matches a call's argument types against one MetaMethod and returns that method (as
 * ParameterTypes) on a match, or null otherwise. kind 0 accepts only zero arguments, kind 1
 * accepts zero or one, and any other kind defers to isValidMethod.
 */
package com.orange;

import groovy.lang.MetaMethod;

import org.codehaus.groovy.reflection.ParameterTypes;

public final class MetaMethodSelector implements ParameterSelector {
    public final MetaMethod metaMethod;
    public final int kind;

    public MetaMethodSelector(MetaMethod metaMethod, int i) {
        this.kind = i;
        this.metaMethod = metaMethod;
    }

    @Override
    public final Object select(Class[] argumentTypes) {
        int i = this.kind;
        ParameterTypes parameterTypes = this.metaMethod;
        switch (i) {
            case 0:
                return argumentTypes.length == 0 ? parameterTypes : null;
            case 1:
                return argumentTypes.length < 2 ? parameterTypes : null;
            default:
                return parameterTypes.isValidMethod(argumentTypes) ? parameterTypes : null;
        }
    }
}
