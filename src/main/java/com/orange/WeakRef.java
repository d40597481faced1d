package com.orange;

import java.lang.ref.WeakReference;

/**
 * A weak reference that WeakReferenceIterator walks, skipping and removing those already cleared.
 */
public class WeakRef extends WeakReference {
    public WeakRef(Object referent) {
        super(referent);
    }
}
