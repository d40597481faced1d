package com.brivono.fs.trframework;

/**
 * How a tracking record was downloaded from a device; it travels as its code.
 */
public enum DKDownloadType {
    Extra(0);

    public final int code;

    DKDownloadType(int code) {
        this.code = code;
    }
}
