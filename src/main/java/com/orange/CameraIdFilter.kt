/*
 * Narrows a camera list to the camera whose id matches the stored value. Kind 0 and the fallback
 * kind stop at the first match and return it as a one-element list, throwing when nothing matches;
 * kind 1 scans the whole list and may return several cameras or none.
 */
package com.orange

import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.core.CameraFilter
import androidx.camera.core.CameraInfo
import androidx.camera.core.impl.CameraInfoInternal
import androidx.core.util.Preconditions
import com.mrousavy.camera.core.extensions.id
import java.util.Collections

/**
 * A [CameraFilter] that selects cameras by id. [kind] 0 matches the Camera2 camera id given in [value],
 * 1 keeps every camera whose id equals [value], any other kind matches the id of the [CameraInfoInternal] in [value].
 */
class CameraIdFilter(
  val value: Any,
  val kind: Int
) : CameraFilter {
  override fun filter(cameraInfos: MutableList<CameraInfo>): MutableList<CameraInfo> {
    return when (kind) {
      0 -> {
        // The cast throws ClassCastException when value is not a String; kind 1 has the same
        // requirement.
        val desiredCameraId = value as String
        for (cameraInfo in cameraInfos) {
          val camera2CameraInfo = Camera2CameraInfo.from(cameraInfo)
          if (desiredCameraId == camera2CameraInfo.getCameraId()) {
            return Collections.singletonList(cameraInfo)
          }
        }
        // Reached only when no camera matched, so this kind never returns an empty list.
        throw IllegalArgumentException("No camera can be find for id: $desiredCameraId")
      }
      1 -> {
        val desiredCameraId = value as String
        val filteredCameras: MutableList<CameraInfo> = ArrayList()
        for (cameraInfo in cameraInfos) {
          if (cameraInfo.id == desiredCameraId) {
            filteredCameras.add(cameraInfo)
          }
        }
        // Unlike the other kinds, no match yields an empty list rather than an exception.
        filteredCameras.toMutableList()
      }
      else -> {
        val desiredCameraId = (value as CameraInfoInternal).cameraId
        for (cameraInfo in cameraInfos) {
          // Every scanned camera must be a CameraInfoInternal, or checkArgument throws
          // IllegalArgumentException before the ids are compared.
          Preconditions.checkArgument(cameraInfo is CameraInfoInternal)
          if ((cameraInfo as CameraInfoInternal).cameraId == desiredCameraId) {
            return Collections.singletonList(cameraInfo)
          }
        }
        throw IllegalStateException("Unable to find camera with id $desiredCameraId" + " from list of available cameras.")
      }
    }
  }
}
