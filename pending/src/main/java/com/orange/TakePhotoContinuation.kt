@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.orange

import androidx.camera.core.ImageCapture
import com.mrousavy.camera.core.CameraSession
import com.mrousavy.camera.core.takePhoto
import java.io.IOException
import java.util.concurrent.ExecutorService
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of [takePhoto]: keeps its state while suspended and re-enters it on resumption.
 */
class TakePhotoContinuation protected constructor() : ContinuationImpl(null) {
  @JvmField var imageCapture: ImageCapture? = null
  @JvmField var callback: CameraSession.Callback? = null
  @JvmField var executor: ExecutorService? = null
  @JvmField var result: Any? = null
  /**
   * Holds the resumption state; the top bit set below marks this continuation as already created.
   */
  @JvmField var label: Int = 0

  @Throws(IOException::class)
  override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result.value
    // Setting the sign bit tells takePhoto to reuse this continuation's saved fields rather than
    // its null arguments.
    label = label or Int.MIN_VALUE
    // Re-enter the suspended function with this continuation; it restores its own arguments.
    val resume = CameraSession::takePhoto as (CameraSession?, Any?, Boolean, Continuation<Any?>) -> Any?
    return resume(null, null, false, this)
  }
}
