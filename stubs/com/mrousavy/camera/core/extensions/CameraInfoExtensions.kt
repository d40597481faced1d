// Stand-in for react-native-vision-camera's CameraInfo.id: the Camera2 id of a CameraX camera.
package com.mrousavy.camera.core.extensions

import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.core.CameraInfo

val CameraInfo.id: String?
  get() = Camera2CameraInfo.from(this).cameraId
