// Stand-in for React Native's ReactApplication: the application that owns the React hosts.
package com.facebook.react

interface ReactApplication {
    val reactNativeHost: ReactNativeHost

    val reactHost: ReactHost?
}
