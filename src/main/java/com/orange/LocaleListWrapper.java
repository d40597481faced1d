/*
 * Wraps a LocaleList as a ValueSupplier and delegates equals, hashCode and toString to it. equals
 * casts its argument to ValueSupplier, so any other type throws ClassCastException.
 */
package com.orange;

import android.os.LocaleList;

public final class LocaleListWrapper implements ValueSupplier {
    public final LocaleList list;

    public LocaleListWrapper(Object localeList) {
        list = (LocaleList)localeList;
    }

    @Override
    public Object getValue() {
        return list;
    }

    @Override
    public boolean equals(Object other) {
        return list.equals(((ValueSupplier)other).getValue());
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
