// Stand-in for react-native-vision-camera's camera errors: each has a domain and an id, which
// the bridge joins into the code that a promise is rejected with.
package com.mrousavy.camera.core

abstract class CameraError(val domain: String, val id: String, message: String, cause: Throwable? = null) :
  Throwable("[$domain/$id] $message", cause)

class UnknownCameraError(cause: Throwable?) :
  CameraError("unknown", "unknown", cause?.message ?: "An unknown camera error occurred.", cause)

class ViewNotFoundError(viewId: Int) :
  CameraError("system", "view-not-found", "The given Camera view (ID $viewId) was not found in the view hierarchy!")

class NoRecordingInProgressError :
  CameraError("capture", "no-recording-in-progress", "There was no active video recording in progress!")
