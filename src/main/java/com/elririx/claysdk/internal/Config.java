/*
 * Holds fixed names and parameters for handling an RSA private key: a preference key name, a
 * signature marker byte array and a preference file name, plus a nested Keystore group naming the
 * Android key store provider, key alias, certificate subject, lifetime value and cipher
 * transformation.
 */
package com.elririx.claysdk.internal;

import android.os.Build;
import android.security.keystore.KeyProperties;

import androidx.annotation.ChecksSdkIntAtLeast;

import com.orange.KeyProvider;

import java.nio.charset.StandardCharsets;

public class Config extends KeyProvider {
    public Config() {
        super(1);
    }

    public static String getKeyAlgorithmRSA() {
        return "RSA";
    }

    public static final String KEY_PK = "private_key";

    /**
     * Built once at class load from the UTF-8 encoding of the marker text.
     */
    public static final byte[] VIRGIL_SIGNATURE_BYTES = "VIRGIL-DATA-SIGNATURE".getBytes(StandardCharsets.UTF_8);

    /**
     * The two literals are folded at compile time into one constant,
     * "com.elririx.sdk.encrypted_data".
     */
    public static final String SHARED_PREFERENCES_LOCATION = "com.elririx.sdk." + "encrypted_data";

    public static final class Keystore extends KeyProvider {
        public Keystore() {
            super(1);
        }

        @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.KITKAT)
        public static boolean isSupported() {
            // Returns true unconditionally, and the annotation tells lint that a true result
            // implies API 19 or higher.
            return true;
        }

        public static final String ANDROID_KEY_STORE = "AndroidKeyStore";

        public static final String ALIAS = "com.elririx.sdk.privatekey";

        public static final String X500_PRINCIPAL_NAME = "CN=Clay Solutions B.V., O=Android Authority, C=NL";

        public static final int KEY_LIFETIME = 50;

        /**
         * Resolves to "RSA/ECB/PKCS1Padding", the Cipher transformation built from the platform
         * key-property constants.
         */
        public static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_RSA + "/" + KeyProperties.BLOCK_MODE_ECB +
                "/" + KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1;
    }
}
