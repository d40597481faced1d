/*
 * Wraps a source object and an integer kind as a Function0, so one class can stand for many
 * no-argument actions. The invoke method picks the branch for the kind and casts source to the
 * type that branch needs.
 */
package com.orange

import android.graphics.Typeface
import androidx.activity.result.ActivityResultCallerLauncher
import androidx.activity.result.`ActivityResultCallerLauncher$resultContract$2$1`
import androidx.lifecycle.SavedStateHandleSupport
import androidx.lifecycle.ViewModelStoreOwner
import androidx.room.SharedSQLiteStatement
import com.aurelhubert.ahbottomnavigation.AHTextView
import com.reactnativenavigation.options.parsers.TypefaceLoader
import com.reactnativenavigation.react.modal.ModalHostLayout
import com.swmansion.gesturehandler.core.GestureHandler
import kotlin.time.AbstractLongTimeSource

// Runs one of several small deferred actions on source, selected by kind.
class TaggedFunction0(private val source: Any?, private val kind: Int) : Function0<Any?> {
    override operator fun invoke(): Any? {
        // A source of the wrong type for its kind throws ClassCastException.
        return when (kind) {
            0 -> `ActivityResultCallerLauncher$resultContract$2$1`(source as ActivityResultCallerLauncher)
            1 -> SavedStateHandleSupport.getSavedStateHandlesVM(source as ViewModelStoreOwner)
            2 -> SharedSQLiteStatement.`_access$createNewStatement`(source as SharedSQLiteStatement)
            3 -> {
                val context = (source as TypefaceLoader).a
                // Falls back to Typeface.DEFAULT when the view reports no typeface.
                AHTextView(context).getTypeface() ?: Typeface.DEFAULT
            }
            4 -> {
                val modalLayout = source as ModalHostLayout
                modalLayout.id
            }
            5 -> {
                val gestureHandler = source as GestureHandler
                // Drives the handler through begin, activate and end in that order, then returns
                // Unit.
                gestureHandler.begin()
                gestureHandler.activate()
                gestureHandler.end()
                Unit
            }
            // Kinds 6 to 13 return an iterator over an array, an iterable or a character sequence,
            // except kind 12, which returns source unchanged.
            6 -> {
                (source as Array<Any?>).iterator()
            }
            7 -> {
                (source as FloatArray).iterator()
            }
            8 -> {
                (source as DoubleArray).iterator()
            }
            9 -> {
                (source as BooleanArray).iterator()
            }
            10 -> {
                (source as CharArray).iterator()
            }
            11 -> {
                (source as Iterable<Any?>).iterator()
            }
            12 -> {
                source
            }
            13 -> {
                (source as CharSequence).iterator()
            }
            else -> (source as AbstractLongTimeSource).read()
        }
    }
}
