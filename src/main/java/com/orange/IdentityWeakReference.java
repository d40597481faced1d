/*
 * Weakly references a Throwable while keeping its identity hash, so the reference stays usable as
 * a hash key after the object is collected and queued.
 */
package com.orange;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class IdentityWeakReference extends WeakReference {
	
	public final int identityHash;

	public IdentityWeakReference(final Throwable ref, final ReferenceQueue queue) {
 		super(ref, queue);

        if (ref == null) {
        	throw new NullPointerException("The referent cannot be null");
        }
       
        this.identityHash = System.identityHashCode(ref);
	}

	@Override
	public final int hashCode() {
		return this.identityHash;
	}

	@Override
	public final boolean equals(final Object o) {
		// Only exact instances of this class compare; two cleared references with equal hashes
		// compare equal, since both get calls return null.
		if (o != null && o.getClass() == IdentityWeakReference.class) {
			if (this == o) {
				return true;
			}

			final IdentityWeakReference ref = (IdentityWeakReference) o;
			if (this.identityHash == ref.identityHash
			    && get() == ref.get()) {
				return true;
			}
		}
		return false;
	}
}
