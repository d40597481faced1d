package com.brivono.fs.trframework;

import com.google.protobuf.Internal;

/**
 * A protobuf-lite enumeration of the lock protocol (its values are not named by this code):
 * forNumber gives the constant with a wire number, or null.
 */
public enum NextGenCredential$AuthorizationType implements Internal.EnumLite {
    ;

    private final int number;

    NextGenCredential$AuthorizationType(int number) {
        this.number = number;
    }

    @Override
    public int getNumber() {
        return number;
    }

    public static NextGenCredential$AuthorizationType forNumber(int number) {
        for (NextGenCredential$AuthorizationType value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }
}
