/*
 * Resumes recording on the camera view found by its tag, then settles the promise: it resolves
 * with null, or it rejects with a domain/id code, message and cause, wrapping errors that are not
 * CameraError as UnknownCameraError.
 */
package com.orange

import com.facebook.react.bridge.Promise
import com.mrousavy.camera.core.CameraError
import com.mrousavy.camera.core.UnknownCameraError
import com.mrousavy.camera.react.CameraViewModule
import com.mrousavy.camera.react.resumeRecording

suspend fun CameraViewModule.resumeCameraRecording(viewTag: Int, promise: Promise) {
    val view = findCameraView(viewTag)
    try {
        view.resumeRecording()
        promise.resolve(null)
    } catch (error: Throwable) {
        error.printStackTrace()
        val cameraError = error as? CameraError ?: UnknownCameraError(error)
        promise.reject("${cameraError.domain}/${cameraError.id}", cameraError.message, cameraError.cause)
    }
}
