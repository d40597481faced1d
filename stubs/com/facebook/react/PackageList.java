// Stand-in for the PackageList that React Native's autolinking generates: it lists the packages of
// the React Native libraries in node_modules. No such library is in this build, so the list it
// hands out starts empty and the application appends its own packages.
package com.facebook.react;

import java.util.ArrayList;

public class PackageList {
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>();
    }
}
