/*
 * Immutable triple of a value, an index and an extra int; a null extra is stored as -1.
 */
package com.orange;

public final class IndexedValue
{
    public final Object value;
    public final int index;
    public final int extra;

    public IndexedValue(Object value, int index, Integer extra) {
        this.value=value;
        this.index=index;
        this.extra=extra!=null?extra:-1;
    }
}
