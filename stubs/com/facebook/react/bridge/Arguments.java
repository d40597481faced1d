// Stand-in for React Native's Arguments: makes the maps and arrays sent to JavaScript, here held
// in plain Java collections.
package com.facebook.react.bridge;

public final class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
