/*
 * An ExtensionVersion stub: b() always returns null and c() always returns false, with no state.
 */
package com.orange;

import androidx.camera.extensions.internal.ExtensionVersion;
import androidx.camera.extensions.internal.Version;

public final class EmptyExtensionVersion extends ExtensionVersion {
    @Override
    public Version b() {
        return null;
    }

    @Override
    public boolean c() {
        return false;
    }
}
