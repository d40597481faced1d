package com.brivono.fs.trframework;

import com.google.protobuf.Internal;

/**
 * A protobuf-lite enumeration of the lock protocol (its values are not named by this code):
 * forNumber gives the constant with a wire number, or null.
 */
public enum NextGenProtocol$DirectKeyModuleError implements Internal.EnumLite {
    ;

    private final int number;

    NextGenProtocol$DirectKeyModuleError(int number) {
        this.number = number;
    }

    @Override
    public int getNumber() {
        return number;
    }

    public static NextGenProtocol$DirectKeyModuleError forNumber(int number) {
        for (NextGenProtocol$DirectKeyModuleError value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }
}
