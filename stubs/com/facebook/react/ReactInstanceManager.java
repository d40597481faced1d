// Stand-in for React Native's ReactInstanceManager: keeps the packages that the host registered
// for the React context it serves.
package com.facebook.react;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final List<ReactPackage> packages;

    public ReactInstanceManager(List<ReactPackage> packages) {
        this.packages = new ArrayList<>(packages);
    }
}
