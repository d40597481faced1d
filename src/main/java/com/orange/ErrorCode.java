package com.orange;

/** The status byte that opens each answer of the key's protocol to a reader. */
public enum ErrorCode {
    SUCCESS(0),
    GENERIC_ERROR(1),
    NOT_FOUND(2);

    public final byte code;

    ErrorCode(int code) {
        this.code = (byte) code;
    }
}
