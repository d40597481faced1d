// Stand-in for react-native-vision-camera's CameraView: the view a camera session draws into,
// here holding only the CameraX video recording that was started on it.
package com.mrousavy.camera.react

import android.content.Context
import android.widget.FrameLayout
import androidx.camera.video.Recording
import com.mrousavy.camera.core.NoRecordingInProgressError

class CameraView(context: Context) : FrameLayout(context) {
  var recording: Recording? = null
}

/** Resumes the view's paused recording. */
fun CameraView.resumeRecording() {
  val recording = recording ?: throw NoRecordingInProgressError()
  recording.resume()
}
