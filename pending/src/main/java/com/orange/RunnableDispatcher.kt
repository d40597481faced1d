/*
 * Runs one of many small actions, mostly on CameraX, camera2 and Recorder objects, picked by the
 * integer kind. The single target value is cast to the type each branch needs. Several branches
 * take a lock on the target before touching shared state, and others only close, cancel or notify
 * it. Kinds 0 to 28 have their own branches; any other kind treats the target as an audio-stream
 * callback.
 */
package com.orange

import android.hardware.camera2.CameraDevice
import android.os.Process
import androidx.activity.ComponentDialog
import androidx.activity.FullyDrawnReporter
import androidx.camera.camera2.internal.Camera2CameraControlImpl
import androidx.camera.camera2.internal.SynchronizedCaptureSession
import androidx.camera.camera2.internal.compat.ApiCompat
import androidx.camera.camera2.interop.Camera2CameraControl
import androidx.camera.core.ImageCapture
import androidx.camera.core.Logger
import androidx.camera.core.SurfaceOutput
import androidx.camera.core.impl.CameraStateRegistry
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.SurfaceEdge
import androidx.camera.core.processing.SurfaceProcessorNode
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.VideoCapture
import androidx.camera.video.internal.audio.AudioStream
import androidx.camera.video.internal.compat.quirk.DeactivateEncoderSurfaceBeforeStopEncoderQuirk
import androidx.camera.video.internal.compat.quirk.DeviceQuirks
import androidx.camera.video.internal.encoder.Encoder
import androidx.camera.video.internal.encoder.EncoderImpl
import androidx.core.util.Preconditions
import com.google.common.util.concurrent.ListenableFuture
import java.util.LinkedHashSet

/**
 * The target's real type depends on kind, and a mismatch appears only as a ClassCastException
 * inside run.
 */
