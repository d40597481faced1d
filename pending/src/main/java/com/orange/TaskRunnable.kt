/*
 * Packs a deferred call into a Runnable. The constructor stores an integer selector and four
 * untyped arguments, and run() casts those arguments to what the chosen branch needs and makes the
 * call. Selectors 0 to 13 each pick a fixed action: camera capture callbacks, taking a picture,
 * surface processor setup, surface release, a disk cache write, a bundle download, event
 * scheduling, date and time pickers, and navigation commands. Any other value runs a
 * view-hierarchy action. Because the casts happen only inside run(), a mismatched argument throws
 * ClassCastException on the thread that runs the task, not where the task was built.
 */
package com.orange

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.view.Surface
import android.view.View
import android.view.ViewGroup

import androidx.camera.core.DynamicRange
import androidx.camera.core.ImageCapture
import androidx.camera.core.Logger
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.ShaderProvider
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.fragment.app.FragmentManager

import com.facebook.cache.common.CacheKey
import com.facebook.imagepipeline.cache.BufferedDiskCache
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.instrumentation.FrescoInstrumenter
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.devsupport.DevSupportManagerBase
import com.facebook.react.uimanager.ViewGroupManager
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.common.util.concurrent.ListenableFuture
import com.reactcommunity.rndatetimepicker.DatePickerModule
import com.reactcommunity.rndatetimepicker.TimePickerModule
import com.reactnativenavigation.react.CommandListener
import com.reactnativenavigation.react.NavigationModule
import com.reactnativenavigation.viewcontrollers.modal.ModalPresenter
import com.reactnativenavigation.viewcontrollers.viewcontroller.ViewController
import com.swmansion.reanimated.layoutReanimation.ReanimatedNativeHierarchyManager

import java.io.File
import java.util.ArrayList
import java.util.concurrent.Executor

