// Stand-in for react-native-vision-camera's CameraViewModule: the native module that finds a
// camera view by its React tag (its view id) in the current activity.
package com.mrousavy.camera.react

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.mrousavy.camera.core.ViewNotFoundError

class CameraViewModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
  override fun getName(): String = "CameraView"

  fun findCameraView(viewId: Int): CameraView =
    currentActivity?.findViewById(viewId) ?: throw ViewNotFoundError(viewId)
}