class RunnableDispatcher(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 ->
                with(target as DeferredTask) {
                    // The pending runnable is cleared after it runs, so a second dispatch does
                    // nothing unless a new one is stored.
                    pendingRunnable?.run()
                    pendingRunnable = null
                }

            1 -> ComponentDialog.a(target as ComponentDialog)
            2 ->
                with(target as FullyDrawnReporter) {
                    // Take a lock when updating the pending state and only report fully drawn
                    // when there is no pending work.
                    synchronized(c) {
                        e = false
                        if (d == 0 && !f) {
                            b()
                            fullyDrawnReported()
                        }
                    }
                }

            3 -> (target as Camera2CameraControlImpl).j()
            4 -> (target as CameraDevice).close()
            5 -> {
                val id = target as RetryableTask
                if (!id.cancelled) {
                    // Throws IllegalStateException unless the controller state is 7 or 8. A
                    // cancelled task skips both this check and the retry.
                    Preconditions.checkState(
                        (id.session as CameraSession2).controller.state == 7 ||
                            (id.session as CameraSession2).controller.state == 8,
                    )

                    // The session's enabled flag decides whether the enabled or the disabled retry
                    // path runs.
                    if ((id.session as CameraSession2).isEnabled()) {
                        (id.session as CameraSession2).controller.retryEnabled(true)
                    } else {
                        (id.session as CameraSession2).controller.retryDisabled(true)
                    }
                }
            }

            6 -> Unit.also { (target as DelayedCallback).execute() }
            7 -> (target as ImageCapture.ScreenFlash).clear()
            8 ->
                synchronized((target as androidx.camera.camera2.internal.g).a) {
                    // k receives b only when b is non-empty, and b is cleared in finally even if k
                    // throws. All of this happens under lock a.
                    if (!target.b.isEmpty()) {
                        try {
                            target.k(target.b)
                        } finally {
                            target.b.clear()
                        }
                    }
                }

            9 ->
                (target as LinkedHashSet<SynchronizedCaptureSession>).forEach { session ->
                    session.stateCallback.onClosed(session)
                }

            10 ->
                with(target as androidx.camera.camera2.internal.l) {
                    // The id o is logged before deInitSession, so the log line appears even if
                    // that call throws.
                    Logger.d("ProcessingCaptureSession", "== deInitSession (id=" + o + ")")
                    a.deInitSession()
                }

            11 ->
                with(target as androidx.camera.camera2.internal.n) {
                    e(this)
                }

            12 -> ScheduledJob.runJob(target as ScheduledJob)
            13 ->
                with(target as androidx.camera.camera2.internal.compat.d) {
                    ApiCompat.Api29Impl.onCameraAccessPrioritiesChanged(b)
                }

            14 ->
                with(target as Camera2CameraControl) {
                    // g is completed with null and then dropped, so later runs find it null and do
                    // nothing.
                    if (g != null) {
                        g!!.set(null)
                        g = null
                    }
                }

            15 ->
                with(target as ImageCaptureController) {
                    // The pending request is cleared and any waiting image is taken, both under
                    // the lock. processImage also runs while the lock is held.
                    synchronized(lock) {
                        pendingRequest = null
                        val image = pendingImage
                        if (image != null) {
                            pendingImage = null
                            processImage(image)
                        }
                    }
                }

            16 -> {
                val request =
                    ((target as CameraCaptureCallbackAdapter).target as CaptureResultHolder).request
                // A null request means there is no callback to notify.
                if (request != null) {
                    request.callback.onCaptureStarted()
                }
            }

            17 -> Unit.also { (target as CameraStateRegistry.OnOpenAvailableListener).onOpenAvailable() }
            18 -> Unit.also { (target as CameraStateRegistry.OnConfigureAvailableListener).onConfigureAvailable() }
            19 -> (target as ListenableFuture<*>).cancel(true)
            20 ->
                with(target as Runnable) {
                    // -16 equals Process.THREAD_PRIORITY_AUDIO. The priority applies to the
                    // calling thread and stays set after the wrapped runnable returns.
                    Process.setThreadPriority(-16)
                    run()
                }

            21 -> (target as SurfaceOutput).close()
            22 ->
                with(target as DefaultSurfaceProcessor) {
                    j = true
                    a()
                }

            23 ->
                with(target as SurfaceProcessorNode) {
                    if (c != null) {
                        // Every edge in map c is closed; when c is null nothing happens.
                        c!!.values.forEach(SurfaceEdge::close)
                    }
                }

            24 -> ProcessCameraProvider.a(target as ProcessCameraProvider)

            25 -> {
                val encoder = target as Encoder
                // The source is signalled as stopped only on devices with this quirk, and only
                // when the encoder is an EncoderImpl. On other devices, only the log line is
                // written.
                Logger.d("Recorder", "The source didn't become non-streaming before timeout. Waited 1000ms")
                if (DeviceQuirks.get(DeactivateEncoderSurfaceBeforeStopEncoderQuirk::class.java) != null &&
                    encoder is EncoderImpl
                ) {
                    encoder.signalSourceStopped()
                }
            }

            26 -> {
                val retry = (target as VideoSetupHolder).retry as VideoSetupRetry
                // A cancelled retry does nothing. Otherwise, once the future from r() completes,
                // the setup is retried on executor d with the saved surface request and timebase.
                if (!retry.cancelled) {
                    Logger.d("Recorder", "Retry setupVideo #" + retry.attempt)
                    val surfaceRequest = retry.surfaceRequest
                    val timebase = retry.timebase
                    val recorder = retry.recorder
                    recorder.r().addListener(BoundRunnable(retry, surfaceRequest, timebase, 12), recorder.d)
                }
            }

            27 -> (target as VideoCapture<*>).notifyReset()
            // The holder's result is completed with null.
            28 -> (target as SurfaceRequestHolder).result.set(null)
            else -> (target as AudioStream.AudioStreamCallback).onSilenceStateChanged(true)
        }
    }
}
