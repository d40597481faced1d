/*
 * Value object pairing an ApiKey with a Feature, with equality, hashing and the string form all
 * based on both fields.
 */
package com.orange;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.common.internal.Objects;

// Holds an <ApiKey, Feature> pair
public final class FeatureKeyPair {
    public final ApiKey key;
    public final Feature feature;
    
    public FeatureKeyPair(ApiKey key, Feature feature) {
        this.key = key;
        this.feature = feature;
    }
    
    @Override
    public final boolean equals(Object obj) {
        // The instanceof test already rejects null. Two pairs are equal only when both the keys
        // and the features are equal.
        if (obj != null && obj instanceof FeatureKeyPair) {
            FeatureKeyPair other = (FeatureKeyPair)obj;
            return Objects.equal(this.key, other.key) && Objects.equal(this.feature, other.feature);
        } else {
            return false;
        }
    }
    
    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, so equal pairs give equal hash codes.
        return Objects.hashCode(new Object[]{this.key, this.feature});
    }
    
    @Override
    public final String toString() {
        return Objects.toStringHelper(this).add("key", this.key).add("feature", this.feature).toString();
    }
}
