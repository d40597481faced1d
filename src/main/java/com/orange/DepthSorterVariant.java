package com.orange;

import com.google.common.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * The two ways DepthSorter walks a type hierarchy: kind 0 over generic types, any other kind over
 * raw classes. Interfaces are the children, the superclass the parent.
 */
public final class DepthSorterVariant extends DepthSorter {
    public final int kind;

    public DepthSorterVariant(int kind) {
        this.kind = kind;
    }

    @Override
    public Iterable childrenOf(Object node) {
        return kind == 0 ? Arrays.asList(typeOf(node).getGenericInterfaces()) : Arrays.asList(((Class) node).getInterfaces());
    }

    @Override
    public Class typeOf(Object node) {
        return kind == 0 ? TypeToken.of((Type) node).getRawType() : (Class) node;
    }

    @Override
    public Object parentOf(Object node) {
        return kind == 0 ? typeOf(node).getGenericSuperclass() : ((Class) node).getSuperclass();
    }
}