// Runs one of several deferred actions; type selects the action and obj1..obj4 hold its arguments.
class TaskRunnable(
    val type: Int,
    val obj1: Any?,
    val obj2: Any?,
    val obj3: Any?,
    val obj4: Any?
) : Runnable {
    override fun run() {
        when (type) {
            // Selectors 0, 1 and 2 share one shape: each passes the same session and request, plus
            // a progress result, a total result or a failure, to the matching onCapture method on
            // ref.a.
            0 -> {
                val ref = obj1 as androidx.camera.camera2.internal.compat.a_2
                val session = obj2 as CameraCaptureSession
                val request = obj3 as CaptureRequest
                val result = obj4 as CaptureResult
                ref.a.onCaptureProgressed(session, request, result)
            }
            1 -> {
                val ref = obj1 as androidx.camera.camera2.internal.compat.a_2
                val session = obj2 as CameraCaptureSession
                val request = obj3 as CaptureRequest
                val result = obj4 as TotalCaptureResult
                ref.a.onCaptureCompleted(session, request, result)
            }
            2 -> {
                val ref = obj1 as androidx.camera.camera2.internal.compat.a_2
                val session = obj2 as CameraCaptureSession
                val request = obj3 as CaptureRequest
                val failure = obj4 as CaptureFailure
                ref.a.onCaptureFailed(session, request, failure)
            }
            3 -> {
                val ref = obj1 as ImageCapture
                val options = obj2 as ImageCapture.OutputFileOptions
                val executor = obj3 as Executor
                val callback = obj4 as ImageCapture.OnImageSavedCallback
                // This call only starts the capture; its outcome reaches callback later, on
                // executor.
                ref.takePicture(options, executor, callback)
            }
            4 -> {
                val ref = obj1 as DefaultSurfaceProcessor
                val range = obj2 as DynamicRange
                val provider = obj3 as ShaderProvider
                val completer = obj4 as CallbackToFutureAdapter.Completer<Any?>
                // The completer gets null on success. A RuntimeException from init is routed into
                // the completer rather than thrown, so the waiting future fails while the running
                // thread carries on; other throwables still propagate.
                try {
                    ref.a.init(range, provider)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
            }
            5 -> {
                val ref = obj1 as androidx.camera.view.i
                val surface = obj2 as Surface
                val future = obj3 as ListenableFuture<*>
                val request = obj4 as SurfaceRequest
                Logger.d("TextureViewImpl", "Safe to release surface.")
                // When ref.l is set, it is told the surface is no longer in use and then cleared,
                // so a later release cannot notify it again.
                val listener = ref.l
                if (listener != null) {
                    listener.onSurfaceNotInUse()
                    ref.l = null
                }
                surface.release()
                // These are identity checks: ref.g and ref.h are cleared only if they still hold
                // the exact future and request captured with this task, so values replaced since
                // then stay in place.
                if (ref.g === future) {
                    ref.g = null
                }
                if (ref.h === request) {
                    ref.h = null
                }
            }
            6 -> {
                val ref = obj2 as BufferedDiskCache
                val key = obj3 as CacheKey
                val image = obj4 as EncodedImage?
                val currentToken = FrescoInstrumenter.onBeginWork(obj1, null)
                try {
                    ref.d(key, image)
                } catch (th: Throwable) {
                    // The failure is recorded against the tag and then rethrown, so the executor
                    // still sees it.
                    FrescoInstrumenter.markFailure(obj1, th)
                    throw th
                } finally {
                    ref.g.remove(key, image!!)
                    EncodedImage.closeSafely(image)
                    FrescoInstrumenter.onEndWork(currentToken)
                }
            }
            7 -> {
                val ref = obj1 as DevSupportManagerBase
                val bundleUrl = obj2 as String
                val bundleFile = obj3 as File
                val callback = obj4 as DevSupportManagerBase.CallbackWithBundleLoader
                // Calls ref.c with the URL and increments ref.p before the download starts. The
                // listener built from ref, URL, file and callback is then passed to
                // downloadBundleFromURL together with the target file.
                ref.c(bundleUrl)
                ref.p++
                val listener = com.facebook.react.devsupport.l(ref, bundleUrl, bundleFile, callback)
                ref.d.downloadBundleFromURL(listener, bundleFile, bundleUrl, null)
            }
            8 -> {
                val ref = obj1 as DefaultScheduler
                val context = obj2 as TransportContext
                val callback = obj3 as TransportScheduleCallback
                val event = obj4 as EventInternal
                val logger = DefaultScheduler.f
                try {
                    // The backend is looked up by the context's backend name in ref.c, and a
                    // missing name is handled before any decoration happens.
                    val backend = ref.c.get(context.backendName)
                    if (backend == null) {
                        // For a context naming backend "x", the message reads "Transport backend
                        // 'x' is not registered"; it is logged and passed to the callback as an
                        // IllegalArgumentException.
                        val message = String.format("Transport backend '%s' is not registered", context.backendName)
                        logger.warning(message)
                        callback.onSchedule(IllegalArgumentException(message))
                    } else {
                        val decorated = backend.decorate(event)
                        // The decorated event, not the original, is given to ActionDispatcher with
                        // selector 5, run inside ref.e's critical section; onSchedule(null)
                        // follows only if that returns normally.
                        ref.e.runCriticalSection(ActionDispatcher(ref, context, decorated, 5))
                        callback.onSchedule(null)
                    }
                } catch (e: Exception) {
                    logger.warning("Error scheduling event " + e.message)
                    callback.onSchedule(e)
                }
            }
            9 -> {
                // Selectors 9 to 12 only cast their arguments and pass them, promise included,
                // unchanged to a static helper on the module.
                val ref = obj1 as DatePickerModule
                val fragmentManager = obj2 as FragmentManager
                val options = obj3 as ReadableMap
                val promise = obj4 as Promise
                DatePickerModule.a(ref, fragmentManager, options, promise)
            }
            10 -> {
                val ref = obj1 as TimePickerModule
                val fragmentManager = obj2 as FragmentManager
                val options = obj3 as ReadableMap
                val promise = obj4 as Promise
                TimePickerModule.a(ref, fragmentManager, options, promise)
            }
            11 -> {
                val ref = obj1 as NavigationModule
                val first = obj2 as String
                val second = obj3 as String
                val promise = obj4 as Promise
                NavigationModule.h(ref, first, second, promise)
            }
            12 -> {
                val ref = obj1 as NavigationModule
                val options = obj2 as ReadableMap
                val commandId = obj3 as String
                val promise = obj4 as Promise
                NavigationModule.d(ref, options, commandId, promise)
            }
            13 -> {
                val ref = obj1 as ModalPresenter
                val first = obj2 as ViewController<*>
                val second = obj3 as ViewController<*>
                val listener = obj4 as CommandListener
                ref.b(first, second, listener)
            }
            else -> {
                // Reached for every selector outside 0..13, negative values included. The generic
                // casts are unchecked, so only the raw ArrayList and ViewGroupManager types are
                // checked here.
                val ref = obj1 as ArrayList<View>
                val view = obj2 as View
                val manager = obj3 as ViewGroupManager<ViewGroup>
                val parent = obj4 as ViewGroup
                ReanimatedNativeHierarchyManager.f(ref, view, manager, parent)
            }
        }
    }
}
