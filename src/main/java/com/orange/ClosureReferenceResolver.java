/*
 * Resolves an ObjectGraphBuilder node reference by calling a user-supplied closure with the node
 * id. The builder is set as the closure's delegate first, so names in the closure body resolve
 * against the builder. The closure's result is cast to String.
 */
package com.orange;

import groovy.lang.Closure;
import groovy.util.ObjectGraphBuilder;

public final class ClosureReferenceResolver implements ObjectGraphBuilder.ReferenceResolver {
    public final Object closure;
    public final ObjectGraphBuilder builder;

    public ClosureReferenceResolver(Object closure, ObjectGraphBuilder builder) {
        this.closure = closure;
        this.builder = builder;
    }

    @Override
    public final String getReferenceFor(String id) {
        var c = ObjectGraphBuilder.NODE_CLASS;
        var fc = (Closure<?>) closure;
        fc.setDelegate(builder);
        return (String) fc.call(new Object[]{id});
    }
}
