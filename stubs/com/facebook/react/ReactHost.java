// Stand-in for React Native's ReactHost: the host of the new architecture, which this app leaves
// off (isNewArchEnabled is false).
package com.facebook.react;

public interface ReactHost {
}
