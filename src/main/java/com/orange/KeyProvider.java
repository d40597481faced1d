package com.orange;

/** Base of the classes that hold key material settings; the kind says which. */
public class KeyProvider {
    public final int kind;

    public KeyProvider(int kind) {
        this.kind = kind;
    }
}
