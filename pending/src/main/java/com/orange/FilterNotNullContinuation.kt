@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "DEPRECATION_ERROR", "UNCHECKED_CAST")

package com.orange

import kotlinx.coroutines.channels.ChannelIterator
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.filterNotNullTo
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of [filterNotNullTo]: keeps its state while suspended and re-enters it on resumption.
 */
class FilterNotNullContinuation protected constructor() : ContinuationImpl(null) {
    @JvmField var destination: Collection<*>? = null
    @JvmField var channel: ReceiveChannel<*>? = null
    @JvmField var iterator: ChannelIterator<*>? = null
    @JvmField var result: Any? = null
    /**
     * Resumption state; its top bit, set below, signals that the call is resuming rather than
     * starting.
     */
    @JvmField var label: Int = 0

    override fun invokeSuspend(`result`: Result<Any?>): Any? {
        this.result = `result`.value
        // With the sign bit set, filterNotNullTo continues from the saved destination, channel and
        // iterator, so the null arguments passed next are ignored.
        this.label = this.label or Int.MIN_VALUE
        // Re-enter the suspended function with this continuation; it restores its own arguments.
        val filterNotNull: suspend ReceiveChannel<Any?>.(MutableCollection<Any>) -> MutableCollection<Any> =
            ReceiveChannel<Any?>::filterNotNullTo
        // The suspend function is invoked through its compiled form, which takes the continuation
        // as last parameter.
        val resume = filterNotNull as (ReceiveChannel<Any?>?, MutableCollection<Any>?, Continuation<Any?>) -> Any?
        return resume(null, null, this)
    }
}
