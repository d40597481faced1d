/*
 * Bundles nine no-argument factories into one class chosen by an integer kind. invoke dispatches
 * on kind to a private builder, and the companion holds one shared instance for each kind. The
 * builders create a new object on every call, so a caller that wants a single instance has to keep
 * the result. Kinds 1, 6 and 7 return Unit, and kind 8 and any unknown kind return null.
 */
package com.orange

import com.google.gson.Gson
import com.facebook.react.bridge.ModuleSpec
import com.onesignal.internal.OneSignalImp
import com.swmansion.gesturehandler.react.RNGestureHandlerButtonViewManager
import com.swmansion.gesturehandler.react.RNGestureHandlerRootViewManager
import java.util.regex.Pattern
import kotlin.text.CharDirectionality
import kotlinx.coroutines.debug.internal.DebugProbesImpl

class LazyValueProvider(
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? =
        when (kind) {
            // Matches one hyphen, slash or space, so splitting "a-b c" gives a, b and c.
            0 -> createSeparatorPattern()
            1 -> createEmptyActionOne()
            2 -> createOneSignalInstance()
            3 -> createGestureHandlerViewMap()
            4 -> createGson()
            5 -> createCharDirectionalityMap()
            6 -> createEmptyActionTwo()
            7 -> runWeakRefCleaningLoop()
            8 -> null
            else -> null
        }

    private fun createSeparatorPattern(): Pattern =
        Pattern.compile("[-/ ]")

    private fun createEmptyActionOne() {}

    private fun createOneSignalInstance(): OneSignalImp =
        OneSignalImp()

    /**
     * The view managers are created inside lambdas, not when the map itself is built.
     */
    private fun createGestureHandlerViewMap(): Map<String, ModuleSpec> =
        mapOf(
            "RNGestureHandlerRootView" to ModuleSpec.viewManagerSpec { RNGestureHandlerRootViewManager() },
            "RNGestureHandlerButton" to ModuleSpec.viewManagerSpec { RNGestureHandlerButtonViewManager() },
        )

    private fun createGson(): Gson =
        Gson()

    /**
     * Keys are each constant's value code, so a directionality code looks up its enum constant. If
     * two entries shared a code, associateBy would keep the last one.
     */
    private fun createCharDirectionalityMap(): Map<Int, CharDirectionality> =
        CharDirectionality.entries.associateBy { it.value }

    private fun createEmptyActionTwo() {}

    private fun runWeakRefCleaningLoop() {
        DebugProbesImpl.runWeakRefQueueCleaningLoopUntilInterrupted()
    }

    /**
     * Each constant fixes one kind, so callers choose a factory by name instead of passing the
     * integer.
     */
    companion object {
        val SEPARATOR_PATTERN: LazyValueProvider = LazyValueProvider(0)

        val EMPTY_ACTION_ONE: LazyValueProvider = LazyValueProvider(1)

        val ONE_SIGNAL_FACTORY: LazyValueProvider = LazyValueProvider(2)

        val GESTURE_HANDLER_MAP_FACTORY: LazyValueProvider = LazyValueProvider(3)

        val GSON_FACTORY: LazyValueProvider = LazyValueProvider(4)

        val CHAR_DIRECTIONALITY_MAP_FACTORY: LazyValueProvider = LazyValueProvider(5)

        val EMPTY_ACTION_TWO: LazyValueProvider = LazyValueProvider(6)

        val WEAK_REF_CLEANING_LOOP: LazyValueProvider = LazyValueProvider(7)

        val NULL_FACTORY: LazyValueProvider = LazyValueProvider(8)
    }
}
