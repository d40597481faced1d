/*
 * Static helper that clears StrongBox backing on a KeyProtection builder; call it before build().
 */
package com.orange;

import android.security.keystore.KeyProtection;

public abstract class KeyProtectionUtils {
    public static void disableStrongBox(KeyProtection.Builder builder) {
        builder.setIsStrongBoxBacked(false);
    }
}
