// Stand-in for react-native-gesture-handler's native module: a module the host knows by its
// ReactModule annotation (gestures can't run here).
package com.swmansion.gesturehandler.react;

import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = "RNGestureHandlerModule")
public class RNGestureHandlerModule {
}
