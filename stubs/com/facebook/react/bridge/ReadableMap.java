// Stand-in for React Native's ReadableMap: a map that JavaScript passed in.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    double getDouble(String name);

    String getString(String name);

    HashMap<String, Object> toHashMap();
}
