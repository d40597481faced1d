// Stand-in for CodePush (a React Native library and its update server, not served here): with no
// update downloaded, the bundle is the one shipped in the app's assets.
package com.microsoft.codepush.react;

public final class CodePush {
    private CodePush() {
    }

    public static String getJSBundleFile() {
        return "assets://index.android.bundle";
    }
}
