package com.brivono.fs.trframework;

import com.google.protobuf.Internal;

/**
 * The protobuf-lite types of a lock credential.
 */
public final class NextGenCredential {
    private NextGenCredential() {
    }

    /**
     * A protobuf-lite enumeration of the lock protocol (its values are not named by this code):
     * forNumber gives the constant with a wire number, or null.
     */
    public enum AuthorizationType implements Internal.EnumLite {
        ;

        private final int number;

        AuthorizationType(int number) {
            this.number = number;
        }

        @Override
        public int getNumber() {
            return number;
        }

        public static AuthorizationType forNumber(int number) {
            for (AuthorizationType value : values()) {
                if (value.number == number) {
                    return value;
                }
            }
            return null;
        }
    }
}
