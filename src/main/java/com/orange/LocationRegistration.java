/*
 * Pairs a non-null location provider name with a non-null listener, with equality and hashing over
 * both so it can serve as a key or set element.
 */
package com.orange;

import androidx.core.location.LocationListenerCompat;
import androidx.core.util.ObjectsCompat;

public final class LocationRegistration {
    public final String provider;
    public final LocationListenerCompat listener;

    public LocationRegistration(String provider, LocationListenerCompat listener) {
        // Null arguments fail here with a message, so equals and hashCode can dereference both
        // fields without checks.
        this.provider = ObjectsCompat.requireNonNull(provider, "invalid null provider");
        this.listener = ObjectsCompat.requireNonNull(listener, "invalid null listener");
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof LocationRegistration)) {
            return false;
        }
        LocationRegistration other = (LocationRegistration)obj;
        String providerOther = other.provider;
        return this.provider.equals(providerOther) && this.listener.equals(other.listener);
    }

    @Override
    public final int hashCode() {
        return ObjectsCompat.hash(this.provider, this.listener);
    }
}
