/*
 * getCapturedType returns the first actual type argument of the runtime class's direct generic
 * superclass. Preconditions throws IllegalArgumentException when that superclass isn't a
 * ParameterizedType.
 */
package com.orange;

import com.google.common.base.Preconditions;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeToken {
    public final Type getCapturedType() {
        final Type superclassType = getClass().getGenericSuperclass();
        Preconditions.checkArgument(superclassType instanceof ParameterizedType, "%s isn't parameterized", superclassType);

        return ((ParameterizedType) superclassType).getActualTypeArguments()[0];
    }
}
