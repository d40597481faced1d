/*
 * Turns an OnBackPressedDispatcher into a no-argument function that calls its
 * updateEnabledCallbacks method, which the reference metadata names with a void signature.
 */
package com.orange

import androidx.activity.OnBackPressedDispatcher
import kotlin.jvm.internal.FunctionReferenceImpl

class BackPressedUpdateReference(
    receiver: Any,
    // Both kinds invoke the same method.
    val kind: Int,
) : FunctionReferenceImpl(
    0,
    receiver,
    OnBackPressedDispatcher::class.java,
    "updateEnabledCallbacks",
    "updateEnabledCallbacks()V",
    0,
), () -> Unit {
    /**
     * Throws ClassCastException if the receiver is not an OnBackPressedDispatcher.
     */
    override fun invoke(): Unit =
        (receiver as OnBackPressedDispatcher).updateEnabledCallbacks()
}
