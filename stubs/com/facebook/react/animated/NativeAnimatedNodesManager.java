// Stand-in for React Native's NativeAnimatedNodesManager: the native animated nodes, each kept by
// its tag with the config JavaScript gave it.
package com.facebook.react.animated;

import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

public class NativeAnimatedNodesManager {
    private final Map<Integer, ReadableMap> nodes = new HashMap<>();

    public void createAnimatedNode(int tag, ReadableMap config) {
        nodes.put(tag, config);
    }

    // Only a node that was created takes a new config.
    public void updateAnimatedNodeConfig(int tag, ReadableMap config) {
        nodes.replace(tag, config);
    }
}
