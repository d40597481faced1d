/*
 * Single method that turns one Object into another, with no generic types.
 */
package com.orange;

public interface Mapper {
    Object apply(Object object);
}
